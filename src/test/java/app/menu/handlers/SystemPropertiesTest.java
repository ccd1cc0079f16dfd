package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.ComboPopup;

import app.MenuItemFactory;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.AbstractPropertyGrid;
import net.dalvavo.jomt.jview.SystemPropertiesDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		showGroup(shown, "General");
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
	void mapChosenInSystemPropertiesShowsInTheProjectViewsMapTab() throws Exception {
		chooseMap("In the project view");

		// a project opened shows the Map tab in its project view, and its map once the tab is clicked
		BehindLicence.newProject();
		List<String> titles = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = OnDiagram.find(BehindLicence.mainMenu().getTopLevelAncestor(), JTabbedPane.class,
					t -> "projectViewTabPane".equals(t.getName()));
			for (int i = 0; i < tabs.getTabCount(); i++) {
				titles.add(tabs.getTitleAt(i));
			}
		});
		assertTrue(titles.contains("Map"), titles.toString());
		assertNotNull(OnDiagram.projectTab("Map"), "the Map tab shows nothing");

		Messages.settings.setProperty("basic.map.display_pane.selected", null);
		Messages.settings.save();
	}

	@Test
	void mapChosenOverTheEditorIsDrawnInItsCornerAndAPressOnItMovesTheView() throws Exception {
		chooseMap("Over the diagram editor");
		try {
			BehindLicence.newProject();
			DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
			OnDiagram.place(view, "CreateClassMode", 100, 80);

			// the editor as the screen shows it: the map's frame, tinted, in its bottom right corner only
			Component editor = (Component) view;
			OnDiagram.waitFor(() -> tinted(screen(editor), true, false) > 0, "the map drawn in the editor's corner");
			assertEquals(0, tinted(screen(editor), false, false), "the map drawn elsewhere than in the corner");

			// a press on the map where the screen shows it centres the editor there
			BufferedImage before = OnDiagram.canvasImage(view);
			SwingUtilities.invokeAndWait(() -> {
				Point corner = new Point(editor.getWidth() * 7 / 8, editor.getHeight() * 7 / 8);
				Component map = SwingUtilities.getDeepestComponentAt(editor, corner.x, corner.y);
				// the press goes to the component under the point that hears the mouse, as Swing sends it
				while (map.getMouseListeners().length == 0) {
					map = map.getParent();
				}
				Point at = SwingUtilities.convertPoint(editor, corner, map);
				long when = System.currentTimeMillis();
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, when + 5, 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
			});
			OnDiagram.waitFor(() -> differ(before, canvasImage(view)), "the editor's view moved");
		} finally {
			Messages.settings.setProperty("basic.map.display_pane.selected", null);
			Messages.settings.save();
		}
	}

	/**
	 * Tool &gt; System Properties, its Display group clicked in the dialog's tree, the choice of the
	 * Map row clicked in its list as its renderer draws it, then OK.
	 */
	private static void chooseMap(String choice) throws Exception {
		SystemPropertiesDialog shown = open();
		showGroup(shown, "Display");
		OnDiagram.waitFor(() -> OnDiagram.find(shown, JLabel.class, l -> l.isShowing() && "Map of the open diagram".equals(l.getText())) != null,
				"the map's row in the Display group");
		JComboBox<?> map = OnDiagram.find(shown, JComboBox.class, JComboBox::isShowing);
		SwingUtilities.invokeAndWait(() -> click(map, new Rectangle(map.getSize())));
		OnDiagram.waitFor(map::isPopupVisible, "the map's choices shown");
		SwingUtilities.invokeAndWait(() -> {
			JList<?> list = ((ComboPopup) map.getUI().getAccessibleChild(map, 0)).getList();
			List<String> texts = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				texts.add(((JLabel) ((ListCellRenderer<Object>) list.getCellRenderer())
						.getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
			}
			assertTrue(texts.contains(choice), texts.toString());
			click(list, list.getCellBounds(texts.indexOf(choice), texts.indexOf(choice)));
		});
		OnDiagram.waitFor(() -> !map.isPopupVisible(), "the choice made");
		OnDiagram.pressItem(OnDiagram.find(shown, AbstractButton.class, b -> "OK".equals(b.getActionCommand())));
		OnDiagram.waitFor(() -> !shown.isShowing(), "System Properties closed");
	}

	/** The component as the screen shows it. */
	private static BufferedImage screen(Component component) {
		try {
			Point[] at = new Point[1];
			SwingUtilities.invokeAndWait(() -> at[0] = component.getLocationOnScreen());
			return new Robot().createScreenCapture(new Rectangle(at[0], component.getSize()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The pixels of the map's frame tint (its light cyan over white) in the bottom right (or top left) quarter of the image, or outside it. */
	private static int tinted(BufferedImage image, boolean inCorner, boolean leftTop) {
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color c = new Color(image.getRGB(x, y));
				boolean corner = leftTop ? x < image.getWidth() / 2 && y < image.getHeight() / 2
						: x > image.getWidth() / 2 && y > image.getHeight() / 2;
				if (corner == inCorner && c.getRed() > 180 && c.getRed() < 235 && c.getGreen() > 245 && c.getBlue() > 245) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	void mapsHideAndShowButtonsAreSeenOnItAndPressed() throws Exception {
		chooseMap("Over the diagram editor");
		try {
			BehindLicence.newProject();
			Component editor = (Component) OnDiagram.newDiagram("Create Class Diagram");
			OnDiagram.waitFor(() -> tinted(screen(editor), true, false) > 0, "the map drawn in the editor's corner");

			// the Hide button drawn on the map, pressed: the map goes, and the Show button drawn in its place brings it back
			OnDiagram.pressItem(drawnButton(editor, "Hide the map"));
			OnDiagram.waitFor(() -> tinted(screen(editor), true, false) == 0, "the map hidden");
			OnDiagram.pressItem(drawnButton(editor, "Show the map"));
			OnDiagram.waitFor(() -> tinted(screen(editor), true, false) > 0, "the map shown again");
		} finally {
			Messages.settings.setProperty("diagram.editor.overlay_map.show", null);
			Messages.settings.setProperty("basic.map.display_pane.selected", null);
			Messages.settings.save();
		}
	}

	/** The button with the tip shown in the editor, once the screen shows its picture (dark pixels over its area). */
	private static JButton drawnButton(Component editor, String tip) throws Exception {
		JButton[] button = new JButton[1];
		OnDiagram.waitFor(() -> (button[0] = OnDiagram.find((Container) editor, JButton.class,
				b -> b.isShowing() && tip.equals(b.getToolTipText()))) != null, tip + " shown");
		OnDiagram.waitFor(() -> {
			BufferedImage image = screen(button[0]);
			int dark = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					Color c = new Color(image.getRGB(x, y));
					dark += c.getRed() < 110 && c.getGreen() < 110 && c.getBlue() < 110 ? 1 : 0;
				}
			}
			return dark > 20;
		}, tip + " drawn");
		return button[0];
	}

	@Test
	void mapsCornerWrittenInTheSettingsFileBeforeTheStartIsWhereTheMapShows(@TempDir Path dir) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("home")).resolve("settings.properties"),
				"basic.map.display_pane.selected=editor\ndiagram.editor.overlay_map.alignment.selected=left_top\n");
		Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Ddalvavo.config.dir=" + dir.resolve("home"),
				SystemPropertiesTest.class.getName()).inheritIO().start();
		if (!start.waitFor(180, TimeUnit.SECONDS)) {
			start.destroyForcibly();
		}
		assertEquals(0, start.exitValue(), "the start with that settings file did not show the map in the top left corner only");
	}

	/** A start with the settings folder given: a new class diagram's editor; ends 0 once the map shows in its top left quarter only. */
	public static void main(String[] args) {
		try {
			BehindLicence.newProject();
			Component editor = (Component) OnDiagram.newDiagram("Create Class Diagram");
			OnDiagram.waitFor(() -> tinted(screen(editor), true, true) > 0, "the map drawn in the editor's top left corner");
			System.exit(tinted(screen(editor), false, true) == 0 ? 0 : 3);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	private static BufferedImage canvasImage(DiagramView view) {
		try {
			return OnDiagram.canvasImage(view);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean differ(BufferedImage a, BufferedImage b) {
		if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
			return true;
		}
		for (int x = 0; x < a.getWidth(); x++) {
			for (int y = 0; y < a.getHeight(); y++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks the group's row in the dialog's tree: the dialog shows the group's settings (it shows the last one chosen when opened again). */
	private static void showGroup(SystemPropertiesDialog dialog, String group) throws Exception {
		JTree groups = OnDiagram.find(dialog, JTree.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < groups.getRowCount(); i++) {
				if (group.equals(groups.getPathForRow(i).getLastPathComponent().toString())) {
					click(groups, groups.getRowBounds(i));
				}
			}
		});
	}

	/** A press and release of the left button in the middle of the component's area, as the mouse gives them. */
	private static void click(Component component, Rectangle area) {
		int x = (int) area.getCenterX();
		int y = (int) area.getCenterY();
		long when = System.currentTimeMillis();
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_MOVED, when, 0, x, y, 0, false));
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void systemFontChosenFromItsItemIsKept() throws Exception {
		SystemPropertiesDialog shown = open();
		showGroup(shown, "General");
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
