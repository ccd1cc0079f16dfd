/*
 * A model selection that also returns the selected models as an array.
 */
package app.ui;

public interface SelectedModels extends ModelSelection {
    public Object[] getSelectedModels();
}
