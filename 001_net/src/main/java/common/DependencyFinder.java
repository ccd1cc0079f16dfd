package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The clients of a dependency as diagrams show them: an interface realization also counts the
 * classifier that implements the interface, and a dependency with no clients counts its owner.
 */
public final class DependencyFinder {

    private DependencyFinder() {
    }

    public static List<NamedElement> getClients(Dependency dependency) {
        List<NamedElement> clients = new ArrayList<NamedElement>(dependency.getClients());
        if (dependency instanceof InterfaceRealization) {
            NamedElement implementing = ((InterfaceRealization) dependency).getImplementingClassifier();
            if (implementing != null && !clients.contains(implementing)) {
                clients.add(implementing);
            }
        }
        if (clients.isEmpty() && dependency.getOwner() instanceof NamedElement) {
            clients.add((NamedElement) dependency.getOwner());
        }
        return clients;
    }
}
