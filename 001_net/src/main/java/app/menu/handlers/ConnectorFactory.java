package app.menu.handlers;

import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;

/**
 * Creates the connectors of composite structure diagrams.
 */
public final class ConnectorFactory {

    private ConnectorFactory() {
    }

    /**
     * A connector owned by the classifier between the two parts or ports. A port end names the
     * part it sits on through {@code partWithPort}, null for a port of the owner itself.
     */
    public static Connector create(StructuredClassifier owner, ConnectableElement first, ConnectableElement second,
            String name, Property firstPartWithPort, Property secondPartWithPort) {
        Connector connector = owner.createOwnedConnector(name);
        addEnd(connector, first, firstPartWithPort);
        addEnd(connector, second, secondPartWithPort);
        return connector;
    }

    private static void addEnd(Connector connector, ConnectableElement role, Property partWithPort) {
        ConnectorEnd end = connector.createEnd();
        end.setRole(role);
        if (partWithPort != null) {
            end.setPartWithPort(partWithPort);
        }
    }
}
