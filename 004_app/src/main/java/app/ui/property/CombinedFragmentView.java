package app.ui.property;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.uml2.uml.Element;

/**
 * The tabbed view showed in Property View.
 * 
 */
public class CombinedFragmentView extends ModelElementResolver {

	private static final long serialVersionUID = 365201069770140443L;

	/**
	 * Tabs are name, operands, and a hyperlink tab only when that feature flag is on.
	 */
	public CombinedFragmentView() {
        super();
        addTab(new NameOnlyTab());
        addTab(new InteractionOperandTablePanel());
        if (FeatureFlags.isHyperlinkEnabled()) {
            addTab(new HyperlinkPanel());
        }
    }

    /**
     * Constructor
     * 
     * @param model
     *            Model element to show
     */
    public CombinedFragmentView(Element model) {
        // The same tabs as the no-argument constructor.
        this();
        element = model;
    }

}
