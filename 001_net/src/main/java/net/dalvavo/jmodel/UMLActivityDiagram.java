package net.dalvavo.jmodel;

/**
 * An activity diagram.
 */
public interface UMLActivityDiagram extends UMLDiagram {

    /** Number of swimlane rows. */
    int getRowIndex();

    /** Number of swimlane columns. */
    int getColumnIndex();

    /** The activity the diagram shows: its owner, when that is an activity; else null. */
    default org.eclipse.uml2.uml.Activity getActivity() {
        Object owner = getOwner();
        return owner instanceof org.eclipse.uml2.uml.Activity ? (org.eclipse.uml2.uml.Activity) owner : null;
    }
}
