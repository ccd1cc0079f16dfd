/*
 * Places a fixed-size port on the border of a structured classifier, component or part. While the
 * pointer moves, the topmost presentation under it becomes the target only if it qualifies as a
 * port target and the pointer is within HIT_TOLERANCE of one of its four edges; an overlay
 * rectangle outlines that target. A left-button release then builds a 14 by 14 port, snaps its
 * position against the target with PointSnapper, and posts a creation command with the
 * presentation, diagram and container. targetContainer is the state mouseMoved hands to
 * mouseReleased.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.PinGeometry;
import common.PointSnapper;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreatePortCommand;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;

public class CreatePortMode extends DiagramMode {

	/**
	 * Largest world distance from a container's nearest edge at which the pointer still selects
	 * that container.
	 */
	private static final double HIT_TOLERANCE = 10.0;
	private static final double PORT_WIDTH = 14.0;
	private static final double PORT_HEIGHT = 14.0;

	/**
	 * Container chosen by the last mouseMoved; null means the release posts nothing.
	 */
	private PresentationContainer targetContainer;
	private Bounds2 highlightRect = new Bounds2(0, 0, 0, 0);

	public CreatePortMode() {
		highlightRect.setLineStyle((byte) 3);
		highlightRect.setStrokeWidth(2);
		highlightRect.setFillStyle((byte) 0);
	}

	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}

		DiagramElementView v = editor.getSelectedView(); // 配置先のクラスが選択されてないようにするため
		if(v != null) {
			handleSelection(e, false);
			v.setSelected(false);
			canvas.requestFocus();
		}

		canvas.beginEdit();

		CreatePortCommand command = newPortCommand();
		PortPresentation presentation = newPortPresentation();
		applyVisibility(presentation);

		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());
		Point2D2 pos = new Point2D2(xpos, ypos);

		UMLDiagram diagram = (UMLDiagram)editor.getDiagram();

		// With no qualifying container near the pointer, the release is consumed and no command is
		// posted.
		if (targetContainer == null) {
			e.consume();
			return;
		}

		double w = PORT_WIDTH;
		double h = PORT_HEIGHT;

		// The size is reset and then set to the port constants before snapping, because
		// PointSnapper is given the same width and height.
		presentation.resetSize();
		presentation.setWidth(w);
		presentation.setHeight(h);
		presentation.setPosition(PointSnapper.snap(pos, targetContainer, w, h));

		command.setPortPresentation(presentation);
		command.setDiagram(diagram);
		command.setRefreshAfter(e.isShiftDown());
		command.setPresentationContainer(targetContainer);

		postCommand(new CommandEvent(e.getSource(), e.getID(), getCreateCommandName(), command, e.getModifiers()));

		e.consume();

		overlays.refresh();

		// Shift keeps the mode going: the target is cleared and the emptied highlight is re-added
		// for the next port.
		if (e.isShiftDown()) {
			targetContainer = null;
			highlightRect.setBounds(0, 0, 0, 0);
			overlays.add(highlightRect);
		}
	}

	protected String getCreateCommandName() {
		return MessageResources.getBundle().getString("jude.create_port_command");
	}

	protected CreatePortCommand newPortCommand() {
		return new CreatePortCommand();
	}

	protected PortPresentation newPortPresentation() {
		return JmodelFactory.INSTANCE.createPortPresentation();
	}

	/**
	 * Measures the point's distance to each of the four edge segments with Line2D.ptLineDist and
	 * tests the nearest one. Example: for a container spanning (0,0) to (100,50), the point
	 * (50,58) is 8 from the bottom edge, within 10, so it counts. At (50,25) every edge is at
	 * least 25 away, so it does not.
	 */
	private boolean isNearContainer(Point2D2 pos, PresentationContainer container) {
		Point2D2 origin = container.getOrigin();
		double leftDist = Line2D.ptLineDist(origin.x, origin.y, origin.x, container.getBottom(), pos.x, pos.y);
		double topDist = Line2D.ptLineDist(origin.x, origin.y, container.getRight(), origin.y, pos.x, pos.y);
		double rightDist = Line2D.ptLineDist(container.getRight(), origin.y, container.getRight(), container.getBottom(), pos.x, pos.y);
		double bottomDist = Line2D.ptLineDist(origin.x, container.getBottom(), container.getRight(), container.getBottom(), pos.x, pos.y);
		double minDist = Math.min(Math.min(Math.min(leftDist, rightDist), topDist), bottomDist);
		return minDist <= HIT_TOLERANCE;
	}

	private Point2D2 snapToEdge(Point2D2 pos, LabelPresentation s) {
		Point2D2 pp = new Point2D2(pos);
		Point2D2 origin = s.getOrigin();
		double leftDist = Line2D.ptLineDist(origin.x, origin.y, origin.x, s.getBottom(), pos.x, pos.y);
		double topDist = Line2D.ptLineDist(origin.x, origin.y, s.getRight(), origin.y, pos.x, pos.y);
		double rightDist = Line2D.ptLineDist(s.getRight(), origin.y, s.getRight(), s.getBottom(), pos.x, pos.y);
		double bottomDist = Line2D.ptLineDist(origin.x, s.getBottom(), s.getRight(), s.getBottom(), pos.x, pos.y);

		boolean snapHor = Math.min(leftDist, rightDist) < Math.min(topDist, bottomDist);
		if (snapHor) {
			if (leftDist < rightDist) {
				pp.setLocation(origin.x - PORT_WIDTH / 2, pos.y);
			} else {
				pp.setLocation(s.getRight() - PORT_WIDTH / 2, pos.y);
			}
		} else {
			if (topDist < bottomDist) {
				pp.setLocation(pos.x, origin.y - PORT_HEIGHT / 2);
			} else {
				pp.setLocation(pos.x, s.getBottom() - PORT_HEIGHT / 2);
			}
		}

		Area area = s.getArea();
		Point2D2 p = new Point2D2(pp.x + PORT_WIDTH / 2, pp.y + PORT_HEIGHT / 2);
		if (!PinGeometry.contains(area, p)) {
			if (p.x == area.x || p.x == area.getMaxX()) {
				if (p.y > area.getCenterY()) {
					p.y = area.getMaxY();
				} else {
					p.y = area.getMinY();
				}
			} else if (p.y == area.y || p.y == area.getMaxY()) {
				if (p.x > area.getCenterX()) {
					p.x = area.getMaxX();
				} else {
					p.x = area.getMinX();
				}
			}
			pp.setLocation(p.x - PORT_WIDTH / 2, p.y - PORT_HEIGHT / 2);
		}

		return pp;
	}

	/**
	 * Hit-tests getHitDepth levels deep and returns the topmost presentation only when it is a
	 * container that isPortTarget accepts; a subclass can change the depth by overriding
	 * getHitDepth.
	 */
	protected PresentationContainer findContainerAt(Point2D2 point) {
		JomtPresentation jp = getTopPresentation(findItemsAt(point, getHitDepth(), false));
		if (jp instanceof PresentationContainer && isPortTarget(jp)) {
			return (PresentationContainer) jp;
		}
		return null;
	}

	/**
	 * Accepts a classifier of kind 1, or a component, whose model element is a
	 * StructuredClassifier. It also accepts a part whose Property is typed by a
	 * StructuredClassifier; everything else is rejected.
	 */
	protected boolean isPortTarget(JomtPresentation p) {
		if (p instanceof ClassifierPresentation c) {
			if ((c.getKind() == 1 || c instanceof ComponentPresentation) &&
					c.getElement() instanceof StructuredClassifier) {
				return true;
			}
		}
		if (p instanceof PartPresentation
				&& p.getElement() instanceof Property property
				&& property.getType() instanceof StructuredClassifier) {
			return true;
		}
		return false;
	}

	protected int getHitDepth() {
		return 1;
	}

	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		overlays.add(highlightRect);
		e.consume();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		overlays.remove(highlightRect);
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {
		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());
		Point2D2 pos = new Point2D2(xpos, ypos);

		// A container under the pointer but farther than HIT_TOLERANCE from every edge is not a
		// target, so a port is placed only by pointing near a border.
		PresentationContainer c = findContainerAt(pos);
		if (c == null) {
			targetContainer = null;
			highlightRect.setBounds(0, 0, 0, 0);
		} else if (isNearContainer(pos, c)) {
			targetContainer = c;
			highlightRect.setBounds(targetContainer.getBounds());
		} else {
			targetContainer = null;
			highlightRect.setBounds(0, 0, 0, 0);
		}
		// The overlay is cleared and redrawn on every move so the highlight follows the current
		// target.
		canvas.clearOverlay();
		canvas.redrawOverlay();
		e.consume();
	}

	public void keyTyped(KeyEvent e) {
		// do nothing
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// do nothing
	}

	public void keyReleased(KeyEvent e) {
		// do nothing
	}

	/**
	 * All three visibility settings come from port message bundle keys.
	 */
	protected void applyVisibility(PortPresentation presentation) {
		presentation.setNameVisibility(Messages.bundle.getString("uml.port.name_visibility"));
		presentation.setTypeNameVisibility(Messages.bundle.getString("uml.port.type_name_visibility"));
		presentation.setMultiplicityVisibility(Messages.bundle.getString("uml.port.multiplicity_visibility"));
	}

}
