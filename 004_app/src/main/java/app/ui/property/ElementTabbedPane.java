/*
 * A tabbed property view for general model elements. The constructor calls the overridable
 * initTabs, which adds eleven base tabs in a fixed order and then the hyperlink tab when the
 * feature flag is on. On model changes it brings forward the stereotype tab only when
 * hasBaseElement holds.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

public class ElementTabbedPane extends ModelElementResolver {

    private static final long serialVersionUID = 5083032076123085906L;

    public ElementTabbedPane() {
        // initTabs runs during construction, so a subclass override runs before the subclass's own
        // field initializers.
        initTabs();
    }

    protected void initTabs() {
        addBaseTabs();
        // the following tab is added only when the feature check passes

        if (FeatureFlags.isEnabled()) {
            addPropertyTab(new HyperlinkPanel());
        }
    }

    protected void addBaseTabs() {
        addPropertyTab(new GeneralPropertyTab());
        addPropertyTab(new StereotypeTab());
        addPropertyTab(new AttributePanel());
        addPropertyTab(new OperationTablePanel());
        addPropertyTab(new GeneralizationTab());
        addPropertyTab(new DependencyTab());
        addPropertyTab(new AssociationPanel2());
        addPropertyTab(new PropertyTablePanel());
        addPropertyTab(new TemplateParameterPanel());
        addPropertyTab(new ConstraintPanel());
        addPropertyTab(new TaggedValuePanel());

    }

    @Override
    public void onModelChanged(EObject source, EventObject event) {
        if (hasBaseElement(source, event)) {
            // In every other case the current tab stays selected.
            setSelectedIndex(1);
        }
    }

}
