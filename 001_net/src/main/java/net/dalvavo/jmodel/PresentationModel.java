/*
 * Keeps the view-side state of one label or shape: its element, presentation, part key, integer
 * bounds, style, visibility and value. It reports changes to ChangeHandler listeners through one
 * PropertyChangeSupport. Each setter stores its value, then fires an event named after the
 * property. Every constructor ends in refresh.
 */
package net.dalvavo.jmodel;

import java.beans.PropertyChangeSupport;

import net.dalvavo.golf.control.ChangeHandler;
import net.dalvavo.jomt.jview.DiagramElementView;

import org.eclipse.emf.ecore.EObject;

/**
 * The view-side model of one label or shape: the model element it shows, the presentation it
 * belongs to, an optional key telling which part of the presentation it is (a stereotype name, a
 * compartment entry), and its bounds in view coordinates.
 */
public class PresentationModel implements DiagramElementView {

    /**
     * PropertyChangeSupport drops an event whose old and new values are equal, so setting a field
     * to its current value notifies no listener.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private EObject element;

    private Presentation presentation;

    /**
     * Final, so clear leaves it and a cleared model still names the same part.
     */
    private final Object key;

    /**
     * Width and height are derived as right minus left and bottom minus top; nothing keeps right
     * at or above left.
     */
    private int left;

    private int top;

    private int right;

    private int bottom;

    private boolean visible = true;

    private int style;

    private Object value;

    /**
     * With no presentation, refresh finds no rectangle, and the bounds stay zero.
     */
    public PresentationModel() {
        this(null, null, null);
    }

    public PresentationModel(Presentation presentation) {
        this(presentation == null ? null : presentation.getModel(), presentation, null);
    }

    /**
     * The model of a tree node: its model object, when that is a model element.
     */
    public PresentationModel(DiagramModelObject model) {
        // An object that is both an EObject and a Presentation fills both fields; one that is
        // neither leaves both null.
        this(model.getModelObject() instanceof EObject ? (EObject) model.getModelObject() : null,
                model.getModelObject() instanceof Presentation ? (Presentation) model.getModelObject() : null, null);
    }

    public PresentationModel(EObject element, Presentation presentation) {
        this(element, presentation, null);
    }

    public PresentationModel(EObject element, Presentation presentation, Object key) {
        this.element = element;
        this.presentation = presentation;
        this.key = key;
        // Runs after the presentation is set, so the bounds come from it.
        refresh();
    }

    public EObject getElement() {
        return element;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    /**
     * Which part of the presentation this model shows, or null for the whole presentation.
     */
    public Object getKey() {
        return key;
    }

    public void addPropertyChangeListener(ChangeHandler listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(ChangeHandler listener) {
        changeSupport.removePropertyChangeListener(listener);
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
    public int getRight() {
        return right;
    }

    @Override
    public int getBottom() {
        return bottom;
    }

    /**
     * Bounds set here are overwritten by the next refresh when the presentation is a rectangle
     * one.
     */
    @Override
    public void setLeft(int left) {
        int old = this.left;
        this.left = left;
        changeSupport.firePropertyChange("left", old, left);
    }

    @Override
    public void setTop(int top) {
        int old = this.top;
        this.top = top;
        changeSupport.firePropertyChange("top", old, top);
    }

    @Override
    public void setRight(int right) {
        int old = this.right;
        this.right = right;
        changeSupport.firePropertyChange("right", old, right);
    }

    @Override
    public void setBottom(int bottom) {
        int old = this.bottom;
        this.bottom = bottom;
        changeSupport.firePropertyChange("bottom", old, bottom);
    }

    @Override
    public int getWidth() {
        // For example, left 10 and right 35 give a width of 25.
        return right - left;
    }

    @Override
    public int getHeight() {
        return bottom - top;
    }

    @Override
    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        changeSupport.firePropertyChange("visible", old, visible);
    }

    @Override
    public void setEObject(EObject obj) {
        EObject old = this.element;
        this.element = obj;
        changeSupport.firePropertyChange("element", old, obj);
    }

    @Override
    public Object getModel() {
        return element;
    }

    /**
     * Forgets the element, the presentation and the value.
     */
    @Override
    public void clear() {
        element = null;
        presentation = null;
        value = null;
        // Visible and style are kept.
        left = top = right = bottom = 0;
        // False and true always differ, so this event is never dropped.
        changeSupport.firePropertyChange("clear", false, true);
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public void setStyle(int style) {
        int old = this.style;
        this.style = style;
        changeSupport.firePropertyChange("style", old, style);
    }

    /**
     * Takes the bounds from a rectangle presentation again.
     */
    @Override
    public void refresh() {
        // Other presentations keep their previous bounds.
        if (presentation instanceof RectPresentation) {
            RectPresentation rect = (RectPresentation) presentation;
            // Floor the minimum and ceil the maximum so the integer box covers the whole
            // rectangle: minX 10.4 and maxX 20.2 give left 10 and right 21.
            left = (int) Math.floor(rect.getMinX());
            top = (int) Math.floor(rect.getMinY());
            right = (int) Math.ceil(rect.getMaxX());
            bottom = (int) Math.ceil(rect.getMaxY());
        }
        changeSupport.firePropertyChange("refresh", false, true);
    }

    @Deprecated
    @Override
    public void setLegacyValue(Object value) {
        setValue(value);
    }

    @Override
    public void setValue(Object value) {
        Object old = this.value;
        this.value = value;
        changeSupport.firePropertyChange("value", old, value);
    }

    /**
     * Texts and model elements are accepted as values, and null clears the value.
     */
    @Override
    public boolean isAccepted(Object value) {
        // Other values, numbers for example, are refused here; setValue itself does not check
        // them.
        return value == null || value instanceof String || value instanceof EObject;
    }
}
