/*
 * Tool that places an image on a primary-button release. It clears hover highlighting and then
 * posts a "CreateImage" command event carrying a new shape anchored at the release point. The
 * shape is built in two steps, with createShapeFor wrapping the element from createElement in a
 * diagram shape from createShape, so subclasses can override either step. The other mouse handlers
 * only consume their events so the editor does not act on them.
 */
package net.dalvavo.ui.control.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramFactory;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.ShapeChecks;

import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jomt.jcontrol.CreateImageCommand;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreateImageMode extends DiagramMode {

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!MouseButtonUtil.isPrimaryButton(e)) {
			return;
		}
		DiagramElementView hoveredView = diagramEditor.getHoveredView();
		if (hoveredView != null) {
			// Lets the hovered view take part in selection before its highlight is removed.
			handleSelection(e, false);
			hoveredView.setHighlighted(false);
			canvas.requestFocus();
		}
		canvas.beginEdit();
		createImage(e);
		e.consume();
		overlay.flush();
	}

	private void createImage(MouseEvent e) {
		CreateImageCommand imageCommand = new CreateImageCommand();

		double x = viewport.toWorldCoordX(e.getX());
		double y = viewport.toWorldCoordY(e.getY());
		// The image starts with zero width and height at the release point.
		Bounds bounds = DCFactory.eINSTANCE.createBounds(x, y, 0, 0);
		GraphicalShape object = createShapeFor(bounds);
		imageCommand.setTargetShape(object);
		imageCommand.setDiagram(getDiagram());
		// Shift at release decides whether the command refreshes afterwards.
		imageCommand.setRefreshAfter(e.isShiftDown());
		CommandEvent event =
				new CommandEvent(e.getSource(),
						e.getID(), "CreateImage", imageCommand, e.getModifiers());
		postCommand(event);
	}

	protected GraphicalShape createShapeFor(Bounds bounds) {
		GraphicalElement ge = createElement(bounds);
		GraphicalShape gs = createShape();
		gs.setGraphicalElement(ge);
		return gs;
	}

	protected GraphicalShape createShape() {
		Object o = DiagramFactory.create(getDiagram(),
				DIPackage.Literals.SHAPE, NotationPackage.Literals.GRAPHICAL_SHAPE);
		// Throws UnsupportedOperationException with a fixed message when the factory does not
		// produce a GraphicalShape.
		if (!(o instanceof GraphicalShape)) {
			throw new UnsupportedOperationException(
					"\u672a\u5bfe\u5fdc\u306e\u56f3");
		}
		return (GraphicalShape) o;
	}

	protected GraphicalElement createElement(Bounds bounds) {
		return ShapeChecks.image().build(bounds, getDiagram());
	}

	// ------ no work methods ------

	@Override
	public void mousePressed(MouseEvent e) {
		// Other buttons return unconsumed, so they pass on to other listeners.
		if (MouseButtonUtil.isOtherButton(e)) {
			return;
		}
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isOtherButton(e)) {
			return;
		}
		e.consume();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		e.consume();
	}
}
