/*
 * A tabbed view whose only tab is the name tab.
 */
package app.ui.property;

public class NameTabbedPane extends ModelElementResolver {
	private static final long serialVersionUID = 1451589316790468045L;

	public NameTabbedPane() {
		addPropertyTab(new NameTab());
	}
}
