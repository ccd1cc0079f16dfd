package net.dalvavo.jomt.jview;

import static net.dalvavo.jomt.OnDiagram.find;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import app.ui.property.AppSettings;

import net.dalvavo.jomt.BehindLicence;

import org.junit.jupiter.api.Test;

/**
 * The project view's tabs with every view switched on (the search and alias views and the map in
 * the project view by their settings, the resource set view by its property, the debug view by
 * the debug property), made by File &gt; New from behind its licence check.
 */
class ProjectViewTabsTest {

	@Test
	void eachViewShowsInATabWithItsTitleAndTheViewsFillTheirPane() throws Exception {
		System.setProperty("debug", "true");
		System.setProperty("showResourceSetView", "true");
		BehindLicence.startProgram();
		// as Tool > System Properties keeps them
		AppSettings.instance.setBoolean("basic.editor.show_search_view", true);
		AppSettings.instance.setBoolean("basic.editor.show_alias_view", true);
		AppSettings.instance.setString("basic.map.display_pane.selected", "project_view");
		BehindLicence.newProject();

		List<String> titles = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = find(BehindLicence.mainMenu().getTopLevelAncestor(), JTabbedPane.class,
					t -> "projectViewTabPane".equals(t.getName()));
			assertTrue(tabs.getHeight() > 400, "the project view is " + tabs.getHeight() + " px high");
			for (int i = 0; i < tabs.getTabCount(); i++) {
				titles.add(tabs.getTitleAt(i));
				assertFalse((tabs.getTitleAt(i) + tabs.getToolTipTextAt(i)).matches(".*(\\.label|\\.tooltip|View)$"),
						tabs.getTitleAt(i) + " | " + tabs.getToolTipTextAt(i));
				// the map's canvas comes when it is first selected
				assertTrue(tabs.getComponentAt(i) != null || "Map".equals(tabs.getTitleAt(i)), tabs.getTitleAt(i) + " is empty");
			}
		});
		assertTrue(titles.containsAll(List.of("Structure", "Diagram", "Search", "Alias", "Resource Set", "Debug", "Map")),
				titles.toString());
	}
}
