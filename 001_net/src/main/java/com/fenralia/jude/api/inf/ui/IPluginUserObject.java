package com.fenralia.jude.api.inf.ui;

/**
 * Marks objects a plug-in puts into the application's selection.
 */
public interface IPluginUserObject {
}
