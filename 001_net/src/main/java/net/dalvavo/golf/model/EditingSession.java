package net.dalvavo.golf.model;

import net.dalvavo.dd.di.DiagramElement;

/**
 * The transactions a command edits a project's diagrams in, with whether a diagram element may
 * be changed at all.
 */
public interface EditingSession extends ModelTransaction {

    /**
     * True when the element may be changed: the project is writable and the element is not
     * read-only.
     */
    public boolean isEditable(DiagramElement element);
}
