/*
 * Convert target for mind-map topic shapes that reports the package name of the model element
 * behind a shape's diagram and marks every row as not selectable.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.DiagramElements;

import java.util.Set;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Namespace;

/**
 * ConvertTarget for elements refer to MMTopicShape.
 */
public class MindmapTopicConvertTarget extends ConvertTargetBase {
    private static final long serialVersionUID = 3931071563948873444L;

    public MindmapTopicConvertTarget(Set elements, Diagram diagram, String diagramKey) {
        super(elements, diagram, diagramKey);
    }

    /**
     * Convert table cell to package name where element belongs to.
     */
    protected String getPackageName() {
        if (elements == null) {
            return "";
        }
        // Elements that are not MMTopicShape are skipped; the first shape whose diagram's model
        // element is a Namespace decides the result, and if none qualifies the name is empty.
        for (Object element : elements) {
            if (!(element instanceof MMTopicShape)) {
                continue;
            }
            MMTopicShape shape = (MMTopicShape) element;
            MMDiagram diagram = (MMDiagram) DiagramElements.getModelOf(shape);
            EObject umlElement = diagram.getModelElement();
            if (umlElement instanceof Namespace) {
                // Unless the namespace passes the Package test, it is replaced by its
                // getNearestPackage result before PackageNames turns it into a name.
                if (!(umlElement instanceof Package)) {
                    umlElement = ((Namespace) umlElement).getNearestPackage();
                }
                return PackageNames.nameOf((Namespace) umlElement);
            }
        }
        return "";
    }

    /**
     * Convert row is not selectable.
     */
    protected boolean isItemSelectable(int index) {
        return false;
    }
}
