package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.Resources;

/**
 * The view listing the problems the model validation found.
 */
public class ValidationView extends AbstractView {

    @Override
    public String getTitle() {
        return Resources.getViewResources().getString("projectview.view.validation.label");
    }

    @Override
    public String getTooltip() {
        return Resources.getViewResources().getString("projectview.view.validation.tooltip");
    }
}
