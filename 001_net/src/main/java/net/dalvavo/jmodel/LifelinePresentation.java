package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A lifeline of a sequence diagram: its head box and the dashed line hanging from it.
 */
public interface LifelinePresentation extends ObjectPresentation {

    /** Where the dashed line starts: the middle of the head box's bottom edge. */
    Point2D2 getLifelineOrigin();

    /** The y where the dashed line starts. */
    double getLifelineTop();

    double getLifelineLength();

    void setLifelineLength(double length);

    void setNameVisibility(boolean visible);

    void setClassNameVisibility(boolean visible);

    // ----------------------------------------------------------------- the line

    /** The UML lifeline shown; null when there is none. */
    default org.eclipse.uml2.uml.Lifeline getLifeline() {
        return getModel() instanceof org.eclipse.uml2.uml.Lifeline ? (org.eclipse.uml2.uml.Lifeline) getModel() : null;
    }

    /** The same as getLifeline. */
    default org.eclipse.uml2.uml.Lifeline getLifelineModel() {
        return getLifeline();
    }

    /** The same as getLifeline. */
    default org.eclipse.uml2.uml.Lifeline getLifelineElement() {
        return getLifeline();
    }

    /** The x of the dashed line: the middle of the head. */
    default double getLineX() {
        return getCenterX();
    }

    /** The same as getLineX. */
    default double getLifelineX() {
        return getLineX();
    }

    /** The same as getLineX. */
    default double getPositionX() {
        return getLineX();
    }

    /** The same as getY. */
    default double getPositionY() {
        return getY();
    }

    /** The same as getLifelineTop. */
    default double getLineTop() {
        return getLifelineTop();
    }

    /** The same as getLifelineTop. */
    default double getLifelineTopY() {
        return getLifelineTop();
    }

    /** The same as getLifelineTop. */
    default double getLifelineStartY() {
        return getLifelineTop();
    }

    /** The same as getLifelineTop. */
    default double getLineStartY() {
        return getLifelineTop();
    }

    /** The same as getLifelineTop. */
    default double getBodyTopY() {
        return getLifelineTop();
    }

    /** The same as getLifelineTop: the bottom of the head. */
    default double getHeadBottom() {
        return getLifelineTop();
    }

    /** The same as getLifelineOrigin. */
    default Point2D2 getHeadBottomPoint() {
        return getLifelineOrigin();
    }

    /** The same as getLifelineOrigin. */
    default Point2D2 getLifelineStart() {
        return getLifelineOrigin();
    }

    /** The same as getLifelineLength. */
    default double getLineLength() {
        return getLifelineLength();
    }

    /** The same as getLifelineLength. */
    default double getLifelineHeight() {
        return getLifelineLength();
    }

    /** The same as setLifelineLength. */
    default void setLifelineHeight(double height) {
        setLifelineLength(height);
    }

    /** The y of the lower end of the dashed line. */
    default double getLineBottom() {
        return getLifelineTop() + getLifelineLength();
    }

    /** The same as getLineBottom. */
    default double getLifelineBottomY() {
        return getLineBottom();
    }

    /** The shortest the line may be: it reaches below its lowest activation and its destruction. */
    default double getMinimumLineLength() {
        double bottom = getLifelineTop();
        for (SequenceMessageEndPresentation activation : getActivations()) {
            bottom = Math.max(bottom, activation.getMaxY() + SequenceMessageEndPresentation.BOTTOM_MARGIN);
        }
        SequenceDestructionPresentation destruction = getDestruction();
        if (destruction != null) {
            bottom = Math.max(bottom, destruction.getMaxY());
        }
        return bottom - getLifelineTop();
    }

    /** The same as getMinimumLineLength. */
    default double getMinLifelineLength() {
        return getMinimumLineLength();
    }

    /** Makes the line long enough for its activations. */
    default void fitLength() {
        if (getLifelineLength() < getMinimumLineLength()) {
            setLifelineLength(getMinimumLineLength());
        }
    }

    /** The same as fitLength. */
    default void fitHeight() {
        fitLength();
    }

    /** The same as fitLength. */
    default void updateHeight() {
        fitLength();
    }

    /** Gives the lifelines the length of this one. */
    default void applyLengthTo(List<LifelinePresentation> lifelines) {
        for (LifelinePresentation lifeline : lifelines) {
            lifeline.setLifelineLength(getLifelineLength());
        }
    }

    /** Places the head's text at the given x within the head (the x of its label offset). */
    default void setOriginX(double x) {
        setLabelOffset(new net.dalvavo.golf.geom2D.Offset(x, getLabelOffset().getY()));
    }

