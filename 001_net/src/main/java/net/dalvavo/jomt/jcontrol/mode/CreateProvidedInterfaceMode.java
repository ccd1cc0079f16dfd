/*
 * Lets the user draw a provided-interface realization between an interface and a classifier,
 * component instance or port, on top of the special-interface creation mode. A primary release
 * with no handle yet places a small oval handle at the cursor before the superclass handles the
 * release. acceptsPresentation uses a user preference to decide where a drag may start, and
 * onDirectionChanged reverses the waypoints and swaps the endpoints. createElement validates the
 * endpoints, builds a dashed realization presentation and dispatches a CreateRealizationCommand
 * that also carries the superclass's port-type choice.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.OvalShape;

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
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreateInterfaceCommand;
import net.dalvavo.jomt.jcontrol.CreateRealizationCommand;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.UseCase;

public class CreateProvidedInterfaceMode extends CreateSpecialInterfaceMode {

	/**
	 * Diameter, in world units, of the oval handle that mouseReleased centers on the cursor.
	 */
	private static final double EXTENSION_POINT_SIZE = 20;

	@Override
	public void createElement(MouseEvent event) {
		// The presentation is made before validation and is simply dropped when the endpoints are
		// rejected.
		RealizationPresentation realization = JmodelFactory.INSTANCE.createRealizationPresentation();
		if (!isValid()) {
			ErrorReporter.report("uml", "invalid_realization.message");
			clear();
			return;
		}
		// These casts come only after isValid has accepted the pair, which requires an Interface
		// source and a non-DataType classifier or port target.
		ClassifierPresentation source = (ClassifierPresentation) endpoints[0];
		RectPresentation target = (RectPresentation) endpoints[1];

		updateRelationPoints(realization);
		setSourceAnchor(realization, source);
		setTargetAnchor(realization, target);
		diagramView.flushPreview();
		// Puts the line one below the diagram's current maximum depth.
		realization.setDepth(NodeFinder.getMaxDepth(editor.getDiagram()) - 1);

		CreateRealizationCommand create = new CreateRealizationCommand();
		create.setRelationPresentation(realization);
		create.setTargetPresentation(target);
		create.setSourcePresentation(source);
		create.setDiagram((UMLDiagram) getDiagram());
		create.setRefreshOnFinish(event.isShiftDown());
		create.setAlwaysCreate(false);
		// portTypeCreated and createdPortType are inherited state, handed to the command as they
		// stand.
		create.setAutoCreatePortType(portTypeCreated);
		create.setPortType(createdPortType);

		CommandEvent commandEvent = new CommandEvent(event.getSource(),	event.getID(), "CreateRealization", create, event.getModifiers());
		dispatchCommand(commandEvent);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// This runs only when no handle exists yet and the primary button was released. The oval
		// is centered on the release point, so a release at world (100, 50) gives bounds (90, 40,
		// 20, 20).
		if (handle == null && MouseButtonUtil.isPrimaryButton(event)) {
			double x = viewport.toWorldCoordX(event.getX());
			double y = viewport.toWorldCoordY(event.getY());
			double bx = x - EXTENSION_POINT_SIZE / 2;
			double by = y - EXTENSION_POINT_SIZE / 2;
			handle = new OvalShape(bx, by, EXTENSION_POINT_SIZE, EXTENSION_POINT_SIZE);
		}
		super.mouseReleased(event);
	}

	@Override
	protected boolean isValid() {
		EObject source = endpoints[0].getModel();
		EObject target = endpoints[1].getModel();

		// The last line decides the source, which must be an Interface, so these source tests can
		// only reject early.
		if (source instanceof Classifier || source instanceof Component) {
			if (source instanceof UseCase) {
				return false;
			}
		} else {
			return false;
		}

		// The target must be a Classifier or a Port, and never a DataType.
		if (target instanceof Classifier || target instanceof Port) {
			if (target instanceof DataType) {
				return false;
			}
		} else {
			return false;
		}

		return (source instanceof Interface);
	}

	@Override
	protected boolean isValidTarget(EObject item) {
		if (!super.isValidTarget(item)) {
			return false;
		}
		// Narrows the superclass's target test by also excluding data types.
		if (item instanceof DataType) {
			return false;
		}
		return true;
	}

	@Override
	public int getPickLevel() {
		return 4;
	}

	@Override
	protected void initTempLine() {
		tempLine.setDashPattern((byte) 1);
		tempLine.setDashLength(5);
	}

	@Override
	protected void configurePreviewLine(boolean reversed, boolean reversedEndpoints) {
		previewLine.setStyle((byte) 4);
		previewLine.setFillStyle((byte) 0);
		previewLine.setDashPattern((byte) 1);
		previewLine.setDashLength(5);
		
		// When not reversed, decoration 2 goes on end 1. When reversed, it goes on end 0 only if
		// the endpoints are reversed too; otherwise no decoration is set.
		if (reversed) {
			if (reversedEndpoints) {
				previewLine.setEndDecoration(0, 2);
			}
		}
		else {
			previewLine.setEndDecoration(1, 2);
		}
		
	}

	@Override
	protected void onDirectionChanged() {
		// Rebuilds the waypoints back to front, so [a, b, c] becomes [c, b, a], then swaps the
		// endpoints to keep route and ends in the same order.
		List ll = new ArrayList();
		for (int i = wayPoints.size() - 1; i >= 0; i--) {
			ll.add(wayPoints.get(i));
		}
		wayPoints = ll;
		JomtPresentation target = endpoints[1];
		endpoints[1] = endpoints[0];
		endpoints[0] = target;
	}

	@Override
	public boolean acceptsPresentation(JomtPresentation present) {

		// With the preference set, only an interface may start the line. Without it, the start may
		// be a classifier that is neither an interface nor a data type, a component instance, or a
		// port. A null presentation fails every test and yields false.
		boolean changeDirectionFlag = Messages.preferences.getBoolean("basic.change_direction_of_relation");

		if (changeDirectionFlag) {
			if (present instanceof ClassifierPresentation) {
				EObject p = present.getModel();
				if (p instanceof Interface) {
					return true;
				}
			}
		} else {
			if (present instanceof ClassifierPresentation) {
				EObject p = present.getModel();
				if (!(p instanceof Interface) && !(p instanceof DataType)) {
					return true;
				}

			}

			if (present instanceof ComponentInstancePresentation) {
				return true;
			}

			if (present instanceof PortPresentation) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected CreateClassifierCommand createClassifierCommand() {
		return new CreateInterfaceCommand();
	}

	@Override
	protected LabelPresentation createPresentation() {
		ClassifierPresentation p = JmodelFactory.INSTANCE.createClassifierPresentation();
		// Notation type 1 and the palette's interface color are set before initClassifier runs.
		p.setNotationType(1);
		p.setFillColor(ColorPalette.getInstance().getColor("interface"));
		ClassifierCreator.initClassifier(p);
		return p;
	}

	@Override
	protected String getCommandName() {
		return "CreateInterface";
	}
	
	@Override
	protected boolean keepsDirection() {
		return true;
	}
}
