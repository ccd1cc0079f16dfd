/*
 * Adds one region to a UML state, or two when the state has none yet, inside a transaction when
 * the command is transactional. The state comes from setState or, if that was not called, from the
 * first selected diagram object whose presentation is a state presentation. The state's first
 * presentation is passed to the subclass, which decides whether regions may be added and lays them
 * out afterwards. Editing errors are shown as a message, model errors are reported, and a begun
 * transaction is aborted on any failure.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.InvalidEditingException;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.State;

/**
 * It creates a new region for a State.
 */
public abstract class AddRegionCommand extends AbstractCommand {

	/**
	 * Target state; null means it is taken from the current selection, and once filled that way it
	 * stays set, so a later execute on the same instance reuses it.
	 */
	private State state;

	public void setState(State state) {
		this.state = state;
	}

	@Override
	public void execute() {
		TransactionContext tx = ProjectHolder.instance.getProject().transactionContext;
		try {
			if (state == null) {
				Object[] targets = AppContext.EDITING.getCurrentView().getSelectedModels();
				if (targets == null || targets.length == 0) {
					return;
				}
				if (!(targets[0] instanceof DiagramModelObject)) {
					return;
				}
				Presentation pre = ((DiagramModelObject) targets[0]).getPresentation();
				if (! (pre instanceof StatePresentation)) {
					return;
				}
				state = ((StatePresentation)pre).getState();
			}
			// A state with no presentation has nothing to lay out, so nothing is changed; only the
			// first presentation is used below.
			if (state == null || ElementUtils.getPresentations(state).isEmpty()) {
				return;
			}
			StatePresentation statePre = (StatePresentation) ElementUtils.getPresentations(state).get(0);
			// The subclass gate, for example a check on the region direction of the presentation.
			if (this.canAddRegion(statePre)) {
				try {
					if (transactional) {
						tx.beginTransaction();
					}
					// a state without regions gets two at once
					if (state.getRegions().isEmpty()) {
						addRegion(statePre);
					}
					addRegion(statePre);
					// Layout runs once, after all new regions exist.
					arrangeRegion(statePre);
					if (transactional) {
						tx.endTransaction();
					}
				} catch (InvalidEditingException e) {
					ErrorReporter.showMessage("uml", e.getMessage());
					if (transactional) {
						tx.abortTransaction();
					}
				} catch (ModelException e) {
					ErrorReporter.report(e);
					if (transactional) {
						tx.abortTransaction();
					}
				} catch (Exception e) {
					if (transactional) {
						tx.abortTransaction();
					}
					// The rethrown exception reaches the outer catch, which reports it, so no
					// failure leaves execute.
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private void addRegion(StatePresentation statePre) {
		String defaultNameBase = MessageResources.getBundle().getString("uml.region.label");
		// The name is the bundle label followed by the region count before creation: with label L,
		// an empty state gets L0 and then L1.
		state.createRegion(String.format("%s%d", defaultNameBase, state.getRegions().size()));
	}

	/**
	 * Returns false to skip the change entirely, before any transaction begins.
	 */
	protected abstract boolean canAddRegion(StatePresentation statePre);

	/**
	 * Called inside the transaction after the regions were added.
	 */
	protected abstract void arrangeRegion(StatePresentation statePre);

}
