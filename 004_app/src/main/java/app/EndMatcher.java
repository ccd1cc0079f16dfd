package app;

import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Tells whether a connector end attaches to a given port of a given part.
 */
public final class EndMatcher {

    private EndMatcher() {
    }

    /**
     * Whether the end's role is the port and the end goes through the part.
     */
    public static boolean matches(NamedElement partWithPort, ConnectableElement port, ConnectorEnd end) {
        return end != null && end.getRole() == port && end.getPartWithPort() == partWithPort;
    }
}
