package net.dalvavo.jmodel;

/**
 * An activity diagram.
 */
public interface UMLActivityDiagram extends UMLDiagram {

    /** Number of swimlane rows. */
    int getRowIndex();

    /** Number of swimlane columns. */
    int getColumnIndex();
}
