package net.dalvavo.jomt.jview;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the trees listing diagrams and their elements; its user object is the item shown.
 */
public class DiagramTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    /** The kind of model the node stands for, such as "package". */
    private String modelType;

    public DiagramTreeNode() {
    }

    public DiagramTreeNode(Object userObject) {
        super(userObject);
    }

    public DiagramTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
}
