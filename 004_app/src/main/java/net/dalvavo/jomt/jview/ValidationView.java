package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.model.IConstraintStatus;

import net.dalvavo.jomt.jview.swing.ValidationResultDialog;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import app.ui.property.AbstractView;
import app.ui.property.Resources;
import app.ui.property.WrappedComponent;

/**
 * The view listing the problems the model validation found: a tab of the extra views below the
 * editors of the main window (ExtraViewContainer).
 */
@View
@Context(id = "ui.view.extra.ValidationView")
public class ValidationView extends AbstractView {

    /** The failures the last validation found, one constraint status each. */
    private final List<IConstraintStatus> failures = new ArrayList<IConstraintStatus>();

    /** The panel of the view's tab; it shows the table of the last result. */
    private final JPanel panel = new JPanel(new BorderLayout());

    public ValidationView() {
        setPeer(new WrappedComponent(panel));
    }

    /** Lists the failures of the validation's result: element, severity and message of each. */
    public void setResult(IStatus status) {
        failures.clear();
        failures.addAll(ConstraintStatuses.collect(status));
        panel.removeAll();
        panel.add(ValidationResultDialog.createResultTable(failures), BorderLayout.CENTER);
        panel.revalidate();
        panel.repaint();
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
