package app.ui.property;

import net.dalvavo.emf.edit.provider.swing.ContentProviderBase;

/**
 * A viewer that shows its elements as a tree.
 */
public interface TreeViewer extends ContentProviderBase.Viewer {

    /**
     * Clears the selection of element, leaving the rest of the selection as it is.
     */
    void deselect(Object element);
}
