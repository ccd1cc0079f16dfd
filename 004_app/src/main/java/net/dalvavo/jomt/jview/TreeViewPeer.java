package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.TreeWidget;

import org.eclipse.emf.ecore.EObject;

/**
 * Swing side of a tree view of the model. The callers use the names of the defaults below,
 * which forward to what the peer implements.
 */
public interface TreeViewPeer extends TreeWidget {

    int getSelectionMode();

    /** The expand mode of the tree. */
    int getLeadRow();

    void setLeadRow(int mode);

    int getRowModeDefault();

    void expandRowAt(int row);

    void setEditingEnabled(boolean enabled);

    void cancelEditingOf(EObject element);

    void finishEditing();

    /** Selects the node of the object and starts editing it. */
    void editObject(Object object);

    /** Selects the node of the object and shows it. */
    void selectNodeFor(Object object);

    default void selectElement(Object element) {
        selectNodeFor(element);
    }

    /** The same as {@link #selectNodeFor(Object)}; for a selection, for each of its elements. */
    default void select(Object element) {
        for (Object each : element instanceof Selection ? ((Selection) element).getItems() : java.util.List.of(element)) {
            selectNodeFor(each);
        }
    }

    int getRowCount();

    int getSpacing();

    void setSpacing(int spacing);

    default int captureState() {
        return getLeadRow();
    }

    default void restoreState(int state) {
        setLeadRow(state);
    }

    default void setCursorMode(int mode) {
        setLeadRow(mode);
    }

    default void stopEditing() {
        finishEditing();
    }

    default void dispatchToView(Object element) {
        editObject(element);
    }
}
