/*
 * Adds a GeneralTab ahead of the tabs added by the superclass's initTabs.
 */
package app.ui.property;

public class GeneralPropertyPanel extends OpaqueExpressionTabs {

	private static final long serialVersionUID = 4237009525622772611L;

	@Override
	public void initTabs() {
		addTab(new GeneralTab());
		super.initTabs();
	}

}
