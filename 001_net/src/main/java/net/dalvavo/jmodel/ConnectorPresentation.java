/*
 * Presents a connector between parts. Abstract setters switch its labels and ends on and off,
 * while default methods read the visibility flags back from the style map. Other defaults collect
 * the communication messages attached to the connector and reorder its owned objects so that a
 * chosen label comes first.
 */
package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.VisibilityKind;

/**
 * A connector between parts.
 */
public interface ConnectorPresentation extends BinaryRelationPresentation {

    LabelPresentation getNameLabel();

    boolean isEndVisible();

    void setConstraintVisibility(String visibility);

    void setConstraintVisible(boolean visible);

    void setEndVisibility(String visibility);

    void setEndVisibility(boolean visible);

    void setMultiplicityVisibility(String visibility);

    void setMultiplicityVisible(boolean visible);

    void setNameDirectionVisibility(String visibility);

    void setNameDirectionVisible(boolean visible);

    void setRoleNameVisibility(String visibility);

    void setRoleNameVisible(boolean visible);

    void setStereotypeVisibility(String visibility);

    void setStereotypeVisible(boolean visible);

    void setVisibilityKindVisible(boolean visible);

    /** The visibility kind drawn at the connector's ends. */
    void setEndKind(VisibilityKind endKind);

    /**
     * Multiplicities show unless the style holds exactly "false", so an unset key shows them; the
     * two getters below follow the same rule.
     */
    default boolean isMultiplicityVisible() {
        return !"false".equals(getStyleMap().get("multiplicity.visibility"));
    }

    default boolean isNameDirectionVisible() {
        return !"false".equals(getStyleMap().get("name.direction.visibility"));
    }

    /**
     * Role names are read from the "end.visibility" key, not from a key of their own.
     */
    default boolean isRoleNameVisible() {
        return !"false".equals(getStyleMap().get("end.visibility"));
    }

    /** The same as isRoleNameVisible. */
    default boolean isRoleLabelVisible() {
        return isRoleNameVisible();
    }

    /** The messages sent over the connector (on a communication diagram). */
    default java.util.List<CommunicationMessagePresentation> getMessages() {
        java.util.List<CommunicationMessagePresentation> messages = new java.util.ArrayList<CommunicationMessagePresentation>();
        // Only attached relations that are communication messages are kept; other relation lines
        // are skipped.
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            if (relation instanceof CommunicationMessagePresentation) {
                messages.add((CommunicationMessagePresentation) relation);
            }
        }
        return messages;
    }

    /** The diagram the connector lies on. */
    default UMLDiagram getParentDiagram() {
        return getDiagram();
    }

    /** Makes the label the name label: it becomes the first label of the line. */
    default void setNameLabel(LabelPresentation label) {
        LabelPresentation old = getNameLabel();
        if (old != null && old != label) {
            getOwnedObjects().remove(old);
        }
        // The label is taken out before it is inserted at index 0, so it ends up there only once.
        // For example, a label at index 2 moves to index 0 rather than appearing twice.
        getOwnedObjects().remove(label);
        getOwnedObjects().add(0, label);
    }
}
