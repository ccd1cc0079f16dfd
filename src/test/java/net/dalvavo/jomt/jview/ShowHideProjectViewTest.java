package net.dalvavo.jomt.jview;

import static net.dalvavo.jomt.OnDiagram.collect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import app.ui.property.AppContext;

import net.dalvavo.jomt.BehindLicence;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * View &gt; Show/Hide Project View, in a new project made from behind File &gt; New's licence
 * check: the first run folds the project view away, the second brings it back where it was.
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
