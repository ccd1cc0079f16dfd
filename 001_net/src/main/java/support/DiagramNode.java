package support;

import app.ui.property.HitResult;

/**
 * A figure of a diagram view that stands for a node, such as a class box or a hyperlink icon
 * placed on it, as a hit test finds it; its model is what the node shows.
 */
public class DiagramNode extends HitResult {

    public DiagramNode() {
    }

    public DiagramNode(Object model) {
        super(model);
    }
}
