/*
 * Base command that edits the first internal transition selected in the property view inside one
 * model transaction, then refreshes that row of the view. It follows the begin, subclass edit,
 * commit order: a ModelException is shown and the transaction aborted, while any other exception
 * is aborted and rethrown so the outer catch shows it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.InternalTransitionView;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.Iterator;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectSession;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Transition;

public abstract class EditInternalTransitionFromPropViewCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			ProjectSession model = ProjectHolder.INSTANCE.getCurrentSession();
			ModelTransaction transaction = model.document;
			
			Component selectedComponent = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
			InternalTransitionView transitionList = null;
			if (selectedComponent instanceof InternalTransitionView) {
				transitionList = (InternalTransitionView) selectedComponent;
			} else {
				// Any other selected component ends the command before a transaction is begun.
				return;
			}

			Iterator<Transition> iterator = transitionList.getSelectedTransitions();
			Transition selectedTransition = null;
			// An empty selection also does nothing; only the first selected transition is edited.
			if (iterator.hasNext()){
				selectedTransition = iterator.next();
				
				try {
					transaction.beginTransaction();
					
					editInternalTransition(selectedTransition);
					
					transaction.commitTransaction();
					
					if(transitionList != null){
						transitionList.updateTransition(selectedTransition);
					}
				} catch (ModelException e) {
					ErrorReporter.showError(e);
					transaction.abortTransaction();
				} catch (Exception e) {
					transaction.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorReporter.showError(e);
			return;
		}
	}


	protected abstract void editInternalTransition(Transition internalTransition);

}
