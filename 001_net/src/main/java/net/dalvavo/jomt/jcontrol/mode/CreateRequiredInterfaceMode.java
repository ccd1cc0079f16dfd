/*
 * Lets the user draw a required-interface usage between an interface and a classifier, component
 * instance or port. On the first left release it places a small arc at the cursor, and while one
 * waypoint exists, later moves turn that arc toward the cursor. The parent mode keeps the
 * endpoints and waypoints. Reversing the direction reverses the waypoints and swaps the two
 * endpoints. Creation checks the pair, then posts a CreateUsage command that carries the parent's
 * port-type settings.
 */
package net.dalvavo.jomt.jcontrol.mode;

import misc.ArcShape;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreateRequiredInterfaceCommand;
import net.dalvavo.jomt.jcontrol.CreateUsageCommand;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.UseCase;

public class CreateRequiredInterfaceMode extends CreateSpecialInterfaceMode {

	/**
	 * Arc bounding-box size in world units. The arc is centred on the release point, so its corner
	 * sits 10 units up and left of it.
	 */
	private static final double DEFAULT_WIDTH = 20;

	private static final double DEFAULT_HEIGHT = 20;

	/**
	 * Both angles are passed to the arc, and START_ANGLE is also added to the cursor direction in
	 * mouseMoved.
	 */
	private static final double START_ANGLE = 105;

	private static final double END_ANGLE = 150;

	private static final int DEFAULT_STYLE = 0;

	@Override
	protected CreateClassifierCommand createClassifierCommand() {
		return new CreateRequiredInterfaceCommand();
	}

	@Override
	protected LabelPresentation createPresentation() {
		// Builds the classifier shown at the interface end, labelled with the string looked up
		// under "interface", before the shared classifier defaults are applied.
		ClassifierPresentation lp = JmodelFactory.eINSTANCE.createClassifierPresentation();
		lp.setNotationType(3);
		lp.setLabel(ColorPalette.getInstance().getString("interface"));
		net.dalvavo.jomt.jcontrol.ClassifierCreator.initClassifier(lp);
		return lp;
	}

	/**
	 * Handler for mouse button release event.
	 * 
	 * @param ev A mouse event
	 */
	@Override
	public void mouseReleased(MouseEvent ev) {
		
		// Only the first left release creates the arc. Later releases keep the existing handle and
		// go straight to the parent.
		if (handle == null && MouseButtonUtil.isLeftButton(ev)) {
			double x = view.toWorldCoordX(ev.getX());
			double y = view.toWorldCoordY(ev.getY());
			handle = new ArcShape(x-(DEFAULT_WIDTH/2), y-(DEFAULT_HEIGHT/2), DEFAULT_WIDTH, DEFAULT_HEIGHT, START_ANGLE, END_ANGLE, DEFAULT_STYLE);
		}

		super.mouseReleased(ev);
	}

	@Override
	protected void initTempLine() {
		tempLine.setDashPattern((byte) 1);
		tempLine.setLineWidth(5);
	}

	@Override
	public void mouseMoved(MouseEvent ev) {
		double x = view.toWorldCoordX(ev.getX());
		double y = view.toWorldCoordY(ev.getY());
		net.dalvavo.golf.geom2D.Point2D2 cur = new net.dalvavo.golf.geom2D.Point2D2(x, y);

		if (handle != null) {
			// The arc follows the cursor only while exactly one waypoint is placed.
			if (wayPoints.size() == 1) {
				// The y difference is taken in the opposite order to the x difference, and
				// START_ANGLE is then added. For example, a cursor due left of firstPoint gives
				// atan2(0, positive) = 0, so the angle is 105; due right gives 180 + 105 = 285.
				double deltaX = firstPoint.x - cur.x;
				double deltaY = -firstPoint.y + cur.y;
				double radian = Math.atan2(deltaY, deltaX);
				double angle = (radian * 180 / Math.PI) + START_ANGLE;
				((ArcShape) handle).setAngle(angle);
			}
		}
		
		super.mouseMoved(ev);
	}

	/**
	 * The name of this mode.
	 * 
	 * @return the name of this mode
	 */
	@Override
	protected String getCommandName() {
		return "CreateRequiredInterface";
	}

