package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import app.MenuItemFactory;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.AbstractPropertyGrid;
import net.dalvavo.jomt.jview.SystemPropertiesDialog;

import org.junit.jupiter.api.Test;

/**
 * Tool &gt; System Properties in the started program: a setting changed in the dialog is kept in
 * the user's settings file.
 */
class SystemPropertiesTest {

	private static final String KEY = "basic.hide_title_bar_of_editor_frame";

	@Test
	void settingChangedInSystemPropertiesIsReadBackAfterReload() throws Exception {
		JFrame frame = BehindLicence.startProgram();
		boolean before = Messages.settings.getBoolean(KEY);
		JMenuItem item = MenuItemFactory.findItem(frame.getJMenuBar().getSubElements(), "SystemProperty");
		SwingUtilities.invokeLater(item::doClick);
		SystemPropertiesDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof SystemPropertiesDialog && window.isShowing()) {
					dialog = (SystemPropertiesDialog) window;
				}
			}
		}
		assertNotNull(dialog, "Tool > System Properties opened no dialog");
		SystemPropertiesDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> {
			AbstractPropertyGrid grid = OnDiagram.find(shown, AbstractPropertyGrid.class, g -> true);
			((JCheckBox) grid.findComponent(KEY)).doClick();
			OnDiagram.find(shown, AbstractButton.class, b -> "OK".equals(b.getActionCommand())).doClick();
		});

		UserSettings.load();
		assertEquals(!before, Messages.settings.getBoolean(KEY));
		Messages.settings.setBoolean(KEY, before);
		Messages.settings.save();
	}
}
