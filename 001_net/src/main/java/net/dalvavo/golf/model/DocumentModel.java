package net.dalvavo.golf.model;

import java.beans.PropertyChangeListener;

import javax.swing.tree.TreeModel;

/**
 * The document a project view shows. The tree models that show it are registered with it so it
 * keeps them in step with its changes, and listeners follow its named properties, such as
 * "documentName".
 */
public interface DocumentModel {

    /**
     * Registers a tree model that shows this document.
     */
    public void addTreeModel(TreeModel treeModel);

    /**
     * Stops keeping the tree model in step; a tree model not registered is ignored.
     */
    public void removeTreeModel(TreeModel treeModel);

    /**
     * Adds a listener to changes of the named property.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
