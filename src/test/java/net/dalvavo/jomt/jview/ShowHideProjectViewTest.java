package net.dalvavo.jomt.jview;

import static net.dalvavo.jomt.OnDiagram.collect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import app.ui.property.AppContext;

import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * View &gt; Show/Hide Project View, in a new project made from behind File &gt; New's licence
 * check: the first run folds the project view away, the second brings it back where it was. View
 * &gt; Show/Hide Extra View and the divider's arrows do the same with the messages below the editors.
 */
class ShowHideProjectViewTest {

	@Test
	@Timeout(60)
	void viewMenuHidesAndShowsTheProjectView() throws Exception {
		BehindLicence.newProject();
		int shown = divider();
		assertTrue(shown >= 10, "the project view is not shown: " + shown);

		click("Show/Hide Project View");
		// the command counts a divider under 10 pixels (the split pane's border) as folded away
		int hidden = divider();
		assertTrue(hidden < 10, "the project view is still shown: " + hidden);

		click("Show/Hide Project View");
		assertEquals(shown, divider(), "the project view did not come back");
	}

	@Test
	@Timeout(60)
	void viewMenuAndTheDividersArrowShowTheMessagesBelowTheEditors() throws Exception {
		BehindLicence.newProject();
		OnDiagram.waitFor(() -> messagesHeight() > 0, "the messages shown at the start");

		arrow(1);
		OnDiagram.waitFor(() -> messagesHeight() == 0, "the messages hidden by the divider's arrow down");
		click("Show/Hide Extra View");
		OnDiagram.waitFor(() -> messagesHeight() > 0, "the messages shown by View > Show/Hide Extra View");
		click("Show/Hide Extra View");
		OnDiagram.waitFor(() -> messagesHeight() == 0, "the messages hidden by View > Show/Hide Extra View");
		arrow(0);
		OnDiagram.waitFor(() -> messagesHeight() > 0, "the messages shown by the divider's arrow up");
	}

	@Test
	@Timeout(60)
	void thePropertyViewBelowTheProjectViewStartsFoldedAwayUnderItsOpenButton() throws Exception {
		BehindLicence.newProject();
		java.awt.Component properties = AppContext.diagramView.getPropertyView().getViewComponent();
		OnDiagram.waitFor(() -> {
			boolean[] folded = new boolean[1];
			try {
				SwingUtilities.invokeAndWait(() -> {
					JSplitPane split = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, properties);
					JButton open = OnDiagram.find(BehindLicence.mainMenu().getTopLevelAncestor(), JButton.class,
							b -> "Open Property View".equals(b.getToolTipText()));
					folded[0] = split != null && split.isShowing() && split.getHeight() > 0 && properties.getHeight() == 0
							&& open != null && open.isShowing();
				});
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return folded[0];
		}, "the property view folded away under its Open Property View button");
	}

	/** Clicks the arrow (0 up, 1 down) on the divider between the editors and the messages, where it shows. */
	private static void arrow(int index) throws Exception {
		JSplitPane split = OnDiagram.find(BehindLicence.mainMenu().getTopLevelAncestor(), JSplitPane.class, s -> "right".equals(s.getName()));
		OnDiagram.pressItem((JButton) ((BasicSplitPaneUI) split.getUI()).getDivider().getComponent(index));
	}

	/** The height the Messages tab shows at below the editors. */
	private static int messagesHeight() {
		int[] height = new int[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				JTabbedPane tabs = OnDiagram.find(BehindLicence.mainMenu().getTopLevelAncestor(), JTabbedPane.class, t -> t.indexOfTab("Messages") >= 0);
				height[0] = tabs.isShowing() ? tabs.getHeight() : 0;
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return height[0];
	}

	private static int divider() throws Exception {
		int[] location = new int[1];
		SwingUtilities.invokeAndWait(
				() -> location[0] = AppContext.EDITING.getMainView().getProjectViewSplit().getDividerLocation());
		return location[0];
	}

	private static void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> items = new ArrayList<>();
			collect(BehindLicence.mainMenu(), items);
			JMenuItem item = items.stream().filter(i -> text.equals(i.getText())).findFirst().orElse(null);
			assertNotNull(item, "no menu item " + text);
			item.doClick();
		});
	}
}
