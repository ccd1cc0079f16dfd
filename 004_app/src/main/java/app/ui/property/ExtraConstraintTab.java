/*
 * Adds a DefaultConstraintTab ahead of every tab added by the inherited initTabs.
 */
package app.ui.property;

public class ExtraConstraintTab extends OpaqueExpressionTabs {
    private static final long serialVersionUID = -1453162858170258536L;

    @Override
    public void initTabs() {
        addPropertyTab(new DefaultConstraintTab());
        super.initTabs();
    }

}
