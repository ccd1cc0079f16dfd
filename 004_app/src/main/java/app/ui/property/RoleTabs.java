/*
 * Tab container holding a role tab, an attribute tab and a connector constraint panel, added in
 * that order.
 */
package app.ui.property;

public class RoleTabs extends ModelElementResolver {

    private static final long serialVersionUID = 2695637075941744049L;

    RoleTab roleTab;
    AttributeTab attributeTab;
    private ConnectorConstraintPanel extraTab;
    
    public RoleTabs() {
        extraTab = new ConnectorConstraintPanel();
        roleTab = new RoleTab();
        attributeTab = new AttributeTab();
        
        addPropertyTab(roleTab);
        addPropertyTab(attributeTab);
        addPropertyTab(extraTab);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // After the base refresh, the current element is also passed to the constraint panel as
        // its target.
        extraTab.setTarget(element);
    }

}
