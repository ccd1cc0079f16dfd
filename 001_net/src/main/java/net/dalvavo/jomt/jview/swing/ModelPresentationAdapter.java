package net.dalvavo.jomt.jview.swing;

import app.ModelWrapper;

import net.dalvavo.jomt.jview.PresentationDialog;

/**
 * Presents a wrapped model element in a dialog.
 */
public class ModelPresentationAdapter implements PresentationDialog {

    private final ModelWrapper model;

    public ModelPresentationAdapter(ModelWrapper model) {
        this.model = model;
    }

    public ModelWrapper getModel() {
        return model;
    }
}
