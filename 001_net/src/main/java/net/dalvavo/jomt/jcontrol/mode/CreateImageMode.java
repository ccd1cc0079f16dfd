/*
 * Places image shapes on a diagram when the select button is released. On release, mouseReleased
 * handles any target element view, clears the selection and calls createImage, which posts a
 * "CreateImage" command. For UML diagrams the command gets an ImagePresentation at the click point
 * with a depth from the node count. Other diagrams get a graphical shape wrapping an Image element
 * with zero-size bounds and the diagram's "Image" style. The remaining mouse handlers consume
 * their events, except presses and drags from other buttons.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramFactory;
import app.menu.handlers.StyleLookup;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateImageCommand;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreateImageMode extends DiagramMode {

	public void mouseReleased(MouseEvent e) {
		if (!MouseButtonUtil.isSelectButton(e)) {
			return;
		}
		// When an element view is targeted, selection is handled and its highlight removed before
		// creation.
		DiagramElementView ui = editor.getTargetElementView();
		if (ui != null) {
			handleSelection(e, false);
			ui.setHighlighted(false);
			canvas.requestFocus();
		}
		canvas.clearSelection();
		createImage(e);
		e.consume();

		layer.refresh();
	}

	private void createImage(MouseEvent e) {
        CreateImageCommand command = new CreateImageCommand();
		double x = view.toWorldCoordX(e.getX());
		double y = view.toWorldCoordY(e.getY());
		if(getDiagram() instanceof UMLDiagram) {
			Point2D2 point = new Point2D2(x, y);
			ImagePresentation presentation = newImagePresentation();
			presentation.setLocation(point);
			// Depth is the diagram's node count minus one: with 5 nodes, the image gets depth 4.
			int order = NodeFinder.count(editor.getDiagram());
			presentation.setDepth(order-1);
			command.setTargetShape(presentation);
		} else {
			// Non-UML diagrams start the image as zero-size bounds at the click point.
			Bounds size = DCFactory.INSTANCE.createBounds(x, y, 0, 0);
			command.setTargetShape(createShape(size));
		}
		command.setDiagram(getDiagram());
		// Only Shift requests a refresh after the command runs.
		boolean isNeedRepaint = e.isShiftDown();
		command.setRefreshAfter(isNeedRepaint);
		postCommand(new CommandEvent(e.getSource(), e.getID(), "CreateImage",
				command, e.getModifiers()));
	}

	public ImagePresentation newImagePresentation() {
		ImagePresentation image = JmodelFactory.INSTANCE.createImagePresentation();
		image.setSizeLocked(false);
		return image;
	}


	protected GraphicalShape createShape(Bounds size) {
		GraphicalElement element = createGraphicalElement(size);
		GraphicalShape shape = getGraphicalShape();
		shape.setElement(element);
		return shape;
	}

	/**
	 * Anything the factory returns that is not a GraphicalShape raises
	 * UnsupportedOperationException, so createShape fails for such diagrams.
	 */
	protected GraphicalShape getGraphicalShape() {
		Object pres = DiagramFactory.create(getDiagram(),
				DIPackage.Literals.SHAPE, NotationPackage.Literals.GRAPHICAL_SHAPE);
		if (pres instanceof GraphicalShape) {
			return (GraphicalShape) pres;
		} else {
			throw new UnsupportedOperationException("未対応の図");
		}
	}

	protected GraphicalElement createGraphicalElement(Bounds size) {
		// The style looked up by name is added alongside the caller's bounds, so the image shares
		// the diagram's "Image" style.
		Style imageStyle = StyleLookup.find(getDiagram(), "Image");
		Image imageElement = DGFactory.INSTANCE.createImage();
		imageElement.setBounds(size);
		imageElement.getStyles().add(imageStyle);
		return imageElement;
	}

	public void mousePressed(MouseEvent e) {
		// Presses from other buttons return unconsumed; all other presses are consumed.
		if (MouseButtonUtil.isOtherButton(e)) {
			return;
		}
		e.consume();
	}

	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isOtherButton(e)) {
			return;
		}
		e.consume();
	}

	public void mouseMoved(MouseEvent e) {
		e.consume();
	}

}
