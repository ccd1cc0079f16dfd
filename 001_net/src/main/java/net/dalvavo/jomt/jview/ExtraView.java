package net.dalvavo.jomt.jview;

/**
 * The view below the editors that holds the panels of results, such as the validation results.
 */
public interface ExtraView {

    /** The panel of the validation results; null when the view has none. */
    ExtraViewPanel getValidationPanel();

    /** Brings the panel to the front. */
    void showPanel(ExtraViewPanel panel);
}
