package app.menu.handlers;

import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StyleUtil;

/**
 * Tells flowcharts, activity diagrams drawn in the flowchart style, from other diagrams.
 */
public final class FlowchartChecker {

    private static final String FLOWCHART = "flowchart";

    private FlowchartChecker() {
    }

    /**
     * Whether the diagram, or the diagram the presentation lies on, has the flowchart style.
     */
    public static boolean isFlowchart(Object element) {
        Object diagram = element instanceof Presentation ? ((Presentation) element).getDiagram() : element;
        return diagram != null && FLOWCHART.equals(StyleUtil.getStyleType(diagram));
    }
}
