package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.model.IConstraintStatus;

import net.dalvavo.jomt.jview.swing.ValidationResultDialog;

import app.ui.property.AbstractView;
import app.ui.property.Resources;

/**
 * The view listing the problems the model validation found.
 */
public class ValidationView extends AbstractView {

    /** The failures the last validation found, one constraint status each. */
    private final List<IConstraintStatus> failures = new ArrayList<IConstraintStatus>();

    /** Lists the failures of the validation's result: element, severity and message of each. */
    public void setResult(IStatus status) {
        failures.clear();
        failures.addAll(ConstraintStatuses.collect(status));
        component = ValidationResultDialog.createResultTable(failures);
    }

    public List<IConstraintStatus> getFailures() {
        return Collections.unmodifiableList(failures);
    }

    @Override
    public String getTitle() {
        return Resources.getViewResources().getString("projectview.view.validation.label");
    }

    @Override
    public String getTooltip() {
        return Resources.getViewResources().getString("projectview.view.validation.tooltip");
    }
}
