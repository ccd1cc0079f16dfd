/*
 * Places a text label on a left-button release at the release point in world coordinates. On a
 * UMLDiagram, a TextPresentation is placed there with the localized default label and a depth one
 * less than the top depth. On any other diagram, a notation GraphicalShape wrapping a text element
 * is built instead. Either result goes into a CreateTextCommand, which is fired with the diagram
 * and the Shift state. Subclasses change the result by overriding the factory methods.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MessageResources;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.ShapeChecks;
import app.menu.handlers.DiagramFactory;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateTextCommand;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreateTextMode extends DiagramMode {
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	protected TextPresentation createTextPresentation() {
		TextPresentation textPresentation = JmodelFactory.eINSTANCE
				.createTextPresentation();
		textPresentation.initStyle();
		return textPresentation;
	}

	/**
	 * Combines the two factories: the text element at center, holding the localized default label,
	 * becomes the element of a newly created diagram shape.
	 */
	protected GraphicalShape createTextShape(Point center) {
		GraphicalElement textElement = createTextElement(center, MessageResources.getInstance()
				.getString("uml.text.label"));
		GraphicalShape shape = createDiagramShape();
		shape.setElement(textElement);
		return shape;
	}

	/**
	 * DiagramFactory picks the shape type for the current diagram. A result that is not a
	 * GraphicalShape aborts creation with UnsupportedOperationException.
	 */
	protected GraphicalShape createDiagramShape() {
		Object shape = DiagramFactory.create(getDiagram(), DIPackage.Literals.SHAPE,
				NotationPackage.Literals.GRAPHICAL_SHAPE);

		if (!(shape instanceof GraphicalShape)) {
			throw new UnsupportedOperationException("未対応の図");
		}

		return (GraphicalShape) shape;
	}

	protected GraphicalElement createTextElement(Point center, String text) {
		return ShapeChecks.getInstance()
				.createText(center, text, getDiagram());
	}

	public void mouseReleased(MouseEvent e) {
		if (MouseButtonUtil.isLeftButton(e)) {

			DiagramElementView selectedView = this.editor.getEditingView();
			if (selectedView != null) {
				handleSelection(e, true);

				selectedView.setActive(false);
				this.canvas.requestFocus();
			}

			CreateTextCommand textCommand = new CreateTextCommand();

			double x = this.viewport.toWorldCoordX(e.getX());
			double y = this.viewport.toWorldCoordY(e.getY());

			// The branch depends only on the diagram's type, not on what lies under the pointer.
			if (getDiagram() instanceof UMLDiagram) {
				Point2D2 p = new Point2D2(x, y);
				TextPresentation text = createTextPresentation();
				text.setLocation(p);
				String defaultName = MessageResources.getInstance().getString(
						"uml.text.label");
				text.setText(defaultName);

				// For example, a top depth of 3 gives the new text depth 2.
				int index = NodeFinder.getTopDepth(this.editor
						.getDiagram()) - 1;
				text.setDepth(index);
				textCommand.setShape(text);
			} else {
				textCommand.setShape(createTextShape(DCFactory.eINSTANCE.createPoint(x,
						y)));
			}

			this.canvas.clearSelection();

			// Shift held at release is passed as the view-update flag.
			textCommand.setUpdateView(e.isShiftDown());
			textCommand.setDiagram(getDiagram());

			fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateText", textCommand, e.getModifiers()));

			e.consume();

		}

	}

	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isPopupTrigger(e)) {
			return;
		} else {
			e.consume();
		}
	}

	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	/**
	 * Non-popup drags are only consumed; nothing is previewed while dragging.
	 */
	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isPopupTrigger(e)) {
			return;
		} else {
			e.consume();
		}
	}

	public void mouseMoved(MouseEvent e) {
		e.consume();
	}

	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}
}
