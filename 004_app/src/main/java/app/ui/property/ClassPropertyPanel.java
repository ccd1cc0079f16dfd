/*
 * An object-node container whose node tab is a ParameterPropertyPanel instead of the default
 * panel.
 */
package app.ui.property;

public class ClassPropertyPanel extends ObjectNodeContainer{
	
	private static final long serialVersionUID = 4470172950463628315L;

	@Override
	protected ObjectNodePanel createObjectNodePanel() {
		return new ParameterPropertyPanel();
	}
}
