package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.UMLPackage;

import common.InverseReferences;

/**
 * Facts about dependencies that the diagrams need: the ports that carry an interface realization
 * or a usage, and whether a dependency has lost an end.
 */
public final class DependencyChecks {

    private DependencyChecks() {
    }

    /**
     * The ports typed by a client of the dependency: a port provides the interfaces its type
     * realizes and requires those its type uses.
     */
    public static List<Port> getPorts(Dependency dependency) {
        List<Port> ports = new ArrayList<Port>();
        for (NamedElement client : dependency.getClients()) {
            for (Port port : InverseReferences.find(client, UMLPackage.Literals.TYPED_ELEMENT__TYPE, Port.class)) {
                if (!ports.contains(port)) {
                    ports.add(port);
                }
            }
        }
        return ports;
    }

    /**
     * Whether the dependency can go: it has no client or no supplier left in a model.
     */
    public static boolean isRemovable(Dependency dependency) {
        if (dependency == null) {
            return false;
        }
        return !hasEnd(dependency.getClients()) || !hasEnd(dependency.getSuppliers());
    }

    private static boolean hasEnd(List<NamedElement> ends) {
        for (NamedElement end : ends) {
            if (end != null && !end.eIsProxy() && end.eResource() != null) {
                return true;
            }
        }
        return false;
    }
}
