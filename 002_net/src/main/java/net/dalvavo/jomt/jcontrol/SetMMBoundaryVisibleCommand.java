/*
 * Adds or removes the boundary shape drawn around mind-map topics. execute takes the preset
 * diagram elements, or the diagram selection when none are preset or useSelection is on, and keeps
 * only non-floating topics. For each topic, isVisibilityNeeded picks the wanted state and
 * applyBoundary creates or deletes a boundary to match. The loop runs inside one session
 * transaction only when the inherited useTransaction flag is set. A new boundary is added by
 * editing the model directly, while removal goes through an EMF command on the session's editing
 * domain.
 */
package net.dalvavo.jomt.jcontrol;

import app.BoundaryCommands;
import app.BoundaryException;
import app.ui.property.AppContext;
import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ProjectContext;
import app.TransactionRunner;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manual boundary-visibility toggle for selected mind-map topics.
 *
 * The boolean {@code visible} parameter only matters when {@code forceVisible}
 * is true; otherwise visibility is toggled based on the current state.
 */
public class SetMMBoundaryVisibleCommand extends SetVisibleCommand {

	private static final Logger logger = LoggerFactory.getLogger(SetMMBoundaryVisibleCommand.class);

	/**
	 * True when the topics are always taken from the current diagram selection, even if elements
	 * were set before.
	 */
	private boolean useSelection = false;

	public void setUseSelection(boolean useSelection) {
		this.useSelection = useSelection;
	}

	@Override
	public void execute() {
		ModelSession session = ProjectContext.projectHolder.getCurrent().session;
		try {
			DiagramRefresher diagramRefresher = null;
			// The selection is written into the field. A later execute without useSelection reuses
			// these elements rather than reading the selection again.
			if (diagramElements == null || useSelection) {
				diagramRefresher = AppContext.instance.getDiagramRefresher();
				if (diagramRefresher != null) {
					diagramRefresher.getDiagram();
					DiagramElement[] elements = diagramRefresher.getSelectedElements();
					diagramElements = elements;
				}
			}
			MMTopicShape[] topics = filterTopics(diagramElements);
			// A null or empty result returns before any transaction is opened, so there is nothing
			// to end or abort.
			if (topics == null || topics.length == 0) {
				return;
			}
			try {
				if (useTransaction) {
					session.beginTransaction();
				}
				for (MMTopicShape topic : topics) {
					// The state is computed per topic, so in a toggle each topic of a mixed
					// selection flips on its own.
					boolean shouldBeVisible = isVisibilityNeeded(topic);
					applyBoundary(session, topic, shouldBeVisible, false);
				}
				if (useTransaction) {
					session.endTransaction();
				}
			} catch (ModelException e) {
				ExceptionLogger.log(e);
				if (useTransaction) {
					session.abortTransaction();
				}
			} catch (Exception e) {
				if (useTransaction) {
					session.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}

	}

	/**
	 * Nothing is done when the topic already matches: wanted visible with a boundary present, or
	 * wanted hidden with none.
	 */
	public void applyBoundary(ModelSession session, MMTopicShape targetTopic, boolean shouldBeVisible,
			boolean withoutUndo) throws BoundaryException {
		MMBoundaryShape existingBoundary = targetTopic.getBoundary();
		if (shouldBeVisible && existingBoundary == null) {
			addBoundary(targetTopic, shouldBeVisible);
		} else if (!shouldBeVisible && existingBoundary != null) {
			removeBoundary(session, existingBoundary);
		}
	}

	/**
	 * The topic and its boundary are linked both ways before the boundary is added to the owner
	 * diagram's boundary list. Visibility is stored on the boundary's style owner.
	 */
	private void addBoundary(MMTopicShape targetTopic, boolean shouldBeVisible) {
		MMBoundaryShape boundary = MMNotationFactory.eINSTANCE.createMMBoundaryShape();
		boundary.setTopic(targetTopic);
		targetTopic.setBoundary(boundary);
		setElementVisible(boundary, shouldBeVisible);
		targetTopic.getOwnerDiagram().getBoundaries().add(boundary);
	}

	/**
	 * Failures of the removal command are only logged, so the caller's transaction still ends
	 * normally.
	 */
	private void removeBoundary(ModelSession session, MMBoundaryShape boundary) {
		EditingDomain domain = session.getDomain();
		try {
			Command cmd = BoundaryCommands.removeCommand(domain, boundary);
			TransactionRunner.runCommand(domain, cmd);
		} catch (InterruptedException | RollbackException e) {
			logger.error("An error has occurred.", e);
		}
	}

	private boolean isVisibilityNeeded(MMTopicShape targetTopic) {
		// Without forceVisible the result is the value of isBoundaryHidden. A topic whose
		// boundary is hidden yields true, any other yields false.
		boolean isVisible = !DiagramElementProps.isBoundaryHidden(targetTopic);

		// Example: visibleExplicitlySet is false and isBoundaryHidden returns false, so isVisible
		// is true and false is returned, which removes an existing boundary.
		return visibleExplicitlySet ? visible : !isVisible;
	}

	/**
	 * Returns null for null input, otherwise an array in input order, which may be empty.
	 */
	private MMTopicShape[] filterTopics(DiagramElement[] targets) {
		if (targets == null) {
			return null;
		}
		EList<MMTopicShape> elements = new BasicEList<MMTopicShape>();
		for (DiagramElement element : targets) {
			if (isTopicElement(element)) {
				elements.add((MMTopicShape) element);
			}
		}
		return elements.toArray(new MMTopicShape[0]);
	}

	/**
	 * Floating topics and non-topic elements are excluded from the boundary change.
	 */
	protected boolean isTopicElement(DiagramElement target) {
		if (target instanceof MMTopicShape) {
			MMTopicShape topic = (MMTopicShape) target;
			return !topic.isFloating();
		}
		return false;
	}

	protected boolean isElementVisible(DiagramElement notationElement) {
		// The element must be a boundary shape, or the cast throws ClassCastException.
		MMBoundaryShape boundary = (MMBoundaryShape) notationElement;
		return boundary.isVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement notationElement, boolean visible) {
		MMBoundaryShape boundary = (MMBoundaryShape) notationElement;
		DiagramElementProps.setVisible(boundary.getStyleOwner(), visible);
	}
}
