package net.dalvavo.jmodel;

/**
 * A link between instance specifications.
 */
public interface InstanceSpecificationLinkPresentation extends BinaryRelationPresentation {

    /** The labels of the link's ends (role names). */
    default java.util.List<LabelPresentation> getRoleNameLabels() {
        return getPropertyLabels();
    }
}
