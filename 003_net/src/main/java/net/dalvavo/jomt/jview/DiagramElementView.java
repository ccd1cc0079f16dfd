package net.dalvavo.jomt.jview;

import app.menu.handlers.DiagramItem;
import net.dalvavo.golf.widget.WidgetElement;

import org.eclipse.emf.ecore.EObject;

/**
 * Bounds, visibility, style and value of one diagram element view, bound to an EObject through
 * setEObject.
 */
public interface DiagramElementView extends WidgetElement {
    /** State bits kept in the style above the low bits the element kinds use. */
    public static final int SELECTED = 1 << 16;

    public static final int HIGHLIGHTED = 1 << 17;

    public static final int EDITING = 1 << 18;

    public static final int FOCUSED = 1 << 19;

    public static final int ACTIVE = 1 << 20;

    public static final int HOVERED = 1 << 21;

    public static final int MODIFIED = 1 << 22;

    public static final int DISABLED = 1 << 23;

    public static final int SELECTION_HIDDEN = 1 << 24;

    public static final int HIDDEN = 1 << 25;

    public static final int LOCKED = 1 << 26;

    public static final int READ_ONLY = 1 << 27;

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

    /** True when all bits of the flag are set in the style. */
    public default boolean hasFlag(int flag) {
        return (getStyle() & flag) == flag;
    }

    private void setFlag(int flag, boolean on) {
        int style = on ? getStyle() | flag : getStyle() & ~flag;
        if (style != getStyle()) {
            setStyle(style);
            refresh();
        }
    }

    public default boolean isVisible() {
        return !hasFlag(HIDDEN);
    }

    /** Shows or hides the view on the diagram without unbinding it. */
    public default void setShowing(boolean showing) {
        setFlag(HIDDEN, !showing);
    }

    public default boolean isLocked() {
        return hasFlag(LOCKED);
    }

    public default boolean isReadOnly() {
        return hasFlag(READ_ONLY);
    }

    public default void setSelected(boolean selected) {
        setFlag(SELECTED, selected);
    }

    public default void setHighlighted(boolean highlighted) {
        setFlag(HIGHLIGHTED, highlighted);
    }

    public default void setEditing(boolean editing) {
        setFlag(EDITING, editing);
    }

    public default void setFocused(boolean focused) {
        setFlag(FOCUSED, focused);
    }

    public default void setActive(boolean active) {
        setFlag(ACTIVE, active);
    }

    public default void setHovered(boolean hovered) {
        setFlag(HOVERED, hovered);
    }

    /** Marks the view's text as changed by the user since editing started. */
    public default void setModified(boolean modified) {
        setFlag(MODIFIED, modified);
    }

    public default void setEnabled(boolean enabled) {
        setFlag(DISABLED, !enabled);
    }

    /** Shows or hides the selection marks of a selected view. */
    public default void setSelectionVisible(boolean visible) {
        setFlag(SELECTION_HIDDEN, !visible);
    }

    /** True when the name of the element shown can be edited in place. */
    public default boolean canEditName() {
        return isVisible() && !isLocked() && !isReadOnly() && canEdit(getModel());
    }

    public default boolean isRenameEnabled() {
        return canEditName();
    }

    /**
     * The field the view's text is typed in while it is edited in place: the one of the target
     * the current diagram editor edits; an empty field when nothing is edited.
     */
    public default javax.swing.JTextField getTextField() {
        DiagramView view = app.ui.property.AppContext.EDITING == null ? null : app.ui.property.AppContext.EDITING.getCurrentView();
        DiagramEditor editor = view == null ? null : view.getDiagramEditor();
        app.ui.property.EditTarget target = editor == null ? null : editor.getSelectedTarget();
        return target != null ? target.getTextField() : new javax.swing.JTextField();
    }

    /** The item that holds this view, when the view is a diagram item; else null. */
    public default DiagramItem getOwnerItem() {
        return this instanceof DiagramItem ? ((DiagramItem) this).getOwnerItem() : null;
    }

    public default DiagramItem getOwner() {
        return getOwnerItem();
    }
}
