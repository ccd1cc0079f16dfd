package app;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The graph of the differences of a comparison: a node for each difference, and an edge from a
 * difference to each difference it requires.
 */
public class DiffModelBuilder {

    private final List<Diff> diffs = new ArrayList<>();

    /** Takes the differences the graph is made of, in their order. */
    public DiffModelBuilder withDiffs(List<? extends Diff> differences) {
        diffs.clear();
        if (differences != null) {
            diffs.addAll(differences);
        }
        return this;
    }

    /** The differences, in their order. */
    public List<Diff> getNodes() {
        return Collections.unmodifiableList(diffs);
    }

    /** The edges: each difference with a difference among the nodes it requires. */
    public List<Map.Entry<Diff, Diff>> getEdges() {
        List<Map.Entry<Diff, Diff>> edges = new ArrayList<>();
        for (Diff diff : diffs) {
            for (Diff required : diff.getRequires()) {
                if (diffs.contains(required)) {
                    edges.add(new AbstractMap.SimpleImmutableEntry<>(diff, required));
                }
            }
        }
        return edges;
    }

    /**
     * The label of a difference: its kind, the feature it changes and the value it concerns,
     * such as "ADD ownedAttribute name".
     */
    public String getLabel(Diff diff) {
        StringBuilder label = new StringBuilder(String.valueOf(diff.getKind()));
        EStructuralFeature feature = diff instanceof ReferenceChange ? ((ReferenceChange) diff).getReference()
                : diff instanceof AttributeChange ? ((AttributeChange) diff).getAttribute() : null;
        if (feature != null) {
            label.append(' ').append(feature.getName());
        }
        Object value = diff instanceof ReferenceChange ? ((ReferenceChange) diff).getValue()
                : diff instanceof AttributeChange ? ((AttributeChange) diff).getValue() : null;
        if (value instanceof EObject) {
            EObject object = (EObject) value;
            EStructuralFeature name = object.eClass().getEStructuralFeature("name");
            Object text = name == null ? null : object.eGet(name);
            label.append(' ').append(text != null ? text : object.eClass().getName());
        } else if (value != null) {
            label.append(' ').append(value);
        }
        return label.toString();
    }
}
