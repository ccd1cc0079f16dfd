/*
 * Builds the tabbed property view for a classifier and, on a model change, moves the selection to
 * the tab that edits what changed. Tabs are added once, from the constructor. The indices used in
 * onChange match the order in which addTabs adds the tabs, so reordering the addTab calls changes
 * which tab they select.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.TemplateParameter;

public class ClassifierPropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = 2227114565686282002L;

	public ClassifierPropertyPane() {
		addTabs();
	}

	protected void addTabs() {

		addTab(createDefinitionTab());
		addTab(new StereotypeTab());
		addTab(createRelationTab());
		addTab(createConstraintTab());
		addTab(new GeneralizationTab());

		addTab(new DependencyTab());
		addTab(new AssociationPanel2());
		addTab(new PropertyTablePanel());

		if (isEnabledFlag()) {
			addTab(new TemplateParameterPanel());
		}

		addTab(new ConstraintPanel());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkSupported()) {
			addTab(new HyperlinkPanel());
		}
	}

	/**
	 * Factory hook for the tab at index 0; a subclass can override it to supply a different panel
	 * at that position.
	 */
	protected NamedElementTab2 createDefinitionTab() {
		return new NamedElementTab2();
	}

	/**
	 * Factory hook for the tab at index 2.
	 */
	protected AttributePanel createRelationTab() {
		return new AttributePanel();
	}

	/**
	 * Factory hook for the tab at index 3.
	 */
	protected OperationTablePanel createConstraintTab() {
		return new OperationTablePanel();
	}

	@Override
	public void onChange(EObject baseElement, EventObject event) {
		if (hasBaseElement(baseElement, event)) {
			setSelectedIndex(1);
		}
		else if (baseElement instanceof TemplateParameter && isEnabledFlag()) {
			// With the flag on, index 8 is TemplateParameterPanel, the ninth tab added. With the
			// flag off, index 8 would be ConstraintPanel, so the same flag is checked again here.
			setSelectedIndex(8);
		}
	}
}
