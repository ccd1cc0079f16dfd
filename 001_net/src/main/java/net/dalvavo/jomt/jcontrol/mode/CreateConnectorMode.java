/*
 * Completes a connector once two end presentations are chosen. It builds the connector
 * presentation using visibility defaults from the message bundle, which the diagram's property map
 * can override. Ends are laid out, and a creation command is posted carrying the two ends and
 * their owning part properties. Validation requires connectable models on both ends, distinct ends
 * and the same container. Protected hooks let subclasses change the command, presentation, message
 * key and visibilities.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.ErrorUtil;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateConnectorCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Property;

/**
 * This class describes interactions with mouse to create Connector.
 * 
 */
public class CreateConnectorMode extends CreateRelationMode {
	
	@Override
	public void addPoint(java.awt.event.MouseEvent e) {
		
		// The presentation is built before validation. On failure, an error is reported and the
		// gesture is cleared.
		ConnectorPresentation presentation = createConnectorPresentation();
		applyVisibilities(presentation);
		
		if (!canConnect()) {
			ErrorReporter.report("uml", getInvalidMessageKey());
			clear();
			return;
		}
		
		LabelPresentation source = null;
		LabelPresentation target = null;
		
		if (presentations[0].getModel() instanceof ConnectableElement) {
			source = (LabelPresentation) presentations[0];
		} else {
			ErrorUtil.showError("Invalid connector");
		}

		if (presentations[1].getModel() instanceof ConnectableElement) {
			target = (LabelPresentation) presentations[1];
		} else {
			ErrorUtil.showError("Invalid connector");
		}
		
		applyNameDirectionVisibility(presentation);
		
		initConnector(presentation);
		
		// The bundle gives the default. When an editing context exists, the diagram's property map
		// overrides it. Boolean.valueOf yields true only for "true", ignoring case.
		presentation.setVisibilityKindVisible(Messages.bundle.getBoolean("uml.association_end.visibility_kind.visibility"));
		
		DiagramView view = null;
		if (AppContext.EDITING != null) {
			view = AppContext.EDITING.getActiveView();
			Map values = ((UMLDiagram)getDiagram()).getPropertyMap();
			if (values != null && values.get("association_end.visibility_kind.visibility") != null) {
				presentation.setVisibilityKindVisible(Boolean.valueOf((String)values.get("association_end.visibility_kind.visibility")));
			}
		}
		
		applyPointsTo(presentation);
		
		layoutSourceEndSpread(presentation, source, target);
		layoutTargetEndSpread(presentation, target, source);
		
		// Depth is set only when an active view exists, to one less than that diagram's node
		// count.
		if (view != null) {
			presentation.setDepth(NodeFinder.countNodes(view.getDiagram()) -1);
		}
		presentation.setNameLabel(JmodelFactory.INSTANCE.createLabelPresentation());
		
		applyNameVisibility(presentation.getNameLabel());
		
		diagramView.clearGuides();
		
		CreateConnectorCommand command = createCommand();
		command.setSource(source);
		command.setTargetPresentation(target);
		// One part property per end, in order.
		command.setEnds(getConnectableProperties());
		command.setRelationPresentation(presentation);
		command.setDiagram((UMLDiagram)getDiagram());
		
		String text = MessageResources.getBundle().getString("jude.create_connector_command");
		
		// With Shift held, the command refreshes when it finishes.
		command.setRefreshOnFinish(e.isShiftDown());
		postCommand(new CommandEvent(e.getSource(), e.getID(), text, command, e.getModifiers()));
		e.consume();
	}

	protected String getInvalidMessageKey() {
		return "invalid_connector.message";
	}

	/**
	 * Hooks that subclasses may override to change the presentation, visibilities, initialization
	 * or command.
	 */
	protected ConnectorPresentation createConnectorPresentation() {
		return JmodelFactory.INSTANCE.createConnectorPresentation();
	}
	
	protected void applyNameDirectionVisibility(ConnectorPresentation presentation) {
		presentation.setNameDirectionVisible(Messages.bundle.getBoolean(
		"uml.connector.name_direction_visibility"));
	}

	protected void initConnector(ConnectorPresentation presentation) {
	}

	protected void applyNameVisibility(LabelPresentation name) {
		if (name == null) {
			return;
		}
		name.setNameVisible(Messages.bundle.getBoolean(
		"uml.connector.name_visibility"));
	}

	protected void applyVisibilities(ConnectorPresentation presentation) {
		presentation.setStereotypeVisible(
		Messages.bundle.getBoolean("uml.connector.stereotype_visibility"));
		presentation.setConstraintVisible(Messages.bundle.getBoolean("uml.connector.constraint_visibility"));
		presentation.setMultiplicityVisible(Messages.bundle.getBoolean("uml.connector.multiplicity_visibility"));
		presentation.setRoleNameVisible(Messages.bundle.getBoolean("uml.connector.role_name_visibility"));
	}
	
