package net.dalvavo.jomt.jutil;

import javax.swing.ImageIcon;

import net.dalvavo.dd.di.Diagram;

/**
 * Icons shown next to diagrams, one per diagram kind.
 */
public final class DiagramIconUtil {

    private DiagramIconUtil() {
    }

    /**
     * The icon is looked up as "icons/diagram/&lt;kind&gt;.png", where the kind is the model class
     * name of the diagram, e.g. icons/diagram/ClassDiagram.png.
     */
    public static ImageIcon getIcon(Diagram diagram) {
        String kind = diagram.eClass().getName();
        return IconLoader.getIcon("icons/diagram/" + kind + ".png");
    }
}
