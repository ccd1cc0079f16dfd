package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * This command class is for toggling the visibility of the name of the bound template parameter.
 */
public class SetBoundTemplateParameterNameVisibilityCommand extends AbstractCommand {
    @Override
    public void execute() {
        try {
            ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
            Object[] modelElements = AppContext.EDITING.getActiveView().getSelectedModels();
            if (modelElements == null || modelElements.length == 0) {
                return;
            }

            try {
                transaction.beginTransaction();
                for (int i = 0; i < modelElements.length; i++) {
                    // Every selected model is cast. A model of another type throws, which aborts
                    // the whole transaction, and the outer catch reports it.
                    final DiagramModelObject dmodel = (DiagramModelObject) modelElements[i];

                    Object presentation = dmodel.getPresentation();
                    // Models whose presentation is not a classifier presentation are left
                    // unchanged.
                    if (presentation instanceof ClassifierPresentation) {
                        final ClassifierPresentation p = (ClassifierPresentation) presentation;

                        // Each classifier is flipped on its own, so a mixed selection stays mixed
                        // with every state reversed.
                        p.setParameterNameVisible(shouldShowParameterName(p));
                        p.refresh();
                    }
                }

                transaction.endTransaction();
            } catch (ModelException ex) {
                ErrorReporter.report(ex);
                transaction.abortTransaction();
            } catch (Exception ex) {
                transaction.abortTransaction();
                throw ex;
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * This method indicates whether the name of the bound template parameter should be made visible or not.
     *
     * @param classifier The classifier that needs to change the name of the parameter visibility.
     * @return True if the parameter should be made visible. False otherwise.
     */
    protected boolean shouldShowParameterName(final ClassifierPresentation classifier) {
        // Subclasses can override this to force a fixed value instead of toggling.
        return ! classifier.isParameterNameVisible();
    }
}
