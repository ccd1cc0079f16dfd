package app;

import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;

/**
 * Creates the links of communication diagrams: connectors of the interaction between what two
 * lifelines represent.
 */
public final class CommunicationLinkFactory {

    private CommunicationLinkFactory() {
    }

    /**
     * A new connector named as given, owned by the interaction, whose ends have the roles the
     * source and the target lifeline represent; a lifeline that represents nothing gives an end
     * without a role.
     */
    public static Connector createLink(Interaction interaction, Lifeline source, Lifeline target, String name) {
        Connector connector = interaction.createOwnedConnector(name);
        ConnectorEnd sourceEnd = connector.createEnd();
        sourceEnd.setRole(source.getRepresents());
        ConnectorEnd targetEnd = connector.createEnd();
        targetEnd.setRole(target.getRepresents());
        return connector;
    }
}
