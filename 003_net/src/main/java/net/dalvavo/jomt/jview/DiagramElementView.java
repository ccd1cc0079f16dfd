package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.WidgetElement;

import org.eclipse.emf.ecore.EObject;

/**
 * Bounds, visibility, style and value of one diagram element view, bound to an EObject through
 * setEObject.
 */
public interface DiagramElementView extends WidgetElement {
    public int getLeft();

    public int getTop();

    public void setLeft(int left);

    public int getRight();

    public int getBottom();

    public void setTop(int top);

    public void setRight(int right);

    public void setVisible(boolean visible);

    public void setBottom(int bottom);

    public void setEObject(EObject obj);

    /** The model element the view is bound to, or null. */
    public Object getModel();

    public void clear();

    public int getWidth();

    public int getHeight();

    public int getStyle();

    public void setStyle(int style);

    public void refresh();

    @Deprecated
    public void setLegacyValue(Object value);

    public void setValue(Object value);

    public boolean isAccepted(Object value);

    /** True when the element's name can be edited here: the view accepts the element. */
    public default boolean canEdit(Object element) {
        return isAccepted(element);
    }

    /** Shows the element in the view so its name can be edited. */
    public default void startEditing(Object element) {
        setValue(element);
        refresh();
    }

    /** True when the view shows a model element, so it can be the target of a selection. */
    public default boolean isSelectionTarget() {
        return getModel() != null;
    }
}
