/*
 * Tab container whose constructor adds one tab, a template binding panel.
 */
package app.ui.property;

public class PortTabs extends ModelElementResolver {

    private static final long serialVersionUID = 5714486782883421764L;
    
    public PortTabs() {
        addPropertyTab(new TemplateBindingPanel());
    }
}
