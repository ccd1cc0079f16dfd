/*
 * A property view holding only the parameter details tab, which is added on construction.
 */
package app.ui.property;

public class ParameterDetailsPane extends ModelElementResolver {

	private static final long serialVersionUID = -1734153303074814678L;

	public ParameterDetailsPane() {
		addTab(new ParameterDetailsTab());
	}
}
