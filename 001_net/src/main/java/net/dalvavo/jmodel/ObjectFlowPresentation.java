package net.dalvavo.jmodel;

/**
 * An object flow of an activity diagram.
 */
public interface ObjectFlowPresentation extends ActivityEdgePresentation {

    /** Starts the flow at the output pin. */
    default void setSourcePin(OutputPinPresentation pin) {
        setSource(pin);
    }

    /** Ends the flow at the input pin. */
    default void setTargetPin(InputPinPresentation pin) {
        setTarget(pin);
    }
}
