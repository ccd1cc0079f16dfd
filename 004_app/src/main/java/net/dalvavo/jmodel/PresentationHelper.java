package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/**
 * Stacking of the presentations of a diagram.
 */
public final class PresentationHelper {

    private PresentationHelper() {
    }

    /**
     * The depth of the front-most presentation of the diagram, 0 for an empty diagram. One less
     * puts a new presentation in front of all others.
     */
    public static int getDepth(Diagram diagram) {
        int front = 0;
        boolean found = false;
        for (DiagramElement element : diagram.getDiagramElements()) {
            if (element instanceof JomtPresentation) {
                int depth = ((JomtPresentation) element).getDepth();
                front = found ? Math.min(front, depth) : depth;
                found = true;
            }
        }
        return front;
    }

    /** The greatest stacking depth of the presentations on the diagram; 0 for an empty diagram. */
    public static int getMaxLayer(Diagram diagram) {
        int back = 0;
        boolean found = false;
        for (DiagramElement element : diagram.getDiagramElements()) {
            if (element instanceof JomtPresentation) {
                int depth = ((JomtPresentation) element).getDepth();
                back = found ? Math.max(back, depth) : depth;
                found = true;
            }
        }
        return back;
    }

    /**
     * The number of stacking layers in use on the diagram: the count of distinct depths of its
     * presentations; 0 for an empty diagram.
     */
    public static int getLayerCount(Diagram diagram) {
        java.util.Set<Integer> depths = new java.util.HashSet<Integer>();
        for (DiagramElement element : diagram.getDiagramElements()) {
            if (element instanceof JomtPresentation) {
                depths.add(((JomtPresentation) element).getDepth());
            }
        }
        return depths.size();
    }

    /**
     * The presentations on the holder's diagram, in the diagram's order; none when the holder or
     * its diagram is missing.
     */
    public static Presentation[] getPresentations(ModelHolder holder) {
        java.util.List<Presentation> presentations = new java.util.ArrayList<Presentation>();
        Diagram diagram = holder != null ? holder.getDiagram() : null;
        if (diagram != null) {
            for (DiagramElement element : diagram.getDiagramElements()) {
                if (element instanceof Presentation) {
                    presentations.add((Presentation) element);
                }
            }
        }
        return presentations.toArray(new Presentation[0]);
    }
}
