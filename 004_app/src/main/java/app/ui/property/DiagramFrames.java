package app.ui.property;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.FramePresentation;

/**
 * Finds the frames of diagrams: the rectangle with the diagram's heading that encloses it.
 */
public final class DiagramFrames {

    private DiagramFrames() {
    }

    /**
     * The frame of the diagram, or null when it shows none.
     */
    public static FramePresentation frameOf(Diagram diagram) {
        if (diagram == null) {
            return null;
        }
        for (DiagramElement element : diagram.getElements()) {
            FramePresentation frame = find(element);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    private static FramePresentation find(DiagramElement element) {
        if (element instanceof FramePresentation) {
            return (FramePresentation) element;
        }
        for (DiagramElement child : element.getOwnedObjects()) {
            FramePresentation frame = find(child);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }
}
