package net.dalvavo.golf.widget;

import java.awt.Component;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramElementView;

/**
 * The selection frame of one diagram element: its bounds, visibility and style, and the
 * presentation or model object it frames. A frame without an object frames nothing.
 */
public class SelectionModel implements DiagramElementView {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean visible = true;
    private int style;
    private EObject eObject;
    private Object value;
    private Component component;

    public SelectionModel() {
    }

    public SelectionModel(Presentation presentation) {
        setValue(presentation);
    }

    public SelectionModel(DiagramModelObject model) {
        setValue(model != null ? model.getModelObject() : null);
    }

    /**
     * The component the frame is drawn on; null until it is shown.
     */
    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    /**
     * Frames nothing and hides the frame.
     */
    public void clearSelection() {
        eObject = null;
        value = null;
        visible = false;
        refresh();
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public void setLeft(int left) {
        this.left = left;
    }

    @Override
    public int getRight() {
        return right;
    }

    @Override
    public int getBottom() {
        return bottom;
    }

    @Override
    public void setTop(int top) {
        this.top = top;
    }

    @Override
    public void setRight(int right) {
        this.right = right;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public void setEObject(EObject obj) {
        this.eObject = obj;
    }

    public EObject getEObject() {
        return eObject;
    }

    @Override
    public Object getModel() {
        return eObject;
    }

    @Override
    public void clear() {
        clearSelection();
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    @Override
    public int getWidth() {
        return right - left;
    }

    @Override
    public int getHeight() {
        return bottom - top;
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Repaints the frame's area of its component.
     */
    @Override
    public void refresh() {
        if (component != null) {
            component.repaint(left, top, Math.max(0, getWidth()) + 1, Math.max(0, getHeight()) + 1);
        }
    }

    @Override
    @Deprecated
    public void setLegacyValue(Object value) {
        setValue(value);
    }

    /**
     * Frames the object; an EObject also becomes the frame's EObject.
     */
    @Override
    public void setValue(Object value) {
        this.value = value;
        if (value instanceof EObject) {
            this.eObject = (EObject) value;
        }
    }

    public Object getValue() {
        return value;
    }

    /**
     * A frame takes model objects only.
     */
    @Override
    public boolean isAccepted(Object value) {
        return value instanceof EObject;
    }

    /**
     * What the frame shows, as a list: the framed object, or nothing.
     */
    public java.util.List<Object> getSelection() {
        java.util.List<Object> selection = new java.util.ArrayList<Object>();
        if (value != null) {
            selection.add(value);
        }
        return selection;
    }

    /** The framed model object as a selection item; null when the frame frames none. */
    public app.SelectionItem getSelectedItem() {
        final EObject model = eObject;
        return model == null ? null : () -> model;
    }

    /** What the frame shows, as an array: the framed object, or nothing. */
    public Object[] getSelectedModels() {
        return getSelection().toArray();
    }

    /**
     * Frames the first object of the list and shows the frame; an empty list clears it.
     */
    public void setSelection(java.util.List<?> selection) {
        if (selection == null || selection.isEmpty()) {
            clearSelection();
            return;
        }
        setValue(selection.get(0));
        visible = true;
        refresh();
    }
}
