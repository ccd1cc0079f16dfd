/*
 * Behavior container whose base view is a new MessageTab returned from createBaseView.
 */
package app.ui.property;

public class PropertyViewTab extends BehaviorContainer {

	private static final long serialVersionUID = 1988969216572092753L;

	@Override
	protected BaseViewFactory createBaseView() {
		return new MessageTab();
	}
}
