/*
 * Changes the reversed flag of the selected send-signal and accept-event action presentations
 * inside one model transaction. With no parameter each flag is flipped; a parameter of true or
 * false instead sets every one of them to that value. The presentation of each selected model
 * object is matched by type through a switch, and presentations of other types are left unchanged.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.PresenterFactoryBase;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AcceptEventActionPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SendSignalActionPresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;

public class SignalReverseCommand extends AbstractCommand {
    /**
     * targetValue is only consulted once explicitValue is set, and explicitValue stays set for the
     * life of the command after a valid parameter arrives.
     */
    protected boolean targetValue = true;
    protected boolean explicitValue = false;

    protected void setTargetValue(boolean value) {
        targetValue = value;
        explicitValue = true;
    }
    
    @Override
    public void setParameter(String value) {
        // Case is ignored, so "TRUE" works; null or any other string leaves both fields as they
        // were.
        if (value != null && value.equalsIgnoreCase("true")) {
            setTargetValue(true);
        }
        if (value != null && value.equalsIgnoreCase("false")) {
            setTargetValue(false);
        }
    }

    @Override
    public void execute() {
        try {
            ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
            DiagramView editor = AppContext.EDITING.getCurrentDiagramView();

            Object[] selectedEObjects = editor.getSelectedModels();
            if (selectedEObjects == null || selectedEObjects.length == 0) {
                return;
            }
            try {
                transaction.beginTransaction();
                // Entries that are not DiagramModelObject, or that have no presentation, are
                // skipped without aborting the transaction.
                for (int i = 0; i < selectedEObjects.length; i++) {
                    if (selectedEObjects[i] instanceof DiagramModelObject) {
                        DiagramModelObject node = ((DiagramModelObject)selectedEObjects[i]);
                        Presentation ap = node.getPresentation();
                        if (ap == null) {
                            continue;
                        }
                        // The switch's Boolean result only tells whether the presentation was
                        // handled and is not used here.
                        new PresenterFactoryBase<Boolean>() {

                            @Override
                            public Boolean caseSendSignalActionPresentation(SendSignalActionPresentation presentation) {
                                boolean reversed = presentation.isReversed();
                                // Example: one selected presentation reversed and one not. Toggle
                                // mode makes them not reversed and reversed; an explicit true
                                // makes both reversed and writes only the one that differs.
                                if (explicitValue) {
                                    if (reversed != targetValue) {
                                        presentation.setReversed(targetValue);
                                    }
                                } else {
                                    presentation.setReversed(!reversed);
                                }
                                return true;
                            }

                            @Override
                            public Boolean caseAcceptEventActionPresentation(AcceptEventActionPresentation presentation) {
                                boolean reversed = presentation.isReversed();
                                if (explicitValue) {
                                    if (reversed != targetValue) {
                                        presentation.setReversed(targetValue);
                                    }
                                } else {
                                    presentation.setReversed(!reversed);
                                }
                                return true;
                            }

                            @Override
                            public Boolean defaultCase(EObject object) {
                                return false;
                            }

                        }.doSwitch(ap);
                    }
                }
                // One commit covers every selected presentation, so an exception on any one of
                // them aborts the whole transaction.
                transaction.commitTransaction();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                transaction.abortTransaction();
            } catch (Exception e) {
                transaction.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
