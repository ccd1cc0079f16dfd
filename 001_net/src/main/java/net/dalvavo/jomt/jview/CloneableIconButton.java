package net.dalvavo.jomt.jview;

/**
 * An icon button of the diagram whose state can be copied, so a later state can be compared with
 * it.
 */
public interface CloneableIconButton extends Cloneable {

    /** A copy of the button as it is now. */
    Object clone();
}
