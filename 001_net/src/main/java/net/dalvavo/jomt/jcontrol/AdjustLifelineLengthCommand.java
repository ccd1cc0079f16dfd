/*
 * Fits lifeline lengths in the current sequence diagram view. The scope argument picks all models
 * with an "all" prefix and the selection otherwise. With a "minimum" or "maximum" suffix, the
 * lifeline with the smallest or largest lineTop + lineLength gives its length to all chosen
 * lifelines. Without one, each lifeline is reset to its minimum length, fitted and laid out. All
 * changes happen in one transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * It fits the top and bottom of lifelines.
 */
public class AdjustLifelineLengthCommand extends AbstractCommand {

	private static final String ALL_SCOPE = "all";

	private static final String MINIMUM_SCOPE = "minimum";

	private static final String MAXIMUM_SCOPE = "maximum";

	/**
	 * The empty default means the selection, with each lifeline fitted on its own.
	 */
	private String scope = "";

	@Override
	public void setArgument(String arg) {
		scope = arg;
	}

	private boolean isAllScope() {
		return scope.startsWith(ALL_SCOPE);
	}

	private boolean isMinimumScope() {
		return scope.endsWith(MINIMUM_SCOPE);
	}

	private boolean isMaximumScope() {
		return scope.endsWith(MAXIMUM_SCOPE);
	}

	@Override
	public void execute() {
		try {
			TransactionContext tx = ProjectHolder.instance.getProject().transactionContext;
			DiagramView view = AppContext.EDITING.getCurrentView();
			Object[] targets = isAllScope() ? view.getAllModels() : view.getSelectedModels();
			if (targets == null || targets.length == 0) {
				return;
			}
			List<LifelinePresentation> lifelines = selectLifelines(targets);
			if (lifelines.isEmpty()) {
				return;
			}
			LifelinePresentation base = null;
			if (isMinimumScope()) {
				for (LifelinePresentation lifeline : lifelines) {
					if (base == null) {
						base = lifeline;
					} else {
						// Strict comparison keeps the first lifeline on ties: line ends 300, 250,
						// 250 pick the second.
						if (base.getLineTop() + base.getLineLength() > lifeline.getLineTop() + lifeline.getLineLength()) {
							base = lifeline;
						}
					}
				}
			} else if (isMaximumScope()) {
				for (LifelinePresentation lifeline : lifelines) {
					if (base == null) {
						base = lifeline;
					} else {
						if (base.getLineTop() + base.getLineLength() < lifeline.getLineTop() + lifeline.getLineLength()) {
							base = lifeline;
						}
					}
				}
			}
			try {
				tx.beginTransaction();
				if (isMinimumScope() || isMaximumScope()) {
					// base is non-null here because lifelines is not empty and the chosen loop set
					// it.
					base.applyLengthTo(lifelines);
				} else {
					for (LifelinePresentation l : lifelines) {
						// Resetting to the minimum first makes fitLength start from the shortest
						// line instead of the current length.
						l.setLineLength(l.getMinimumLineLength());
						l.fitLength();
						l.updateLayout();
					}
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

	private List<LifelinePresentation> selectLifelines(Object[] targets) {
		return Arrays.stream(targets)
				.filter(DiagramModelObject.class::isInstance)
				.map(DiagramModelObject.class::cast)
				.map(DiagramModelObject::getPresentation)
				.filter(LifelinePresentation.class::isInstance)
				.map(LifelinePresentation.class::cast)
				.collect(Collectors.toList());
	}

}
