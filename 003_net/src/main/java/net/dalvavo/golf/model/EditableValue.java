package net.dalvavo.golf.model;

/**
 * A value being edited in a panel, which remembers whether it was changed since it was loaded.
 */
public class EditableValue<E> {
    private E value;
    private boolean modified;

    public E getValue() {
        return value;
    }

    /**
     * Sets the value and marks it modified.
     */
    public void setValue(E value) {
        this.value = value;
        this.modified = true;
    }

    public boolean isModified() {
        return modified;
    }
}
