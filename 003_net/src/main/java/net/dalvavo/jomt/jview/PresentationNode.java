package net.dalvavo.jomt.jview;

import app.ui.ModelType;
import app.ui.ModelNode;
import net.dalvavo.golf.widget.ModelWidget;

import net.dalvavo.jmodel.DiagramPresentation;

/**
 * Ties a presentation to its node widget and a container of child widgets; both are attached as
 * nodes on construction.
 */
public class PresentationNode extends ModelNode {

    /** presentation */
    protected DiagramPresentation presentation;

    /** node widget */
    protected ModelWidget widget;

    /** child widget list */
    private ModelType childWidgets = new ModelType();

    /**
     * Leaves presentation and widget null; setActive and isActive then throw NullPointerException
     * unless a subclass sets widget.
     */
    PresentationNode() {
    }

    /**
     * @param presentation        presentation
     * @param classifierWidget classifierWidget
     */
    public PresentationNode(DiagramPresentation presentation,
                               ModelWidget classifierWidget) {
        this.presentation = presentation;
        this.widget = classifierWidget;

        // The node widget is added before the child container, so it comes first among the nodes.
        // The widget must also be a ModelType, or the cast throws ClassCastException.
        addNode((ModelType) classifierWidget);
        addNode(childWidgets);
        // presentation must be non-null here. The scene is taken once; setPresentation does not
        // change it.
        setScene(presentation.getScene());
    }

    /**
     * @return the presentation
     */
    public DiagramPresentation getPresentation() {
        return presentation;
    }

    /**
     * @param presentation the presentation to set
     */
    public void setPresentation(DiagramPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @return the nodeWidget
     */
    public ModelWidget getNodeWidget() {
        return widget;
    }

    /**
     * add the child widget that is contained by this.
     * @param widget
     */
    public void addChildWidget(ModelType widget) {
        // No null check here, unlike removeChildWidget.
        childWidgets.addChild(widget);
    }

    /**
     * remove the child widget that is contained by this.
     * @param widget
     */
    public void removeChildWidget(ModelType widget) {
        if (null != widget) {
            childWidgets.removeChild(widget);
        }
    }

    public void clearChildWidgets() {
        childWidgets.removeAllChildren();
    }

    /**
     * @param activate true to activate node.
     */
    public void setActive(boolean activate) {
        // Active state lives only in the node widget; this node keeps none of its own.
        widget.setActive(activate);
    }

    /**
     * @return true if the node is active.
     */
    public boolean isActive() {
        return widget.isActive();
    }

}
