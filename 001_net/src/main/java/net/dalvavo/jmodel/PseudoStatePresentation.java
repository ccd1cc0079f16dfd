package net.dalvavo.jmodel;

/**
 * A pseudostate of a state machine diagram, drawn as a small symbol.
 */
public interface PseudoStatePresentation extends StateVertexPresentation {

    default void setTemporary(boolean value) {
        getStyleMap().put("temporary", String.valueOf(value));
    }

    /** The same as update. */
    default void updateView() {
        update();
    }
}
