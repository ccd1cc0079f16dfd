package net.dalvavo.jmodel;

/**
 * A transition between two vertices of a state machine diagram.
 */
public interface TransitionPresentation extends BinaryRelationPresentation {

    /** The same as {@link #getSourcePresentation()}. */
    default JomtPresentation getFromPresentation() {
        return getSourcePresentation();
    }

    /** The same as {@link #getTargetPresentation()}. */
    default JomtPresentation getToPresentation() {
        return getTargetPresentation();
    }
}
