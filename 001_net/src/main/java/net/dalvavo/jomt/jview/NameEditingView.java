package net.dalvavo.jomt.jview;

/**
 * A view that edits names through its name editing support.
 */
public interface NameEditingView extends NameEditingSupport {
}
