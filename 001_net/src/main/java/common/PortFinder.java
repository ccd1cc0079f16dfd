package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.Usage;

/**
 * The relationships through which a port provides and requires interfaces: those of the port's
 * type.
 */
public final class PortFinder {

    private PortFinder() {
    }

    /** The interface realizations of the port's type. */
    public static List<InterfaceRealization> getProvidedInterfaceRealizations(Port port) {
        Type type = port.getType();
        if (type instanceof BehavioredClassifier) {
            return new ArrayList<InterfaceRealization>(((BehavioredClassifier) type).getInterfaceRealizations());
        }
        return new ArrayList<InterfaceRealization>();
    }

    /** The usages whose clients include the port's type. */
    public static List<Usage> getRequiredUsages(Port port) {
        List<Usage> usages = new ArrayList<Usage>();
        Type type = port.getType();
        if (type == null) {
            return usages;
        }
        for (Dependency dependency : type.getClientDependencies()) {
            if (dependency instanceof Usage) {
                usages.add((Usage) dependency);
            }
        }
        return usages;
    }
}
