package net.dalvavo.jmodel;

/**
 * A component drawn as a box with the component icon.
 */
public interface ComponentPresentation extends ClassifierPresentation {

    /** The diagram elements drawn inside. */
    default java.util.List<net.dalvavo.dd.di.DiagramElement> getDrawnElements() {
        return new java.util.ArrayList<net.dalvavo.dd.di.DiagramElement>(getChildren());
    }
}
