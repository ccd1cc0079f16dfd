package app.ui.property;

import java.util.List;

import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.UMLPackage;

import common.InverseReferences;

/**
 * Helpers on connectors, among them the connectors between the lifelines of an interaction,
 * which carry its messages.
 */
public final class ConnectorUtil {

    private ConnectorUtil() {
    }

    /** The connector the end belongs to. */
    public static Connector getConnector(ConnectorEnd end) {
        return end == null ? null : (Connector) end.getOwner();
    }

    /** Whether the connector joins lifelines: it is owned by an interaction. */
    public static boolean isLifelineConnector(Connector connector) {
        return connector != null && connector.getOwner() instanceof Interaction;
    }

    /** Whether the connector is a link between lifelines (see isLifelineConnector). */
    public static boolean isLink(Connector connector) {
        return isLifelineConnector(connector);
    }

    /** The messages sent over the connector. */
    public static List<Message> getMessages(Connector connector) {
        return InverseReferences.find(connector, UMLPackage.Literals.MESSAGE__CONNECTOR, Message.class);
    }
}
