package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.SelectionModel;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The tab of an open diagram: its canvas and the editing domain its changes run in.
 */
public interface DiagramTab {

    /** The canvas the diagram is drawn on. */
    Canvas getCanvas();

    /** The editing domain of the diagram's project. */
    EditingDomain getDomain();

    /** The canvas of a diagram tab, as far as commands read it. */
    interface Canvas {

        /** The selection on the canvas, or null when it keeps none. */
        SelectionModel getSelection();
    }
}
