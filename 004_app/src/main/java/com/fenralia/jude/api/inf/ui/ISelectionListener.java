package com.fenralia.jude.api.inf.ui;

/**
 * Told when a plug-in hands over the object the user selected.
 */
public interface ISelectionListener {

    void notify(IPluginUserObject selected);
}
