/*
 * Refits the vertical extent of execution specifications in the current sequence diagram view,
 * either for all models (argument "all") or for the selection. Chosen objects are filtered to
 * execution message ends and ordered with their linked predecessors and successors among them.
 * Within one transaction, each top is pulled up to its start message and each height is set to
 * reach the expected bottom.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * It fits the top and bottom of execution specifications.
 */
public class AdjustExecutionSpecificationCommand extends AbstractCommand {

	private boolean applyToAll = false;

	@Override
	public void setArgument(String arg) {
		// Any other argument, null included, selects the current selection.
		if ("all".equals(arg)) {
			applyToAll = true;
		} else {
			applyToAll = false;
		}
	}

	@Override
	public void execute() {
		try {
			TransactionContext tx = ProjectHolder.instance.getProject().transactionContext;
			DiagramView view = AppContext.EDITING.getCurrentView();
			Object[] targets = applyToAll ? view.getAllModels() : view.getSelectedModels();
			if (targets == null || targets.length == 0) {
				return;
			}
			List<SequenceMessageEndPresentation> pres = selectPresentations(targets);
			if (pres.isEmpty()) {
				return;
			}
			List<SequenceMessageEndPresentation> executions = collectLinkedMessages(pres);
			try {
				tx.beginTransaction();
				for (SequenceMessageEndPresentation execution : executions) {
					adjustEndHeight(execution);
				}
				tx.endTransaction();
			} catch (ModelException e) {
				ErrorReporter.report(e);
				tx.abortTransaction();
			} catch (Exception e) {
				tx.abortTransaction();
				throw e;
			}
		} catch (Exception e2) {
			ErrorReporter.report(e2);
		}
	}

	private List<SequenceMessageEndPresentation> selectPresentations(Object[] targets) {
		return Arrays.stream(targets)
				.filter(DiagramModelObject.class::isInstance)
				.map(DiagramModelObject.class::cast)
				.map(DiagramModelObject::getPresentation)
				.filter(SequenceMessageEndPresentation.class::isInstance)
				.map(SequenceMessageEndPresentation.class::cast)
				.filter(SequenceMessageEndPresentation::isExecution)
				.collect(Collectors.toList());
	}

	/**
	 * For each end not yet collected, its predecessors within the input list, then the end itself,
	 * then its successors within the input list are appended.
	 */
	private List<SequenceMessageEndPresentation> collectLinkedMessages(List<SequenceMessageEndPresentation> executions) {
		List<SequenceMessageEndPresentation> targets = new ArrayList<>();
		for (SequenceMessageEndPresentation pre : executions) {
			if (targets.contains(pre)) {
				continue;
			}
			List<SequenceMessageEndPresentation> preds = pre.getPredecessors();
			List<SequenceMessageEndPresentation> succs = pre.getSuccessors();
			preds.retainAll(executions);
			succs.retainAll(executions);
			targets.addAll(preds);
			targets.add(pre);
			targets.addAll(succs);
		}
		return targets;
	}

	private void adjustEndHeight(SequenceMessageEndPresentation execution) {
		// The top is the higher of the expected top and the attached start message's first route
		// point: expected 120 and message y 100 give 100.
		double top = execution.getExpectedTop();
		SequenceMessagePresentation messageStart = execution.getStartMessage();
		if (messageStart != null && !messageStart.isDetached()) {
			double mtop = messageStart.getRoutePoints().get(0).y;
			top = top < mtop ? top : mtop;
		}
		// The execution is moved only if its top is not fixed and its start message, if any, is
		// attached.
		if (!execution.isTopFixed() && (messageStart == null || ! messageStart.isDetached())) {
			execution.setLocation(new Point2D2(execution.getLocation().x, top));
		}
		// Height is measured from the top as read after the move: top 100 and expected bottom 260
		// give 160.
		execution.setHeight(execution.getExpectedBottom() - execution.getTop());
		execution.refresh();
	}

}
