package net.dalvavo.jomt.jview;

import net.dalvavo.dd.di.Diagram;

/**
 * An editor tab that shows a diagram as a table.
 */
public interface TableView extends EditorTab {

    /** The diagram the table shows. */
    Diagram getDiagramModel();
}
