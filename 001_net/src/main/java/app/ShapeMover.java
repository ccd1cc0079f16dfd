package app;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.jomt.jview.DiagramRefresher;

/**
 * Moves shapes, and moves a diagram view to show shapes.
 */
public class ShapeMover {

	private final DiagramRefresher view;

	public ShapeMover(DiagramRefresher view) {
		this.view = view;
	}

	/**
	 * Shifts the shape by the distance, keeping its size; a shape without bounds stays as it is.
	 */
	public static void moveShape(Shape shape, double dx, double dy) {
		Bounds bounds = shape.getBounds();
		if (bounds != null) {
			shape.setBounds(DCFactory.eINSTANCE.createBounds(bounds.getX() + dx, bounds.getY() + dy,
					bounds.getWidth(), bounds.getHeight()));
		}
	}

	/**
	 * Scrolls the view so that the point (in the view's device coordinates) where the elements
	 * are is in the middle of the visible part; with no elements the view stays.
	 */
	public void moveTo(DiagramElement[] elements, double x, double y) {
		if (elements == null || elements.length == 0) {
			return;
		}
		Component component = view.getComponent();
		if (component instanceof JComponent) {
			JComponent canvas = (JComponent) component;
			Rectangle visible = canvas.getVisibleRect();
			Rectangle target = new Rectangle((int) Math.round(x - visible.width / 2.0),
					(int) Math.round(y - visible.height / 2.0), visible.width, visible.height);
			canvas.scrollRectToVisible(target);
		} else {
			view.centerOn(elements[0]);
		}
	}
}
