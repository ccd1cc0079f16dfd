/*
 * Draws connector lines for the UML connectors attached to the element of a part or port
 * presentation. For each connector end of that element it finds presentations of the end returned
 * by EndResolver.resolve that sit in the same enclosing node. It skips pairs already drawn, then
 * creates a connector presentation, applies preference flags and style, adds it to the session and
 * links it to the connector. Work runs inside a session transaction only after
 * setTransactional(true).
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.EndMatcher;
import app.EndResolver;
import net.dalvavo.golf.model.ModelException;
import app.ui.property.PresentationLinker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.ApplicationException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;

public class ShowConnectorsCommand extends Command2 {
	/**
	 * Set through setPresentation; execute does nothing unless it is a part or port presentation.
	 */
	private JomtPresentation presentation;
	/**
	 * False by default, in which case the caller owns the transaction.
	 */
	private boolean transactional;

	@Override
	public void execute() {
		ElementFilter filter = AppRegistry.current.getSession().transactions;
		if (filter == null) {
			return;
		}
		// Only these two kinds pass, because getElement is later cast to ConnectableElement.
		if (!(presentation instanceof PartPresentation) && !(presentation instanceof PortPresentation)) {
			return;
		}

		try {
			if (transactional) {
				filter.beginTransaction();
			}
			createConnectorsForEnds(presentation, filter);
			if (transactional) {
				filter.commitTransaction();
			}
		} catch (ModelException ex) {
			// Every failure is logged and rolled back when this command opened the transaction;
			// nothing is rethrown.
			ErrorLogger.log(ex);
			if (transactional) {
				filter.abortTransaction();
			}
		} catch (ApplicationException ex) {
			ErrorLogger.log(ex);
			if (transactional) {
				filter.abortTransaction();
			}
		} catch (Exception ex) {
			if (transactional) {
				filter.abortTransaction();
			}
			ErrorLogger.log(ex);
		}
	}

	private void createConnectorsForEnds(JomtPresentation presentation, ElementFilter filter) throws ModelException {
		// Iterates each connector end whose role is this element; the owner of each end is its
		// connector.
		ConnectableElement element = (ConnectableElement) presentation.getElement();
		for (Iterator<?> i = element.getEnds().iterator(); i.hasNext();){
			ConnectorEnd end = (ConnectorEnd) i.next();
			Connector con = (Connector) end.getOwner();
			// For a port, connectors that don't attach to this port on its owning part are
			// skipped.
			if (presentation instanceof PortPresentation) {
				boolean connectedToRequired = isPortConnectedTo((PortPresentation) presentation, con);
				if (!connectedToRequired) {
					continue;
				}
			}
			// Targets are limited to presentations whose enclosing node is the same object as the
			// source's, so copies of the role drawn elsewhere are not connected.
			List<JomtPresentation> presentationsForEnd =
					findPresentationsForEnd(EndResolver.resolve(end), getPartOrContainer(presentation));
			connectPresentations(con, presentation, presentationsForEnd , filter);
		}
	}

	/**
	 * Matches only when the port sits directly in a part presentation; a port on any other
	 * container always gives false. Only the first two ends are checked, so the connector must
	 * have at least two.
	 */
	private boolean isPortConnectedTo(PortPresentation presentation, final Connector connector) {
		Port port = (Port) presentation.getElement();
		NamedElement partWithPort = null;
		PresentationContainer container = presentation.getContainer();
		if (container instanceof PartPresentation) {
			PartPresentation partPresentation = (PartPresentation) container;
			partWithPort = (NamedElement) partPresentation.getElement();
			if (EndMatcher.matches(partWithPort, port, connector.getEnds().get(0))) {
				return true;
			}
			if (EndMatcher.matches(partWithPort, port, connector.getEnds().get(1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For a port on a part this skips the part and returns the part's own container, so ports and
	 * parts in the same frame compare equal. A port on any other container returns that container.
	 */
	protected RectPresentation getPartOrContainer(JomtPresentation presentation) {
		if (presentation instanceof PortPresentation) {
			RectPresentation container = presentation.getContainer();
			if (container instanceof PartPresentation) {
				return container.getContainer();
			}
			return container;
		} else {
			return presentation.getContainer();
		}
	}

	/**
	 * Hook for subclasses; a null result makes connectPresentations skip that target.
	 */
	protected ConnectorPresentation createConnectorPresentation(Connector con, JomtPresentation source) {
		return JmodelFactory.factory.newConnectorPresentation();
	}

	private void connectPresentations(Connector con, JomtPresentation source, List<JomtPresentation> targetList, ElementFilter filter) throws ModelException {
		for (JomtPresentation target : targetList) {
			if (isAlreadyConnected(source, target, con)) {
				continue;
			}
			ConnectorPresentation conPr = createConnectorPresentation(con, source);
			if (conPr == null) {
				continue;
			}
			// Each display flag comes from its own preference key; the visibility-kind flag uses
			// the association-end key.
			conPr.setStereotypeVisible(AppSettings.prefs.getBoolean("uml.connector.stereotype_visibility"));
			conPr.setConstraintVisible(AppSettings.prefs.getBoolean("uml.connector.constraint_visibility"));
			conPr.setMultiplicityVisible(AppSettings.prefs.getBoolean("uml.connector.multiplicity_visibility"));
			conPr.setNameDirectionVisible(AppSettings.prefs.getBoolean("uml.connector.name_direction_visibility"));
			conPr.setRoleNameVisible(AppSettings.prefs.getBoolean("uml.connector.role_name_visibility"));
			conPr.setVisibilityKindVisible(AppSettings.prefs.getBoolean("uml.association_end.visibility_kind.visibility"));
			styleRelation(conPr);
			filter.addPresentation(conPr);
			PresentationLinker.link(con, conPr, source.getParentPresentation());
			
			// Orientation follows the connector's end order: source is drawn first only when its
			// element is the first role and the target's element is the second; any other case
			// puts the target first.
			ConnectableElement role1 = con.getEnds().get(0).getRole();
			ConnectableElement role2 = con.getEnds().get(1).getRole();
			if (role1 == source.getElement() && role2 == target.getElement()) {
				conPr.setSource(source);
				conPr.setTarget(target);
			} else {
				conPr.setSource(target);
				conPr.setTarget(source);
			}

			LabelPresentation nameLabel = conPr.getNameLabel();
			if (nameLabel != null) {
				setNameVisibility(nameLabel);
			}
		}
	}

	protected void setNameVisibility(LabelPresentation nameLabel) {
		nameLabel.setVisibilityFlag(AppSettings.prefs.getBoolean("uml.connector.name_visibility"));
	}

	private boolean isAlreadyConnected(Presentation presentation1, Presentation presentation2, Connector con) {
		// First check: an existing drawing of this connector already relates both presentations.
		for (AssociationPresentation conPr : (List<AssociationPresentation>) (List) NoteAnchorHelper.getPresentations(con)) {
			if (conPr.getRelatedPresentations().contains(presentation1) && conPr.getRelatedPresentations().contains(presentation2)) {
				return true;
			}
		}
		// if already connected an own port
		Presentation partPresentation1=null;
		Presentation partPresentation2=null;
		// use the owning part presentation instead of a port presentation
		if (presentation1 instanceof PortPresentation) {
			partPresentation1 = ((PortPresentation) presentation1).getContainer();
		} else if (presentation1 instanceof PartPresentation) {
			partPresentation1 = presentation1;
		}

		if (presentation2 instanceof PortPresentation) {
			partPresentation2 = ((PortPresentation) presentation2).getContainer();
		} else if (presentation2 instanceof PartPresentation) {
			partPresentation2 = presentation2;
		}
		// equals against a null second value is false, so presentations that are neither part nor
		// port never match here. A part and one of its ports, or two ports on one part, share a
		// container and count as connected, so no line is drawn between them.
		if (partPresentation1 != null && partPresentation1.equals(partPresentation2)) {
			return true;
		}
		return false;
	}

	private void styleRelation(BinaryRelationPresentation conPr) {
		StyleHelper.applyStyle(conPr);
	}

	/**
	 * Keeps only presentations of the end's role whose enclosing node, computed as for the source,
	 * is the same object as nodePresentation; identity, not equals, is compared.
	 */
	protected List<JomtPresentation> findPresentationsForEnd(ConnectorEnd end, Presentation nodePresentation) {
		ConnectableElement role = end.getRole();
		List<JomtPresentation> list = new ArrayList<JomtPresentation>();
		Object[] array = NoteAnchorHelper.getPresentations(role).toArray();
		for (int i = 0; i < array.length; i++) {
			JomtPresentation p = (JomtPresentation) array[i];
			RectPresentation enclosing = getPartOrContainer(p);
			if (enclosing == nodePresentation) {
				list.add(p);
			}
		}
		return list;
	}

	public void setPresentation(JomtPresentation presentation) {
		this.presentation = presentation;
	}

	public void setTransactional(boolean transactional) {
		this.transactional = transactional;
	}
}
