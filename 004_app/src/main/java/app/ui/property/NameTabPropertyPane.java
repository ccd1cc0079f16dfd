/*
 * A property view whose only tab is NameTab2, added when it is constructed.
 */
package app.ui.property;

public class NameTabPropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = -8593786285905597188L;

	public NameTabPropertyPane() {
		addTab(new NameTab2());
	}

}
