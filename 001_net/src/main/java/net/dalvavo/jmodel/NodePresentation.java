package net.dalvavo.jmodel;

/**
 * A node drawn as a cube.
 */
public interface NodePresentation extends ClassifierPresentation {

    /** The diagram elements drawn inside. */
    default java.util.List<net.dalvavo.dd.di.DiagramElement> getDrawnElements() {
        return new java.util.ArrayList<net.dalvavo.dd.di.DiagramElement>(getChildren());
    }
}
