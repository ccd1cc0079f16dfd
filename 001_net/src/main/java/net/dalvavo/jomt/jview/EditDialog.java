package net.dalvavo.jomt.jview;

/**
 * A dialog editing one item of a mind map list.
 */
public interface EditDialog {
}
