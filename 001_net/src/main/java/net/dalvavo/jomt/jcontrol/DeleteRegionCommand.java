/*
 * Removes one region, chosen by index, from a UML state, together with its drawn region on the
 * state's first presentation. The index comes from setOption. The state comes from setState or,
 * failing that, from a single selected StatePresentation in the active diagram. If only one region
 * is left afterwards and it owns no members, that region is removed as well. The work runs in the
 * project transaction when the inherited transactional flag is set; application errors are shown
 * as messages and all other errors are reported.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.golf.model.ApplicationException;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;

public class DeleteRegionCommand extends AbstractCommand {
    private State state;
    /**
     * -1 means no index has been set, and execute then does nothing.
     */
    private int regionIndex = -1;

    @Override
    public void setOption(String option) {
        try {
            regionIndex = Integer.parseInt(option);
        } catch (NumberFormatException e) {
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public void execute() {
        if (regionIndex == -1) {
            return;
        }
        try {
            // Falls back to the diagram selection only when exactly one element is selected and it
            // is a StatePresentation. The state found there is stored in the field and reused on
            // later calls.
            if (state == null) {
                DiagramView currentDiagramView = 
                    AppContext.EDITING.getActiveDiagramView();
                if (currentDiagramView != null) {
                    DiagramElement[] elements = 
                        currentDiagramView.getSelectedElements();
                    if (elements != null && elements.length == 1) {
                        if (elements[0] instanceof StatePresentation) {
                            StatePresentation statePresentation = 
                                (StatePresentation) elements[0];
                            state = (State) statePresentation.getModelElement();
                        }
                    }
                }
            }
            if (state == null) {
                return;
            }
            if (state.getRegions().isEmpty()) {
                return;
            }
            ModelTransaction transaction = 
                ProjectHolder.current.getProject().transaction;
            try {
                // An index at or beyond the region count makes get throw, which lands in the
                // generic catch, aborts and is reported.
                Region region = state.getRegions().get(regionIndex);
                if (region != null) {
                    if (transactional) {
                        transaction.beginTransaction();
                    }
                    List<Presentation> presentations = 
                        ElementUtils.getPresentations(state);
                    if (presentations.size() > 0) {
                        StatePresentation statePresentation = null;
                        // Only the first presentation is updated. Removing the region and its
                        // bounds at the same index keeps the drawn regions aligned with the
                        // model's region list.
                        Presentation presentation = presentations.get(0);
                        if (presentation instanceof StatePresentation) {
                            statePresentation = (StatePresentation) presentation;
                        }
                        statePresentation.removeRegionAt(regionIndex);
                        statePresentation.removeRegionBoundsAt(regionIndex);
                    }
                    // Deletes through a CommandFactory command run on the project's editing
                    // domain.
                    deleteRegion(region);
                    if (state.getRegions().size() > 1) {
                        state.getRegions().remove(region);
                    }
                    // When a single region remains and it owns no members, it is removed through
                    // RelationshipRegistry, leaving the state with no regions rather than one
                    // empty region.
                    if (state.getRegions().size() == 1) {
                        Region region1 = state.getRegions().get(0);
                        if (region1.getOwnedMembers().isEmpty()) {
                            RelationshipRegistry.removeElement(region1);
                        }
                    }
                    if (transactional) {
                        transaction.commit();
                    }
                }
            } catch (ApplicationException appException) {
                ErrorReporter.showMessage("uml", appException.getMessage());
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (ModelException modelException) {
                ErrorReporter.reportError(modelException);
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (Exception e) {
                if (transactional) {
                    transaction.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }

    /**
     * Returns without deleting when the project has no transaction; otherwise builds a delete
     * command for the region and runs it on the transaction's editing domain.
     */
    private void deleteRegion(Region region) throws InterruptedException,
            RollbackException {
        ModelTransaction transaction = 
            ProjectHolder.current.getProject().transaction;
        if (transaction == null) {
            return;
        }
        EditingDomain domain = transaction.getDomain();
        CommandExecutor.execute(domain, 
                CommandFactory.createDeleteCommand(domain, region));
    }
}
