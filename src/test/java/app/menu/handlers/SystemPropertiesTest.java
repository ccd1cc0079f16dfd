package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.MenuItemFactory;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jview.AbstractPropertyGrid;
import net.dalvavo.jomt.jview.SystemPropertiesDialog;

import org.junit.jupiter.api.Test;

/**
 * Tool &gt; System Properties in the started program: a setting changed in the dialog is kept in
 * the user's settings file.
 */
class SystemPropertiesTest {

	private static final String KEY = "basic.hide_title_bar_of_editor_frame";

	/** Tool &gt; System Properties clicked in the main window's menu bar: the dialog it shows. */
	private static SystemPropertiesDialog open() throws Exception {
		JFrame frame = BehindLicence.startProgram();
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
		return dialog;
	}

	@Test
	void settingChangedInSystemPropertiesIsReadBackAfterReload() throws Exception {
		SystemPropertiesDialog shown = open();
		boolean before = Messages.settings.getBoolean(KEY);
		SwingUtilities.invokeAndWait(() -> {
			AbstractPropertyGrid grid = OnDiagram.find(shown, AbstractPropertyGrid.class, g -> true);
			((JCheckBox) grid.findComponent(KEY)).doClick();
			OnDiagram.find(shown, AbstractButton.class, b -> "OK".equals(b.getActionCommand())).doClick();
		});

		// opened again, the dialog shows the value saved
		SystemPropertiesDialog again = open();
		assertEquals(!before, ((JCheckBox) OnDiagram.find(again, AbstractPropertyGrid.class, g -> true).findComponent(KEY)).isSelected());
		SwingUtilities.invokeAndWait(() -> OnDiagram.find(again, AbstractButton.class, b -> "CANCEL".equals(b.getActionCommand())).doClick());

		UserSettings.load();
		assertEquals(!before, Messages.settings.getBoolean(KEY));
		Messages.settings.setBoolean(KEY, before);
		Messages.settings.save();
	}

	@Test
	void systemFontChosenFromItsItemIsKept() throws Exception {
		SystemPropertiesDialog shown = open();
		FontSpec before = FontUtil.getSystemFont();
		AbstractButton item = OnDiagram.find(shown, AbstractButton.class, b -> "font".equals(b.getActionCommand()));
		assertNotNull(item, "System Properties offers no system font item");
		SwingUtilities.invokeLater(item::doClick);
		JDialog[] fonts = new JDialog[1];
		for (int i = 0; i < 100 && fonts[0] == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window != shown && window.isShowing()) {
					fonts[0] = (JDialog) window;
				}
			}
		}
		assertNotNull(fonts[0], "the item showed no font dialog");
		SwingUtilities.invokeAndWait(() -> {
			OnDiagram.find(fonts[0], JComboBox.class, JComboBox::isEditable).setSelectedItem(28);
			OnDiagram.find(fonts[0], JButton.class,
					b -> b.getText().equals(UIManager.getString("OptionPane.okButtonText"))).doClick();
		});
		OnDiagram.waitFor(() -> item.getText().contains("28"), "the item's showing the font");
		SwingUtilities.invokeAndWait(() -> OnDiagram.find(shown, AbstractButton.class, b -> "OK".equals(b.getActionCommand())).doClick());

		UserSettings.load();
		assertEquals(28, FontUtil.getSystemFont().getSize());
		FontUtil.setSystemFont(before);
		Messages.settings.save();
	}
}