    /** Puts the top of the line at the point. */
    default void setAnchorPoint(java.awt.geom.Point2D point) {
        setLocation(new net.dalvavo.golf.geom2D.GeomPoint(point.getX() - getWidth() / 2, point.getY() - getHeight()));
    }

    /** The height of the head's text with its margins. */
    default double getLabelHeight() {
        return getTextHeight() + getTopMargin() + getBottomMargin();
    }

    /** The height taken below the line by the destruction mark; 0 without one. */
    default double getFooterHeight() {
        SequenceDestructionPresentation destruction = getDestruction();
        return destruction == null ? 0 : destruction.getHeight();
    }

    /** The same as getDefaultWidth. */
    default double getDefaultHeadWidth() {
        return getDefaultWidth();
    }

    /** The same as getDefaultHeight. */
    default double getDefaultHeadHeight() {
        return getDefaultHeight();
    }

    /** The direction of the line in degrees; 0 for one hanging down. */
    default double getOrientation() {
        String value = getStyleMap().get("orientation");
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the class the lifeline stands for is shown in its head. */
    default boolean isBaseVisible() {
        return !"false".equals(getStyleMap().get("base.visibility"));
    }

    /** Whether the head is drawn small. */
    default boolean isCompact() {
        return "true".equals(getStyleMap().get("compact"));
    }

    /** The labels nested in the lifeline. */
    default List<LabelPresentation> getLabels() {
        List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>();
        for (Presentation child : getChildren()) {
            if (child instanceof LabelPresentation && !(child instanceof SequenceMessageEndPresentation)) {
                labels.add((LabelPresentation) child);
            }
        }
        return labels;
    }

    /** Adds the lifeline to the list and gives the list back. */
    default <T> List<T> collectLifelines(List<T> lifelines) {
        @SuppressWarnings("unchecked")
        T element = (T) this;
        if (!lifelines.contains(element)) {
            lifelines.add(element);
        }
        return lifelines;
    }

    // ----------------------------------------------------------------- activations

    /** The activations on the line (not those nested in others), from top to bottom. */
    default List<SequenceMessageEndPresentation> getActivations() {
        List<SequenceMessageEndPresentation> activations = new java.util.ArrayList<SequenceMessageEndPresentation>();
        for (Presentation child : getChildren()) {
            if (child instanceof SequenceMessageEndPresentation) {
                activations.add((SequenceMessageEndPresentation) child);
            }
        }
        activations.sort(java.util.Comparator.comparingDouble(SequenceMessageEndPresentation::getY));
        return activations;
    }

    /** The topmost activation; null for none. */
    default SequenceMessageEndPresentation getFirstEnd() {
        List<SequenceMessageEndPresentation> activations = getActivations();
        return activations.isEmpty() ? null : activations.get(0);
    }

    /** The same as getFirstEnd. */
    default SequenceMessageEndPresentation getTopEnd() {
        return getFirstEnd();
    }

    /** The same as getFirstEnd. */
    default SequenceMessageEndPresentation getMessageEnd() {
        return getFirstEnd();
    }

    /** The same as getFirstEnd: the activation a new message goes to next. */
    default SequenceMessageEndPresentation getNextEnd() {
        return getFirstEnd();
    }

    /** The activation that reaches lowest; null for none. */
    default SequenceMessageEndPresentation getLastEnd() {
        SequenceMessageEndPresentation last = null;
        for (SequenceMessageEndPresentation activation : getActivations()) {
            if (last == null || activation.getMaxY() >= last.getMaxY()) {
                last = activation;
            }
        }
        return last;
    }

    /** The same as getLastEnd. */
    default SequenceMessageEndPresentation getLastMessageEnd() {
        return getLastEnd();
    }

    /** The same as getLastEnd. */
    default SequenceMessageEndPresentation getLowestActivation() {
        return getLastEnd();
    }

    /** Adds the activations that start at or below y to the list and gives the list back. */
    default List<SequenceMessageEndPresentation> getEndsBelow(double y, List<SequenceMessageEndPresentation> ends) {
        for (SequenceMessageEndPresentation activation : getActivations()) {
            if (activation.getY() >= y && !ends.contains(activation)) {
                ends.add(activation);
            }
        }
        return ends;
    }

    /** The activation started by a message that creates the lifeline's participant; null for none. */
    default SequenceMessageEndPresentation getCreationActivation() {
        for (SequenceMessageEndPresentation activation : getActivations()) {
            if (activation.isCreated()) {
                return activation;
            }
        }
        return null;
    }

    /**
     * The activation the lifeline's messages are counted at: the creation activation, else the
     * topmost one; null when the lifeline has no activation.
     */
    default SequenceMessageEndPresentation getMessageContainer() {
        SequenceMessageEndPresentation created = getCreationActivation();
        return created != null ? created : getFirstEnd();
    }

    /** The same as getCreationActivation. */
    default SequenceMessageEndPresentation getCreateEnd() {
        return getCreationActivation();
    }

    /** The same as getCreationActivation. */
    default SequenceMessageEndPresentation getCreateMessageEnd() {
        return getCreationActivation();
    }

    /** The activation started by a message that destroys the participant; null for none. */
    default SequenceMessageEndPresentation getDestroyActivation() {
        for (SequenceMessageEndPresentation activation : getActivations()) {
            SequenceMessagePresentation activator = activation.getActivatorMessage();
            if (activator != null && activator.isDestroy()) {
                return activation;
            }
        }
        return null;
    }

    /** The same as getDestroyActivation. */
    default SequenceMessageEndPresentation getDestroyEnd() {
        return getDestroyActivation();
    }

    /** The destruction mark at the end of the line; null for none. */
    default SequenceDestructionPresentation getDestruction() {
        for (Presentation child : getChildren()) {
            if (child instanceof SequenceDestructionPresentation) {
                return (SequenceDestructionPresentation) child;
            }
        }
        for (SequenceMessageEndPresentation activation : getActivations()) {
            for (Presentation child : activation.getChildren()) {
                if (child instanceof SequenceDestructionPresentation) {
                    return (SequenceDestructionPresentation) child;
                }
            }
        }
        return null;
    }

    default boolean hasDestruction() {
        return getDestruction() != null;
    }

    /** True when the participant is destroyed: the line ends with a destruction mark. */
    default boolean isDestroyed() {
        return hasDestruction();
    }

    /** The same as isDestroyed. */
    default boolean isTerminated() {
        return hasDestruction();
    }

    /** The lowest activation that lies above all of the messages and is not attached to them; null for none. */
    default SequenceMessageEndPresentation findUpperStartLimit(List<SequenceMessagePresentation> messages) {
        double top = Double.MAX_VALUE;
        for (SequenceMessagePresentation message : messages) {
            top = Math.min(top, message.getMessageY());
        }
        SequenceMessageEndPresentation limit = null;
        for (SequenceMessageEndPresentation activation : getActivations()) {
            if (activation.getMaxY() < top && !attachedToAny(activation, messages)) {
                limit = activation;
            }
        }
        return limit;
    }

    /** The same as findUpperStartLimit. */
    default SequenceMessageEndPresentation findUpperEndLimit(List<SequenceMessagePresentation> messages) {
        return findUpperStartLimit(messages);
    }

    /** The highest activation that lies below all of the messages and is not attached to them; null for none. */
    default SequenceMessageEndPresentation findLowerStartLimit(List<SequenceMessagePresentation> messages) {
        double bottom = -Double.MAX_VALUE;
        for (SequenceMessagePresentation message : messages) {
            bottom = Math.max(bottom, message.getMessageY());
        }
        for (SequenceMessageEndPresentation activation : getActivations()) {
            if (activation.getY() > bottom && !attachedToAny(activation, messages)) {
                return activation;
            }
        }
        return null;
    }

    /** The same as findLowerStartLimit. */
    default SequenceMessageEndPresentation findLowerEndLimit(List<SequenceMessagePresentation> messages) {
        return findLowerStartLimit(messages);
    }

    private static boolean attachedToAny(SequenceMessageEndPresentation activation, List<SequenceMessagePresentation> messages) {
        for (SequenceMessagePresentation message : activation.getMessages()) {
            if (messages.contains(message)) {
                return true;
            }
        }
        return false;
    }

    /** Lays the activations out again and makes the line long enough for them. */
    default void arrangeActivations() {
        for (SequenceMessageEndPresentation activation : getActivations()) {
            activation.layout();
            activation.adjustPosition();
        }
        fitLength();
    }

    /** The same as arrangeActivations. */
    default void refreshActivations() {
        arrangeActivations();
    }

    /** The same as arrangeActivations. */
    default void updateEnds() {
        arrangeActivations();
    }

    /** The same as arrangeActivations. */
    default void updateStates() {
        arrangeActivations();
    }

    /** The same as arrangeActivations. */
    default void updateFragments() {
        arrangeActivations();
    }

    /** The same as arrangeActivations. */
    default void updateLifeline() {
        arrangeActivations();
    }

    /** The same as arrangeActivations. */
    default void relayout() {
        arrangeActivations();
    }

    /** The same as arrangeActivations. */
    default void adjustSelf() {
        arrangeActivations();
    }

    /** The same as setLifelineLength. */
    default void setLineLength(double length) {
        setLifelineLength(length);
    }
}
