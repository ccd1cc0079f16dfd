/*
 * Selects an editor tab by the index given as the command key, then scrolls the tab strip to bring
 * that tab into view. applyKey must run before execute. execute looks the tab up, selects it, and
 * centres it in the tab area's scroll viewport when there is one.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.EditorContainer;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.JViewport;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jutil.TabScrollUtil;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;

public class SelectEditorTabCommand extends AbstractCommand {

	private int selectedTabIndex;

	@Override
	public void applyKey(String key) {
		try {
			selectedTabIndex = Integer.parseInt(key);
		} catch (Exception ex) {
			// Any key that does not parse, including null, becomes -1, and execute treats -1 as no
			// tab.
			selectedTabIndex = -1;
		}
	}

	@Override
	public void execute() {
		try {
			if (selectedTabIndex == -1) {
				return;
			}

			EditorTab editorTab = AppContext.EDITING.getTabManager().getTab(selectedTabIndex);
			if (editorTab == null) {
				return;
			}

			AppContext.EDITING.getTabManager().selectTab(editorTab, true);

			JTabbedPane tabbedPane = (JTabbedPane)((EditorContainer) AppContext.EDITING.getTabManager().getContainer()).getComponent();
			scrollTabToVisible(tabbedPane, selectedTabIndex);

		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	private void scrollTabToVisible(JTabbedPane editor, int tabIndex) {
		JViewport viewport = TabScrollUtil.getScrollableViewport(editor);
		if (viewport != null) {
			Dimension size = editor.getSize();
			Rectangle bounds = editor.getBoundsAt(tabIndex);

			// The rectangle is widened by half the free width on each side so the tab lands near
			// the centre: a 100-pixel tab in an 800-pixel pane grows by 350 on each side to 800
			// wide.
			bounds.grow((size.width - bounds.width) / 2, 0);

			viewport.scrollRectToVisible(bounds);
		}
	}

}
