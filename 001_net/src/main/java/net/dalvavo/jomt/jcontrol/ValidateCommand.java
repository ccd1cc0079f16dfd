/*
 * Validates the objects of the current project's resource set in a background job. When the result
 * is not OK, it shows that result in the extra view's validation panel. A validator and client
 * data can be supplied through the setters. Otherwise a batch-mode validator is created on the
 * first execution and kept in the field for later runs.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.ProjectHolder;

import java.util.Map;

import app.menu.handlers.ValidationJob;
import net.dalvavo.golf.control.AbstractCommand;
import app.menu.handlers.Messages;
import net.dalvavo.jomt.jview.ExtraView;
import net.dalvavo.jomt.jview.ExtraViewPanel;
import net.dalvavo.project.ProjectResources;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidateCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(ValidateCommand.class);
    private IValidator<EObject> validator;
    private Map<String, Object> clientData;

    public IValidator<EObject> getValidator() {
        return validator;
    }

    public void setValidator(IValidator<EObject> validator) {
        this.validator = validator;
    }

    public Map<String, Object> getClientData() {
        return clientData;
    }

    public void setClientData(Map<String, Object> clientData) {
        this.clientData = clientData;
    }

    @Override
    public void execute() {
        if (validator == null) {
            validator = ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
        }

        if (clientData != null) {
            // Each key and value is handed to putClientData, so the map is applied again on every
            // execution.
            clientData.forEach(validator::putClientData);
        }

        // The domain must be a TransactionalEditingDomain, because the job takes it as that type;
        // any other kind fails with a ClassCastException.
        EditingDomain domain = ProjectHolder.INSTANCE.getCurrentProject().transaction.getDomain();
        ValidationJob validation = new ValidationJob(
                (TransactionalEditingDomain) domain,
                validator,
                collectEObjects(domain));
        validation.setProperty(CommandRunner2.MESSAGE_PROPERTY,
                Messages.getString("app", "validation_fail.message"));
        // The completion callback is attached before schedule() starts the job. It acts only on a
        // non-null status that is not OK.
        CommandRunner2.whenDone(validation, true).thenRun(() -> {
            IStatus status = validation.getResultStatus();
            if (status != null && !status.isOK()) {
                showValidationErrors(status);
            }
        });
        validation.schedule();
    }

    /**
     * Protected so that subclasses can validate a narrower set of objects; by default it uses
     * whatever ProjectResources.getAllContents yields for the domain's resource set.
     */
    protected Iterable<EObject> collectEObjects(EditingDomain domain) {
        return ProjectResources.getAllContents(domain.getResourceSet());
    }

    /**
     * Does nothing if the extra view or the validation panel is missing. Otherwise it fills the
     * panel, opens the extra view and switches to that panel.
     */
    protected void showValidationErrors(IStatus status) {
        ExtraView view = AppContext.EDITING.getExtraView();
        if (view != null) {
            ExtraViewPanel panel = view.getValidationPanel();
            if (panel != null) {
                panel.showResult(status);
                new ShowExtraViewCommand().execute();
                view.showPanel(panel);
            }
        }
    }
}
