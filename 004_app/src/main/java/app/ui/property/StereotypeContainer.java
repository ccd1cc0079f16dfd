/*
 * Builds the tabs for a stereotype: named element, stereotype, generalization, dependency,
 * association, property table, an optional template parameter tab, constraint, tagged values and
 * an optional hyperlink tab. selectTabFor depends on the order in which addTabs adds them.
 */
package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.TemplateParameter;

/**
 * A container for "stereotype" related information's property panel
 */
public class StereotypeContainer extends ModelElementResolver {
	private static final long serialVersionUID = 2227114565686282002L;
	
	/** Constructs the instance */
	public StereotypeContainer() {
		addTabs();
	}

	/**
	 * Index 5 is the property table. The template parameter tab takes index 6 only when
	 * isEnabledFlag() is true; otherwise the constraint tab does.
	 */
	protected void addTabs() {
		addTab(createNamedElementTab());
		addTab(new StereotypeTab());
		addTab(new GeneralizationTab());
		addTab(new DependencyTab());
		addTab(new AssociationPanel2());
		addTab(new PropertyTablePanel());
		if(isEnabledFlag()) {
			addTab(new TemplateParameterPanel());
		}
		addTab(new ConstraintPanel());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}
	}
	
	protected NamedElementTab createNamedElementTab() {
		return new NamedElementTab();
	}
	/**
	 * Index 6 is used only while isEnabledFlag() is true, because only then is the template
	 * parameter tab at that index. A stereotype opens tab 1, and other objects leave the tab
	 * unchanged.
	 */
	public void selectTabFor(EObject base) {
		if(base instanceof Stereotype) {
			setSelectedIndex(1);
		} else if (base instanceof TemplateParameter && isEnabledFlag()) {
			setSelectedIndex(6);
		}
	}
}
