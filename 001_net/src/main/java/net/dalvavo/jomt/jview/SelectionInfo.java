package net.dalvavo.jomt.jview;

import java.util.List;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;

/**
 * What is selected where a drag starts: the model elements, the diagram elements, and the object
 * the selection came from.
 */
public interface SelectionInfo {

    /** The model elements selected; null when the selection holds none. */
    Set<Object> getModelElements();

    /** The diagram elements selected; null when the selection holds none. */
    List<DiagramElement> getDiagramElements();

    /** Where the selection came from. */
    Source getSource();

    /** The selected items: the model elements, else the diagram elements. */
    default net.dalvavo.golf.widget.Selection getSelection() {
        if (getModelElements() != null) {
            return new net.dalvavo.golf.widget.Selection(new java.util.ArrayList<Object>(getModelElements()));
        }
        return new net.dalvavo.golf.widget.Selection(getDiagramElements() != null ? getDiagramElements() : List.of());
    }

    /** The origin of a selection. */
    interface Source {

        /** The object the user selected. */
        Object getObject();
    }
}