	@Override
	public void createElement(MouseEvent ev) {

		// The presentation is built before validation. An invalid pair reports invalid_usage and
		// resets the mode.
		UsagePresentation rp = JmodelFactory.eINSTANCE.createUsagePresentation();

		if ( !isValid() ) {
			ErrorReporter.report("uml", "invalid_usage.message");
			clear();
			return;
		}

		// These casts rely on isValid having accepted the pair, with endpoints[0] holding the
		// interface end.
		ClassifierPresentation source = (ClassifierPresentation) endpoints[0];
		RectPresentation target = (RectPresentation) endpoints[1];

		updateRelationPoints(rp);
		setSourceAnchor(rp, source);
		setTargetAnchor(rp, target);

		editor.beginChange();

		// The layer index is the node count minus one; for example, 7 nodes gives layer 6.
		int index = NodeFinder.getNodeCount(diagramPane.getDiagram()) - 1;
		rp.setLayer(index);

		CreateUsageCommand cc = new CreateUsageCommand();
		cc.setRelationPresentation(rp);
		cc.setTargetPresentation(target);
		cc.setSourcePresentation(source);
		cc.setDiagram((UMLDiagram) getDiagram());
		// Holding Shift asks the command to refresh when it finishes.
		cc.setRefreshOnFinish(ev.isShiftDown());
		cc.setAutoLayout(false);
		cc.setAutoCreatePortType(portTypeCreated);
		cc.setPortClassifier(createdPortType);

		CommandEvent cev = new CommandEvent(ev.getSource(), ev.getID(), "CreateUsage", cc, ev.getModifiers());

		postCommand(cev);
	}

	@Override
	protected boolean isValid() {
		EObject source = endpoints[0].getModel();
		EObject target = endpoints[1].getModel();

		// The final Interface test is the strictest of the source checks. A valid pair therefore
		// always has an Interface source and a Classifier or Port target that is not a DataType.
		if ((!(source instanceof Classifier) && !(source instanceof Component)) || source instanceof UseCase) {
			return false;
		}
		if ((!(target instanceof Classifier)) && !(target instanceof Port)) {
			return false;
		}

		if (target instanceof DataType) {
			return false;
		}

		if (!(source instanceof Interface)) {
			return false;
		}

		return true;
	}

	@Override
	protected boolean isValidTarget(EObject eo) {
		// Keeps the parent's target rules and also rejects DataType models.
		if (!super.isValidTarget(eo)) {
			return false;
		}

		if (eo instanceof DataType) {
			return false;
		}
		return true;
	}

	@Override
	public int getPickLevel() {
		return 4;
	}

	@Override
	protected boolean keepsDirection() {
		return true;
	}

	@Override
	protected void configurePreviewLine(boolean forward, boolean reverse) {
		previewLine.setLineStyle((byte) 4);
		previewLine.setFillStyle((byte) 0);
		previewLine.setDashPattern((byte) 1);
		previewLine.setLineWidth(5);
		// Forward with reverse sets end decoration (0, 1). Forward alone leaves the decorations as
		// they were. Not forward sets (1, 1).
		if (forward) {
			if (reverse) {
				previewLine.setEndDecoration(0, 1);
			}
		} else {
			previewLine.setEndDecoration(1, 1);
		}
	}

	@Override
	protected void onDirectionChanged() {
		// Rebuilds the waypoint list in reverse, so [a, b, c] becomes [c, b, a], and swaps the
		// endpoints so source and target stay matched to the route's ends.
		List newWayPoints = new ArrayList();
		for (int i = wayPoints.size() - 1; i >= 0; --i) {
			newWayPoints.add(wayPoints.get(i));
		}
		wayPoints = newWayPoints;
		JomtPresentation p = endpoints[1];
		endpoints[1] = endpoints[0];
		endpoints[0] = p;
	}

	@Override
	public boolean acceptsPresentation(JomtPresentation p) {
		// With the change-direction preference on, only interface classifiers may be picked. With
		// it off, classifiers that are neither interfaces nor DataTypes are accepted, along with
		// component instances and ports.
		if (Messages.preferences.getBoolean("basic.change_direction_of_relation")) {
			if (p instanceof ClassifierPresentation) {
				if (p.getModel() instanceof Interface) {
					return true;
				}
			}
		} else {
			if (p instanceof ClassifierPresentation) {
				if (!(p.getModel() instanceof Interface) && !(p.getModel() instanceof DataType)) {
					return true;
				}
			}
			if (p instanceof ComponentInstancePresentation) {
				return true;
			} else if (p instanceof PortPresentation) {
				return true;
			}
		}
		return false;
	}
}
