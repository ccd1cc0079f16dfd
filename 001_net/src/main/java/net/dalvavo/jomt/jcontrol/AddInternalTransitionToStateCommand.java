/*
 * Adds an internal transition to a state, using trigger, guard and action texts given through
 * setters or the defaults. The state comes from setState or, when null, from the first selected
 * model if that is a state presentation; otherwise the command does nothing. The transition is
 * created through TransitionUtil, inside the model transaction when the inherited transactional
 * flag is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import shared.InvalidInputException;
import app.menu.handlers.ProjectHolder;
import common.TransitionUtil;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.State;

/**
 * Add internal transition to state.
 */
public class AddInternalTransitionToStateCommand extends AbstractCommand {

	/**
	 * Kept after the first run, so later executions reuse the same state.
	 */
	private State targetState;
	
	/**
	 * Default texts passed to TransitionUtil when the setters are not called.
	 */
	private String triggerName = "trigger";
	private String guardName = "guard";
	private String actionName = "action";
	
	
	@Override
	public void execute() {
        TransactionContext modelTx = ProjectHolder.project.getContext().transactionContext;
        try {
        	if (targetState == null) {
        		Object[] selectedObjects = AppContext.EDITING.getDiagramView().getSelectedModels();
        		if (selectedObjects == null || selectedObjects.length == 0) {
        			return;
        		}
        		if (!(selectedObjects[0] instanceof net.dalvavo.jmodel.DiagramModelObject)) {
        			return;
        		}
        		
    			Presentation selectedPresentation =
    					((net.dalvavo.jmodel.DiagramModelObject)selectedObjects[0]).getPresentation();
        		
        		if( !(selectedPresentation instanceof StatePresentation) ) {
        			return;
        		}
        		// The state presentation's model is cast to State.
        		targetState = (State)((StatePresentation)selectedPresentation).getModel();
        	}
        	
			try {
				if (transactional) {
					modelTx.beginTransaction();
				}
				
				TransitionUtil.addInternalTransition(targetState, triggerName, guardName, actionName);
				
				if (transactional) {
					modelTx.commit();
				}
			} catch (InvalidInputException e) {
				ErrorReporter.showError("uml", e.getMessage());
				if (transactional) {
					modelTx.abortTransaction();
				}
			} catch (net.dalvavo.golf.model.ModelException e) {
				ErrorReporter.report(e);
				if (transactional) {
					modelTx.abortTransaction();
				}
			} catch (Exception e) {
				if (transactional) {
					modelTx.abortTransaction();
				}
				throw e;
			}
        	
        } catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	public void setState(State s) {
		this.targetState = s;
	}

	public void setTrigger(String trigger) {
		this.triggerName = trigger;
	}

	public void setGuard(String guard) {
		this.guardName = guard;
	}

	public void setAction(String action) {
		this.actionName = action;
	}
}
