package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;

/**
 * A parameter node on the border of an activity.
 */
public interface ActivityParameterNodePresentation extends ObjectNodePresentation {

    /** The same as getX. */
    default double getPositionX() {
        return getX();
    }

    /** The same as getY. */
    default double getPositionY() {
        return getY();
    }

    /** Where flows attach: the centre. */
    default double getAnchorX() {
        return getCenterX();
    }

    default double getAnchorY() {
        return getCenterY();
    }

    /** The same as getMaxX. */
    default double getRightEdge() {
        return getMaxX();
    }

    /** The same as getMaxY. */
    default double getBottomEdge() {
        return getMaxY();
    }

    /** True when flows end at the node. */
    default boolean hasIncomings() {
        return !getIncomingRelations().isEmpty();
    }

    /** The same as hasIncomings. */
    default boolean hasIncoming() {
        return hasIncomings();
    }

    /** True when flows start at the node. */
    default boolean hasOutgoings() {
        return !getOutgoingRelations().isEmpty();
    }

    /** True for the node of an out, inout or return parameter. */
    default boolean isOutput() {
        if (getModel() instanceof ActivityParameterNode) {
            Parameter parameter = ((ActivityParameterNode) getModel()).getParameter();
            return parameter != null && parameter.getDirection() != ParameterDirectionKind.IN_LITERAL;
        }
        return false;
    }

    /** The same as isOutput. */
    default boolean isOutputNode() {
        return isOutput();
    }

    default void setPlacement(int value) {
        getStyleMap().put("placement", String.valueOf(value));
    }
}
