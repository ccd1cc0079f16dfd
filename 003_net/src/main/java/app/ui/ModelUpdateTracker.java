package app.ui;

import app.ui.ModelChangeEvent;
import app.ui.property.AppContext;
import net.dalvavo.golf.model.ModelChangeListener;

/**
 * The class to check model changes.
 */
public class ModelUpdateTracker implements ModelChangeListener {

    private boolean updated;

    public ModelUpdateTracker() {
        // Requires a current project at construction and listens to that project's model only.
        AppContext.projectManager.getCurrentProject().model.addChangeListener(this);
    }

    /**
     * Marks that something is changed in a model tree
     *
     * @param changes the change event
     */
    public void onChange(ModelChangeEvent changes) {
        // The flag stays set until clearUpdate; any number of changes count as one.
        updated = true;
    }

    /**
     * Check modification
     *
     * @return updated
     */
    public boolean isUpdate() {
        return updated;
    }

    public void clearUpdate() {
        updated = false;
    }
}