	protected CreateConnectorCommand createCommand() {
		return new CreateConnectorCommand();
	}
	
	/**
	 * @return the part property behind each end, or null where the end is not a port of a part
	 */
	private List<Property> getConnectableProperties() {
		// Because i always equals the current size, add(i, p) appends. The result therefore has
		// one entry per end, in order.
		List<Property> ends = new ArrayList<Property>(2);
		for (int i = 0; i < presentations.length; i++) {
			Property p = getOwnerProperty((RectPresentation)presentations[i]);
			ends.add(i, p);
		}
		return ends;
	}
	
	private Property getOwnerProperty(RectPresentation rp) {
		Property p = null;
		if (isPortOfPart(rp)) {
			// The property is the model of the part that carries the port.
			p = (Property)rp.getParent().getModel();
		}
		return p;
	}

	protected boolean canConnect() {
		// Rejects ends without a connectable model, ends that share a presentation or model, and
		// ends in different containers.
		if (!(presentations[0].getModel() instanceof ConnectableElement)
				|| !(presentations[1].getModel() instanceof ConnectableElement)) {
			return false;
		}
		
		if (isSameEndpoint() || !haveSameContainer(diagramPane.getDiagram())) {
			return false;
		}
		
		return true;
	}

	/**
	 * True only when both ends are ports, neither sits on a part, and both have the same parent.
	 */
	protected boolean isPortPairOnSameOwner() {
		if (!(presentations[0] instanceof PortPresentation)
				|| !(presentations[1] instanceof PortPresentation)) {
			return false;
		}
		if (isPortOfPart((RectPresentation)presentations[0]) || isPortOfPart((RectPresentation)presentations[1])) {
			return false;
		}

		PresentationContainer owner0 = presentations[0].getParent();
		PresentationContainer owner1 = presentations[1].getParent();
		
		return owner0 == owner1;
	}

	/**
	 * @return true if same owner, false otherwise
	 */
	protected boolean isSameOwnerPair() {
		// True when both ends are ports on parts and those parts share a presentation or a model.
		if (isPortOfPart((RectPresentation)presentations[0]) && isPortOfPart((RectPresentation)presentations[1])) {
			return presentations[0].getParent() == presentations[1].getParent()
					|| presentations[0].getParent().getModel() == presentations[1].getParent().getModel();
		}
		return false;
	}
	
	/**
	 * True when one end is a port on a part and the other end is that part, either as the same
	 * presentation or through the same model.
	 */
	protected boolean isOwnerOfEitherEnd() {
		if (isPortOfPart((RectPresentation)presentations[0])) {
			return presentations[1] == presentations[0].getParent()
					|| presentations[1].getModel() == presentations[0].getParent().getModel();
		}
		if (isPortOfPart((RectPresentation)presentations[1])) {
			return presentations[0] == presentations[1].getParent()
					|| presentations[0].getModel() == presentations[1].getParent().getModel();
		}
		return false;
	}
	
	protected boolean isSameEndpoint() {
		return presentations[0] == presentations[1]
				|| presentations[0].getModel() == presentations[1].getModel();
	}
	
	protected boolean haveSameContainer(Diagram diagram) {
		// Containers are compared by identity after getContainer skips a part.
		return getContainer(presentations[0]) == getContainer(presentations[1]);
	}

	@Override
	protected int getSearchLevel() {
		return 4;
	}
	
	@Override
	public boolean canStartAt(JomtPresentation presentation) {
		// A null presentation is rejected. So is one owned by a path presentation, such as a label
		// on a line.
		if (presentation != null) {
			if (presentation.getOwner() instanceof PathPresentation) {
				return false;
			}
			return presentation.getModel() instanceof ConnectableElement;			
		} else {
			return false;
		}
	}

	@Override
	protected boolean isValid() {
		// Uses the same rules as canConnect.
		return canConnect();
	}
	
	
	/**
	 * Is this a port for part?
	 * @param rp
	 * @return
	 */
	protected boolean isPortOfPart(RectPresentation rp) {
		if (rp instanceof PortPresentation) {
			PortPresentation port = (PortPresentation)rp;
			return port.getParent() instanceof PartPresentation;
		}
		return false;
	}

	/**
	 * Returns the container of the given presentation, skipping a part it sits on.
	 */
	protected RectPresentation getContainer(JomtPresentation pp) {
		PresentationContainer container = pp.getParent();
		// For a port on a part, the part's parent is returned, so that port and the part itself
		// share a container.
		if (container instanceof PartPresentation) {
			container = ((PartPresentation) container).getParent();
		}
		return container;
	}

}
