/*
 * Collapses or restores the second pane of the main view's extra-view split, and does nothing when
 * that pane holds no component. Hiding records the pane's current height and the divider location,
 * then moves the divider fully to the end. Showing places the divider so that the pane gets back
 * the height recorded at the last hide.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.Messages;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JSplitPane;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.widget.PaneWidget;
import net.dalvavo.golf.widget.SplitPaneWidget;
import net.dalvavo.jomt.jview.MainView;

public class ShowHideExtraViewCommand extends AbstractCommand {

	@Override
	public void execute() {
		MainView diagramView = AppContext.EDITING.getMainView();
		SplitPaneWidget extraView = diagramView.getExtraViewSplit();

		PaneWidget extraViewComponent = extraView.getSecondPane();
		if (extraViewComponent.getComponent() == null) {
			return;
		}

		// A height under one pixel means the pane is collapsed, so the command shows it; otherwise
		// it hides it.
		if (extraViewComponent.getBounds().height < 1) {
			showExtraView(extraView);
		} else {
			hideExtraView(diagramView, extraView);
		}
	}

	private void showExtraView(SplitPaneWidget extraView) {
		int defaultHeight = Messages.INSTANCE.getInt("jude.managementView.jSplitPane.extraView.height");
		JSplitPane extraViewSplitPane = (JSplitPane) extraView.getComponent();
		Container jSplitPane = extraViewSplitPane.getParent();

		// Example: a parent height of 600 and a saved height of 150 give 600 - 150 - 16 = 434; the
		// result is clamped at 0 when the window is small.
		extraView.setDividerLocation(java.lang.Math.max(0, jSplitPane.getHeight() - defaultHeight - 16));
	}

	private void hideExtraView(MainView diagramView, SplitPaneWidget extraView) {
		Rectangle rectangle = extraView.getSecondPane().getComponent().getBounds();

		// Update the default height of the extra view
		Messages.INSTANCE.setInt("jude.managementView.jSplitPane.extraView.height", rectangle.height);

		int deviderPositionBeforeHide = diagramView.getExtraViewSplit().getDividerLocation();
		Messages.INSTANCE.setInt("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow", deviderPositionBeforeHide);

		// Hide extra view by moving the divider to the end
		extraView.setDividerProportion(1.0);
	}

}
