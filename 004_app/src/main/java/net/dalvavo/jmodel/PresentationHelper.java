package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/**
 * Stacking of the presentations of a diagram.
 */
public final class PresentationHelper {

    private PresentationHelper() {
    }

    /**
     * The depth of the front-most presentation of the diagram, 0 for an empty diagram. One less
     * puts a new presentation in front of all others.
     */
    public static int getDepth(Diagram diagram) {
        int front = 0;
        boolean found = false;
        for (DiagramElement element : diagram.getDiagramElements()) {
            if (element instanceof JomtPresentation) {
                int depth = ((JomtPresentation) element).getDepth();
                front = found ? Math.min(front, depth) : depth;
                found = true;
            }
        }
        return front;
    }

    /** The greatest stacking depth of the presentations on the diagram; 0 for an empty diagram. */
    public static int getMaxLayer(Diagram diagram) {
        int back = 0;
        boolean found = false;
        for (DiagramElement element : diagram.getDiagramElements()) {
            if (element instanceof JomtPresentation) {
                int depth = ((JomtPresentation) element).getDepth();
                back = found ? Math.max(back, depth) : depth;
                found = true;
            }
        }
        return back;
    }

    /**
     * The number of stacking layers in use on the diagram: the count of distinct depths of its
     * presentations; 0 for an empty diagram.
     */
    public static int getLayerCount(Diagram diagram) {
        java.util.Set<Integer> depths = new java.util.HashSet<Integer>();
        for (DiagramElement element : diagram.getDiagramElements()) {
            if (element instanceof JomtPresentation) {
                depths.add(((JomtPresentation) element).getDepth());
            }
        }
        return depths.size();
    }

    /**
     * The presentations on the holder's diagram, in the diagram's order; none when the holder or
     * its diagram is missing.
     */
    public static Presentation[] getPresentations(ModelHolder holder) {
        java.util.List<Presentation> presentations = new java.util.ArrayList<Presentation>();
        Diagram diagram = holder != null ? holder.getDiagram() : null;
        if (diagram != null) {
            for (DiagramElement element : diagram.getDiagramElements()) {
                if (element instanceof Presentation) {
                    presentations.add((Presentation) element);
                }
            }
        }
        return presentations.toArray(new Presentation[0]);
    }

    /** Deleting the presentation takes at once when nothing else depends on it; otherwise it waits for the others. */
    public static boolean shouldRemoveImmediately(Presentation presentation) {
        return presentation.getDependents().isEmpty();
    }

    /** True when none of the remaining dependents is an anchor that ties an association class to its path. */
    public static boolean isOrphaned(java.util.ListIterator<?> dependents) {
        while (dependents.hasNext()) {
            Object dependent = dependents.next();
            if (dependent instanceof AssociationClassAnchorPresentation
                    && ((AssociationClassAnchorPresentation) dependent).getTargetPresentation() != null) {
                return false;
            }
        }
        return true;
    }

    /** The presentations with the ones nested in them and, when they are to be removed, the lines attached to them. */
    public static Presentation[] collectTargets(Presentation[] presentations, boolean isRemove) {
        java.util.Set<Presentation> targets = new java.util.LinkedHashSet<Presentation>();
        for (Presentation presentation : presentations) {
            targets.add(presentation);
            for (java.util.Iterator<org.eclipse.emf.ecore.EObject> it = presentation.eAllContents(); it.hasNext();) {
                org.eclipse.emf.ecore.EObject nested = it.next();
                if (nested instanceof Presentation) {
                    targets.add((Presentation) nested);
                }
            }
        }
        if (isRemove) {
            for (Presentation presentation : new java.util.ArrayList<Presentation>(targets)) {
                targets.addAll(presentation.getAttachedRelations());
            }
        }
        return targets.toArray(new Presentation[0]);
    }

    /** The presentations with the lines that run between two of them. */
    public static Presentation[] expandSelection(Presentation[] presentations) {
        java.util.List<Presentation> selection = new java.util.ArrayList<Presentation>(java.util.Arrays.asList(presentations));
        for (Presentation presentation : presentations) {
            for (BinaryRelationPresentation relation : presentation.getAttachedRelations()) {
                if (!selection.contains(relation) && selection.contains(relation.getSourcePresentation())
                        && selection.contains(relation.getTargetPresentation())) {
                    selection.add(relation);
                }
            }
        }
        return selection.toArray(new Presentation[0]);
    }

    /** Adds to the list the lines that lost an end with the removed presentations, and gives it back. */
    public static <T> java.util.List<T> afterRemoval(java.util.List<Presentation> removed, java.util.List<T> lines) {
        for (Presentation presentation : removed) {
            for (BinaryRelationPresentation relation : presentation.getAttachedRelations()) {
                @SuppressWarnings("unchecked")
                T line = (T) relation;
                if (!removed.contains(relation) && !lines.contains(line)) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }
}
