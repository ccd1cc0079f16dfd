package common;

import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;

/**
 * The connector an end belongs to and the end at its other side.
 */
public final class ConnectorFinder {

    private ConnectorFinder() {
    }

    public static Connector getConnector(ConnectorEnd end) {
        return end.getOwner() instanceof Connector ? (Connector) end.getOwner() : null;
    }

    /** The other end of a binary connector; null for a connector with more or fewer ends. */
    public static ConnectorEnd getOppositeEnd(ConnectorEnd end) {
        Connector connector = getConnector(end);
        if (connector == null || connector.getEnds().size() != 2) {
            return null;
        }
        ConnectorEnd first = connector.getEnds().get(0);
        return first == end ? connector.getEnds().get(1) : first;
    }
}
