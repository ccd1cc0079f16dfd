package app;

import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;

/**
 * Finds the far end of a connector.
 */
public final class EndResolver {

    private EndResolver() {
    }

    /**
     * The other end of the connector the end belongs to; the end itself when the connector has
     * no other end.
     */
    public static ConnectorEnd resolve(ConnectorEnd end) {
        Element owner = end.getOwner();
        if (owner instanceof Connector) {
            for (ConnectorEnd other : ((Connector) owner).getEnds()) {
                if (other != end) {
                    return other;
                }
            }
        }
        return end;
    }
}
