package net.dalvavo.jomt.jview;

import app.ui.ModelProvider;

import org.eclipse.emf.common.notify.Notifier;

/**
 * A model provider whose view can be refreshed and whose changes can be applied.
 */
public interface Updatable extends ModelProvider {
    public void refreshView();

    public void applyChanges();

    /**
     * Brings the view up to date with a change of the feature of the notifier; nulls mean any change.
     */
    public void update(Notifier notifier, Object feature);
}
