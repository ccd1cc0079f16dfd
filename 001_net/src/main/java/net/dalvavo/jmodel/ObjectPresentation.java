package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Lifeline;

/**
 * An object box of an object diagram.
 */
public interface ObjectPresentation extends InstanceSpecificationPresentation {

    void setNameVisibility(boolean visible);

    void setClassNameVisibility(boolean visible);

    /** The lifeline the object stands for, or null. */
    Lifeline getLifeline();

    default boolean isBaseVisible() {
        return !"false".equals(getStyleMap().get("base.visibility"));
    }

    default void setBaseVisible(boolean value) {
        getStyleMap().put("base.visibility", String.valueOf(value));
    }

    /** The size a new object gets. */
    default double getInitialWidth() {
        return getDefaultWidth();
    }

    default double getInitialHeight() {
        return getDefaultHeight();
    }

    /** The height the object needs for its name and its attribute values. */
    default double getPreferredHeight() {
        return Math.max(getMinHeight(), getLabelHeight() + getBodyHeight());
    }

    /** The same as getLifeline. */
    default Lifeline getLifelineModel() {
        return getLifeline();
    }
}
