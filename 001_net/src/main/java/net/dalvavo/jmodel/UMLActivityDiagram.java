package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EObject;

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

    /** The namespace that owns the diagram (its activity, or a package). */
    default EObject getDiagramOwner() {
        return getOwner();
    }

    /** The same as getRowIndex: the first row of the partition grid. */
    default int getStartIndex() {
        return getRowIndex();
    }

    /** The same as getColumnIndex: the first column of the partition grid. */
    default int getEndIndex() {
        return getColumnIndex();
    }

    private java.util.List<ActivityPartitionPresentation> partitions(boolean horizontal) {
        java.util.List<ActivityPartitionPresentation> partitions = new java.util.ArrayList<ActivityPartitionPresentation>();
        for (java.util.Iterator<EObject> it = eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object instanceof ActivityPartitionPresentation
                    && ((ActivityPartitionPresentation) object).isHorizontal() == horizontal) {
                partitions.add((ActivityPartitionPresentation) object);
            }
        }
        return partitions;
    }

    /** The number of horizontal partitions (rows). */
    default int getHorizontalCount() {
        return partitions(true).size();
    }

    /** The number of vertical partitions (columns). */
    default int getVerticalCount() {
        return partitions(false).size();
    }

    /** The same as getHorizontalCount. */
    default int getPartitionRowCount() {
        return getHorizontalCount();
    }

    /** The same as getVerticalCount. */
    default int getPartitionColumnCount() {
        return getVerticalCount();
    }

    /** The left side of the partition grid: the leftmost partition; 0 without partitions. */
    default int getOriginX() {
        double x = Double.MAX_VALUE;
        for (ActivityPartitionPresentation partition : partitions(false)) {
            x = Math.min(x, partition.getX());
        }
        for (ActivityPartitionPresentation partition : partitions(true)) {
            x = Math.min(x, partition.getX());
        }
        return x == Double.MAX_VALUE ? 0 : (int) Math.floor(x);
    }

    /** The top of the partition grid: the topmost partition; 0 without partitions. */
    default int getOriginY() {
        double y = Double.MAX_VALUE;
        for (ActivityPartitionPresentation partition : partitions(false)) {
            y = Math.min(y, partition.getY());
        }
        for (ActivityPartitionPresentation partition : partitions(true)) {
            y = Math.min(y, partition.getY());
        }
        return y == Double.MAX_VALUE ? 0 : (int) Math.floor(y);
    }
}
