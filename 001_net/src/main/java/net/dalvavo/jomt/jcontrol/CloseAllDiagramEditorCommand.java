/*
 * Closes editor tabs to the left of the selected one, to its right, or all of them, as chosen by
 * the argument, then lays out the tabbed pane again. In the left and right cases, the previously
 * current view is made current again.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.EditorContainer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.widget.TabHolder;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;

public class CloseAllDiagramEditorCommand extends AbstractCommand {

	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	/**
	 * A null argument means close all. The check below compares by reference, so it matches only
	 * null, and any other unknown string closes nothing.
	 */
	public static final String ALL = null; //default

	protected String direction;

	@Override
	public void execute() {

		try {
			TabHolder tabHolder = AppContext.EDITING.getViewManager()
					.getTabHolder();
			if (tabHolder != null) {
				DiagramView activeView = AppContext.EDITING.getCurrentView();
				JTabbedPane compo = (JTabbedPane) ((EditorContainer) tabHolder)
						.getComponent();

				// With five tabs and index 2 selected, LEFT closes tabs 0 and 1 and RIGHT closes 3
				// and 4; with index 0 selected, LEFT gets an empty range.
				if (LEFT.equals(direction)) {
					// ClosePrevious
					AppContext.EDITING.closeTabs(getEditorsInRange(0,
							compo.getSelectedIndex() - 1));
					// restore selected editor
					if (activeView != null) {
						AppContext.EDITING.setCurrentView(activeView);
					}
				} else if (RIGHT.equals(direction)) {
					// CloseNext
					AppContext.EDITING.closeTabs(getEditorsInRange(
							compo.getSelectedIndex() + 1, AppContext.EDITING
									.getEditorTabs().size() - 1));
					// restore selected editor
					if (activeView != null) {
						AppContext.EDITING.setCurrentView(activeView);
					}
				} else if (ALL == direction) {
					// Close All
					AppContext.EDITING.closeAllEditors();
				}

				compo.doLayout();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Both ends are inclusive, and a start greater than end yields an empty list.
	 */
	protected List<EditorTab> getEditorsInRange(int start, int end) {
		List<EditorTab> res = new ArrayList<EditorTab>();
		for (int i = start; i <= end; i++) {
			res.add(AppContext.EDITING.getViewManager().getViewAt(i));
		}
		return res;
	}

	public void setArgument(String arg) {
		this.direction = arg;
	}
}
