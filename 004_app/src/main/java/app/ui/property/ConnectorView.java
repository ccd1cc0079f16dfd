/*
 * Shows a connector in the property view as a connector tab followed by, for each of two ends, an
 * end tab and a constraint tab. Selecting a Property resolves to the association that owns it. On
 * each refreshView, refreshEnds gives the connector to the first tab. When the connector has a
 * type, it gives that association's member ends to the end and constraint tabs. Without a type,
 * those four tabs are detached and cleared.
 */
package app.ui.property;

import java.util.EventObject;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Property;

public class ConnectorView extends ModelElementResolver {
    private static final long serialVersionUID = 4875680123832567888L;

    protected ConnectorTab connectorTab = null;
    protected PropertyEndPanel[] endTabs = new PropertyEndPanel[2];
    protected ConnectorConstraintPanel[] endViews =
            new ConnectorConstraintPanel[2];

    public Object selection;

    public ConnectorView() {
        super();

        connectorTab = new ConnectorTab();
        addTab(connectorTab);

        // The tab order is connector, end 0, constraint 0, end 1, constraint 1.
        for (int i = 0; i < 2; i++) {
            endTabs[i] = createEndTab();
            endTabs[i].setEndIndex(i);
            addTab(endTabs[i]);

            endViews[i] = new ConnectorConstraintPanel();
            endViews[i].setRoleIndex(i);
            addTab(endViews[i]);
        }
    }

    /**
     * Subclasses can override this to supply their own end tab; the constructor calls it once for
     * each end.
     */
    protected PropertyEndPanel createEndTab() {
        return new PropertyEndPanel();
    }

    @Override
    protected EObject resolveModel(EObject object, EventObject event) {
        EObject res = super.resolveModel(object, event);
        if (res instanceof Property) {
            // A selected Property becomes its association, which can be null.
            return ((Property) res).getAssociation();
        } else {
            return res;
        }
    }

    @Override
    protected void refreshEnds() {
        connectorTab.setModel(model);
        Association association = getConnectorAssociation();
        if (association != null) {
            List ends = association.getMemberEnds();
            for (int ii = 0; ii < ends.size(); ii++) {
                endTabs[ii].setModel((EObject) ends.get(ii));
                endViews[ii].setModel((EObject) ends.get(ii));
            }
        } else {
            for (int ii = 0; ii < endTabs.length; ii++) {
                endTabs[ii].detach(endTabs[ii]);
                endTabs[ii].setModel((EObject) null);
                endViews[ii].detach(endViews[ii]);
                endViews[ii].setModel((EObject) null);
            }
        }
    }

    @Override
    public boolean refreshView() {
        // The ends are loaded before the superclass refresh runs.
        refreshEnds();
        return super.refreshView();
    }

    public void selectForConnector(EObject model) {
        if (model instanceof Connector) {
            // Index 0 is the connector tab.
            setSelectedIndex(0);
        }
    }

    private Association getConnectorAssociation() {
        // A connector's type is an Association; it is null when the connector is untyped, and then
        // refreshEnds takes the clearing branch.
        return ((Connector) model).getType();
    }
}
