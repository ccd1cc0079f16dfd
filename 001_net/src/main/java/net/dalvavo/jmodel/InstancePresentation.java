package net.dalvavo.jmodel;

/**
 * An instance specification drawn as a box.
 */
public interface InstancePresentation extends LabelPresentation {

    void setNameVisible(boolean visible);

    void setTypeVisible(boolean visible);

    /** Nests the instance in the package. */
    default void setOwnerPackage(PackagePresentation owner) {
        setParent(owner);
    }

    /** Nests the instance in the component. */
    default void setParentComponent(ComponentPresentation owner) {
        setParent(owner);
    }

    /** Nests the instance in the component instance. */
    default void setParentComponentInstance(ComponentInstancePresentation owner) {
        setParent(owner);
    }

    /** Nests the instance in the node. */
    default void setParentNode(NodePresentation owner) {
        setParent(owner);
    }

    /** Nests the instance in the node instance. */
    default void setParentNodeInstance(NodeInstancePresentation owner) {
        setParent(owner);
    }
}
