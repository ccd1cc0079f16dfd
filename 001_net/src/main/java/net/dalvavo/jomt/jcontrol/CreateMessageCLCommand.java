/*
 * Adds a message to a communication diagram along an existing connector. It creates the UML
 * Message in the diagram's interaction and creates send and receive occurrence specifications on
 * the lifelines at the connector's two ends. Callers set the message presentation, connector
 * presentation, diagram, direction and quiet mode through the setters before calling execute. All
 * model edits run inside one transaction, which is committed at the end or aborted on any
 * exception; ModelException is reported at once, while other exceptions are rethrown and then
 * reported by the outer catch.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DestructionFactory;
import app.menu.handlers.DiagramElementAdder;
import net.dalvavo.jomt.jview.DiagramRefresher;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateMessageCLCommand extends AbstractCommand {
	protected CommunicationMessagePresentation messagePresentation = null;
	protected ConnectorPresentation connectorPresentation = null;
	protected UMLDiagram diagram;
	protected boolean quietMode = false;
	/**
	 * Defaults to true, which makes the connector's source the sender.
	 */
	protected boolean reversed = true;
	
	public void setMessagePresentation(CommunicationMessagePresentation aMessagePresentation) {
		messagePresentation = aMessagePresentation;
	}

	public void setConnectorPresentation(ConnectorPresentation aConnectorPresentation) {
		connectorPresentation = aConnectorPresentation;
	}
	
	public void setDiagram(UMLDiagram aDiagram) {
		this.diagram = aDiagram;
	}

	public void setReversed(boolean rev) {
		this.reversed = rev;
	}
	
	public void setQuietMode(boolean quietMode) {
		this.quietMode = quietMode;
	}
	
	@Override
	public void execute() {
		try {
			ModelTransaction transaction = ProjectHolder.instance.getContext().transaction;
			// Returns without a message when there is no message presentation or no active
			// transaction; connectorPresentation is not checked here and is dereferenced later.
			if (messagePresentation == null || transaction == null) {
				return;
			}
			// Only communication diagrams are handled; instanceof also turns away a null diagram.
			if (!(diagram instanceof UMLCommunicationDiagram)) {
				return;
			}
			UMLCommunicationDiagram cd = (UMLCommunicationDiagram)diagram;
			
			try {
				transaction.beginTransaction();

				// Created without a name; the generated name is assigned just below.
				Message message = cd.getInteraction().createMessage(null);
				
				Facet facet = NameGenerator.getFacet(message);
				String param = "uml.message.label";
				String defaultName = MessageResources.getBundle().getString(param);
				// NameGenerator builds the name from the facet's symbolic name, the
				// "uml.message.label" key and that key's bundle text as the default.
				message.setName(NameGenerator.generateName(message, facet.getSymbolicName(), param, defaultName, UMLPackage.Literals.NAMED_ELEMENT__NAME));
				
				// A null parent makes this a top-level message rather than a nested one.
				MessageFragmentUtil.setParentMessage(message, (Message) null);

				Connector con = (Connector)connectorPresentation.getModel();
				message.setConnector(con);

				// Both casts assume the connector joins two ObjectPresentations.
				ObjectPresentation objPres1 = (ObjectPresentation)connectorPresentation.getSource();
				ObjectPresentation objPres2 = (ObjectPresentation)connectorPresentation.getTarget();
				// With reversed true, the source object's lifeline sends and the target's
				// receives; with false the two roles swap.
				Lifeline sender = reversed ? objPres1.getLifeline() : objPres2.getLifeline();
				Lifeline receiver = reversed ? objPres2.getLifeline() : objPres1.getLifeline();

				MessageOccurrenceSpecification sendEvent = DestructionFactory.createMessageOccurrence(sender);
				MessageOccurrenceSpecification receiveEvent = DestructionFactory.createMessageOccurrence(receiver);

				MessageFragmentUtil.setSendEvent(message, sendEvent);
				MessageFragmentUtil.setReceiveEvent(message, receiveEvent);
				
				// The presentation is registered with the transaction before its fields are set
				// and before it is added to the diagram.
				transaction.register(messagePresentation);

				messagePresentation.setReversed(reversed);
				messagePresentation.setConnectorPresentation(connectorPresentation);
				
				DiagramElementAdder.add(message, messagePresentation, cd);
				DiagramRefresher.refresh(cd);
				
				// After the refresh, the diagram's current visibility settings are copied onto the
				// new message presentation.
				messagePresentation.setSequenceNumberVisibility(cd.getSequenceNumberVisibility());
				messagePresentation.setArgumentVisibility(cd.getArgumentVisibility());
				messagePresentation.setReturnValueVisibility(cd.getReturnValueVisibility());
				messagePresentation.setStereotypeVisibility(cd.getStereotypeVisibility());
				messagePresentation.setConstraintVisibility(cd.getConstraintVisibility());

				transaction.commit();
				
				// Quiet mode reaches the application state only after a successful commit; on
				// failure it stays unchanged.
				AppContext.state.setQuietMode(quietMode);
			} catch (ModelException e) {
				ErrorReporter.report(e);
				transaction.abortTransaction();
			} catch (Exception ex) {
				// The transaction is aborted before rethrowing, so the outer catch only has to
				// report.
				transaction.abortTransaction();
				throw ex;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

}
