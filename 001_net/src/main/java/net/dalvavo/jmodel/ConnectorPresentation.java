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
}
