/*
 * Reopens the second pane of the main view's extra-view split when it is collapsed, giving the
 * first pane three quarters of the space; it does nothing if the pane is already open or holds no
 * component.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.widget.PaneWidget;
import net.dalvavo.golf.widget.SplitPaneWidget;

/**
 * This command shows the extra view when it is collapsed.
 */
public class ShowExtraViewCommand extends AbstractCommand {

	@Override
	public void execute() {
		SplitPaneWidget view = AppContext.EDITING.getMainView().getExtraViewSplit();

		PaneWidget extraViewComponent = view.getSecondPane();
		if (extraViewComponent.getComponent() == null) {
			return;
		}

		if (extraViewComponent.getBounds().height < 1) {
			view.setDividerProportion(0.75);
		}
	}

}
