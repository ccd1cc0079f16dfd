package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * What new model elements and their dependencies need: a new element without a name gets one
 * that no element of its kind in its facet has yet ("Class0", "Class1", ...), and the
 * dependencies an element takes part in are found from either end.
 */
public final class DependencyUtil {

    private DependencyUtil() {
    }

    /**
     * Names the element when it has no name yet; a named element stays as it is.
     */
    public static void applyDefaults(NamedElement element) {
        if (element == null || element.getName() != null) {
            return;
        }
        Facet facet = NameGenerator.getFacet(element);
        String label = element.eClass().getName();
        element.setName(NameGenerator.generateName(element, facet == null ? null : facet.getSymbolicName(),
                label, label, UMLPackage.Literals.NAMED_ELEMENT__NAME));
    }

    /** Gives a new element of the model its defaults (see {@link #applyDefaults}). */
    public static void registerNewElement(NamedElement element) {
        applyDefaults(element);
    }

    /** Gives a new element of the model its defaults (see {@link #applyDefaults}). */
    public static void initialize(NamedElement element) {
        applyDefaults(element);
    }

    /** Gives a new feature its defaults (see {@link #applyDefaults}). */
    public static void updateDependencies(NamedElement element) {
        applyDefaults(element);
    }

    /**
     * The dependencies the element is a client or a supplier of: those it is a client of first.
     */
    public static List<Dependency> getDependenciesOf(NamedElement element) {
        List<Dependency> dependencies = new ArrayList<Dependency>();
        for (DirectedRelationship relationship : element.getSourceDirectedRelationships(UMLPackage.Literals.DEPENDENCY)) {
            dependencies.add((Dependency) relationship);
        }
        for (DirectedRelationship relationship : element.getTargetDirectedRelationships(UMLPackage.Literals.DEPENDENCY)) {
            if (!dependencies.contains(relationship)) {
                dependencies.add((Dependency) relationship);
            }
        }
        return dependencies;
    }

    /**
     * Whether a usage (realization false) or a realization (realization true) may not be drawn
     * from client to supplier: never from an element to itself, and an interface is realized
     * only by a classifier that has behavior.
     */
    public static boolean isForbidden(NamedElement client, NamedElement supplier, boolean realization) {
        if (client == null || supplier == null || client == supplier) {
            return true;
        }
        return realization && supplier instanceof Interface && !(client instanceof BehavioredClassifier);
    }
}
