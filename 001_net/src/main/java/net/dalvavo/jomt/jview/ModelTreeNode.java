/*
 * Tree node whose text adds a hash code for debugging. A DiagramModelObject user object is printed
 * with the hash code of its model object in parentheses, or of its view object when it has no
 * model object. Any other user object prints as itself.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.jmodel.DiagramModelObject;

public class ModelTreeNode extends DiagramTreeNode {

    private static final long serialVersionUID = -3176133311155474192L;

    @Override
    public String toString() {
        String ret = "";

        // A missing user object prints as the literal text "null".
        if (this.userObject == null) {
            ret = "null";
        } else {
            if (this.userObject instanceof DiagramModelObject) {
                DiagramModelObject dmo = (DiagramModelObject) this.userObject;
                if (dmo.getModelObject() != null) {
                    // Example: an object that prints as Foo and whose model object has hashCode 42
                    // shows as Foo(42); the model object takes precedence over the view object.
                    ret = dmo.toString() + "(" + dmo.getModelObject().hashCode() + ")";
                } else if (dmo.getViewObject() != null) {
                    ret = dmo.toString() + "(" + dmo.getViewObject().hashCode() + ")";
                } else {
                    ret = dmo.toString();
                }
            } else {
                ret = this.userObject.toString();
            }
        }
        return ret;
    }

    public ModelTreeNode() {
    }

    public ModelTreeNode(Object userObject) {
        super(userObject);
    }

    public ModelTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }
}
