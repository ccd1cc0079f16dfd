/*
 * Builds the property-view tab set for classifiers and chooses which tab to bring forward when an
 * object is selected. The constructor fills the tabs through initTabs, and selectTab then picks a
 * tab by its position in that list.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.TemplateParameter;

/**
 * The tabbed view showed in Property View.
 * 
 */
public class ClassifierTabbedView extends ModelElementResolver {

    private static final long serialVersionUID = 2227114565686282002L;

    public ClassifierTabbedView() {
        super();
        initTabs();
    }

    /**
     * selectTab refers to these tabs by position. Inserting or reordering tabs here changes what
     * indexes 1 and 8 select.
     */
    protected void initTabs() {
        addTab(new NamedElementTab());
        addTab(new StereotypeTab());
        addTab(new AttributePanel());
        addTab(new OperationTablePanel());
        addTab(new GeneralizationTab());
        addTab(new DependencyTab());
        addTab(new AssociationPanel2());
        addTab(new PropertyTablePanel());
        addTab(new TemplateParameterPanel());
        addTab(new ConstraintPanel());
        addTab(new TaggedValuePanel());
        // The hyperlink tab goes in last, so the feature flag never shifts the positions that
        // selectTab relies on.
        if (FeatureFlags.isHyperlinkEnabled()) {
            addTab(new HyperlinkPanel());
        }
    }

    @Override
    public void selectTab(EObject object, EventObject event) {
        if (hasBaseElement(object, event)) {
            // Index 1 is the StereotypeTab, the second tab added in initTabs.
            setSelectedIndex(1);
        } else if (object instanceof TemplateParameter) {
            // Index 8 is the TemplateParameterPanel, counting from NamedElementTab at 0; other
            // objects leave the current tab as it is.
            setSelectedIndex(8);
        }
    }
}
