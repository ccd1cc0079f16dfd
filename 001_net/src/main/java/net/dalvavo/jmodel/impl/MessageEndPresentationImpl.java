package net.dalvavo.jmodel.impl;

import org.eclipse.emf.ecore.EClass;

/**
 * Base of the ends of messages: the activation boxes on lifelines that messages start and end at. An end may be selected on its own in the editor (to move it);
 * that state belongs to the editing session and is not stored.
 */
public abstract class MessageEndPresentationImpl extends RectPresentationImpl {
    private transient boolean selected;

    protected MessageEndPresentationImpl(EClass eClass) {
        super(eClass);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
