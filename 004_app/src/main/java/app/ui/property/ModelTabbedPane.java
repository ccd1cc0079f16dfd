package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

/**
 * The property pane of a use case (an extension point shows that of its use case): its name and
 * stereotypes, its relations to other use cases, its extension points, constraints and tagged
 * values.
 */
public class ModelTabbedPane extends ModelElementResolver {

	private static final long serialVersionUID = 1L;

	public ModelTabbedPane() {
		addTabs();
	}

	protected void addTabs() {
		addTab(new NamedElementTab());
		addTab(new StereotypeTab());
		addTab(new GeneralizationTab());
		addTab(new DependencyTab());
		addTab(new ExtendTablePanel());
		addTab(new IncludeTablePanel());
		addTab(new ExtensionPointPanel());
		addTab(new ConstraintPanel());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}
	}
}
