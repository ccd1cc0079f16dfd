/*
 * Attaches a caller-supplied link edge between two different topic shapes of a diagram, optionally
 * inside its own session transaction. The caller fills the fields through the setters and then
 * calls execute. execute rejects a self-link, wraps connectEdge in begin and commit, and aborts on
 * failure. Model and UML errors are logged and absorbed, while other exceptions are aborted,
 * rethrown and logged by the outer catch. The change notifier runs in the finally block, so it
 * also runs after a failure.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;
import app.UmlModelException;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Create "link" edge between topics
 */
public class CreateMMLinkCommand extends BaseCommand {

	protected Diagram diagram;

	protected MMTopicShape sourceShape;

	protected MMTopicShape targetShape;

	/**
	 * When false, execute neither begins, commits nor aborts a transaction, so the edge change
	 * runs without a transaction of its own.
	 */
	protected boolean transactional = true;

	/**
	 * While null, connectEdge changes nothing, but the transaction still commits.
	 */
	protected MMLinkEdge linkEdge = null;

	/**
	 * Passed to the notifier after every attempt that gets past the self-link check, whether it
	 * succeeded or not.
	 */
	protected boolean notifyChange = false;

	/**
	 * @param diagram the diagram to set
	 */
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	public void setLinkEdge(MMLinkEdge linkEdge) {
		this.linkEdge = linkEdge;
	}

	/**
	 * @param sourceShape the sourceShape to set
	 */
	public void setSourceShape(MMTopicShape sourceShape) {
		this.sourceShape = sourceShape;
	}

	/**
	 * @param targetShape the targetShape to set
	 */
	public void setTargetShape(MMTopicShape targetShape) {
		this.targetShape = targetShape;
	}

	/**
	 * @param transactional the transactional to set
	 */
	public void setTransactional(boolean transactional) {
		this.transactional = transactional;
	}

	public void setNotifyChange(boolean notifyChange) {
		this.notifyChange = notifyChange;
	}

	@Override
	public void execute() {
		// This is an identity comparison, so two null shapes also count as a self-link and are
		// only logged.
		if (sourceShape == targetShape) {
			ExceptionLogger.logMessage("app", "self_mindmap_link_detected.message");
			return;
		}
		ModelSession session = ProjectContext.current.getProject().session;
		try {
			try {

				if (transactional) {
					session.beginTransaction();
				}
				connectEdge(session);
				if (transactional) {
					session.commitTransaction();
				}
			} catch (ModelException modelException) {
				ExceptionLogger.logException(modelException);
				if (transactional) {
					session.abortTransaction();
				}
			} catch (UmlModelException umlException) {
				ExceptionLogger.logMessage("uml", umlException.getMessage());
				if (transactional) {
					session.abortTransaction();
				}
			} catch (Exception exception) {
				if (transactional) {
					session.abortTransaction();
				}
				// The outer catch logs this after the finally block has notified.
				throw exception;
			} finally {
				if (AppContext.notifier != null) {
					AppContext.notifier.applyNotify(notifyChange);
				}
			}
		} catch (Exception exception) {
			ExceptionLogger.logException(exception);
		}
	}

	/**
	 * Connect the edge between the source and target shapes
	 *
	 * @param session the editor session
	 */
	private void connectEdge(ModelSession session) {
		// Any null here leaves the diagram untouched. The diagram field itself is not checked.
		if ((linkEdge != null) && (session != null) &&
			(sourceShape != null) && (targetShape != null)) {
			diagram.getChildElements().add(linkEdge);
			// Old bend points are dropped so the edge is drawn straight between its new endpoints.
			linkEdge.getWaypoints().clear();
			linkEdge.setSource(sourceShape);
			linkEdge.setTarget(targetShape);
		}
	}
}
