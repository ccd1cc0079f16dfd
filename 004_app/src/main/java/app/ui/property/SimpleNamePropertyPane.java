/*
 * A property view whose only tab is SimpleNameTab, added when it is constructed.
 */
package app.ui.property;

public class SimpleNamePropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = -5261583645529240334L;

	public SimpleNamePropertyPane() {
		addTab(new SimpleNameTab());
	}
}
