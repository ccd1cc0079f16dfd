/*
 * Creates an object node on an activity diagram, using a central buffer node as the model element.
 * The presentation is sized from the default size utilities when they are enabled; otherwise its
 * height is computed from the text height.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.Resources;

import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateObjectNodeCommand extends CreateActivityNodeCommand {

    @Override
    protected void adjustSize() {
        ObjectNodePresentation oNode = (ObjectNodePresentation) this
                .getPresentation();
        setNodeSize(oNode);
    }

    /**
     * With default sizes enabled, auto-size is turned off and the configured width and height are
     * applied. Otherwise auto-size stays on, the width is kept, and the height is margins plus
     * text. Example: a text height of 12 gives 5 + 12 + 3 = 20.
     */
    protected void setNodeSize(ObjectNodePresentation node) {
        JomtDefaultSizeUtilities util = CommandFactory
                .createDefaultSizeUtilities(node);
        if (util.isDefaultSizeEnabled()) {
            node.setAutoSize(false);
            node.setWidth(util.getDefaultWidth());
            node.setHeight(util.getDefaultHeight());
        } else {
            node.setAutoSize(true);
            double width = node.getWidth();
            // top margin + text height + bottom margin
            double height = 5.0
                    + node.getTextHeight() + 3.0;
            node.setWidth(width);
            node.setHeight(height);
        }
    }

    @Override
    protected ActivityNode createNode() {
        return UMLFactory.eINSTANCE.createCentralBufferNode();
    }

    @Override
    protected String getDefaultName(ActivityNode node) {
        // The bundle's label for "uml.object.node.label" is passed as the third argument of
        // getLocalizedName.
        return getLocalizedName(node, "uml.object.node.label",
                Resources.getBundle().getString("uml.object.node.label"));
    }

    @Override
    protected void configureNode() {
        // Do nothing
    }

}
