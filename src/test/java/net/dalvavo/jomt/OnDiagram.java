package net.dalvavo.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import app.MenuItemFactory;
import app.menu.handlers.SwingDiagramView;
import app.menu.handlers.ViewTransform;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.DefaultViewOptions;
import app.ui.property.Resources;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.model.SaveFailedException;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jomt.jcontrol.CreateDiagramFromPrjCommand;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorCommand;
import net.dalvavo.jomt.jcontrol.SaveAsPrjCommand;
import net.dalvavo.jomt.jcontrol.SavePrjCommand;
import net.dalvavo.jomt.jutil.FileLocks;
import net.dalvavo.jomt.jview.AbstractConvertDialog;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorLogger;

/**
 * Test fixture: the steps the tests take on an open project (one made with {@link BehindLicence}),
 * as the user takes them: diagrams created and opened, palette items clicked, the mouse dragged on
 * a canvas, menus, dialogs and the project tree reached.
 */
public final class OnDiagram {

	private OnDiagram() {
	}

	/** Runs the named diagram creation command on the project's model and opens the diagram's editor. */
	public static DiagramView createAndOpen(String command) throws Exception {
		DiagramView[] view = new DiagramView[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance().createCommand(command);
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setOpenEditor(false);
			assertEquals(0, CommandManager.getInstance().run(create), command);
			view[0] = openEditor(create.getDiagram());
		});
		return view[0];
	}

	/** Opens the diagram's editor as a tab of the main window and returns it; on the event thread. */
	public static DiagramView openEditor(Diagram diagram) {
		OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
		open.setOptions(new DiagramOpenOptions(diagram, new DefaultViewOptions()));
		assertEquals(0, CommandManager.getInstance().run(open));
		return AppContext.EDITING.getCurrentDiagramView();
	}

	/** The items of the view's palette, those of its nested palettes among them, in order. */
	public static List<AbstractButton> paletteItems(DiagramView view) {
		List<AbstractButton> items = new ArrayList<>();
		find(((SwingDiagramView) view).getToolBar(), AbstractButton.class, b -> !items.add(b));
		return items;
	}

	/** Clicks the palette item that runs the command with the mouse where it shows in the main window, as the user does. */
	public static void choose(DiagramView view, String command) throws Exception {
		pressItem(paletteItems(view).stream().filter(b -> command.equals(b.getActionCommand())).findFirst()
				.orElseThrow(() -> new AssertionError(command + " not in the palette")));
	}

	/** Clicks the button with the mouse where it shows in its window, as the user does: it must be the component under that point. */
	public static void pressItem(AbstractButton item) throws Exception {
		waitFor(item::isShowing, item.getActionCommand() + " shown");
		onEventThread(() -> {
			Window window = SwingUtilities.getWindowAncestor(item);
			window.validate();
			Point at = SwingUtilities.convertPoint(item, item.getWidth() / 2, item.getHeight() / 2, window);
			assertTrue(item == SwingUtilities.getDeepestComponentAt(window, at.x, at.y), item.getActionCommand() + " cannot be reached at " + at);
			long when = System.currentTimeMillis();
			int x = item.getWidth() / 2;
			int y = item.getHeight() / 2;
			item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
			item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A press at a diagram point, a drag to another and the release there, on the view's canvas. */
	public static void drag(DiagramView view, double x, double y, double toX, double toY) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Component canvas = ((SwingDiagramView) view).getComponent();
			ViewTransform t = view.getViewTransform();
			int[] from = { t.toDeviceCoordX(x), t.toDeviceCoordY(y) };
			int[] to = { t.toDeviceCoordX(toX), t.toDeviceCoordY(toY) };
			long when = System.currentTimeMillis();
			int button = java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
			canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, when, button, from[0], from[1], 1, false, java.awt.event.MouseEvent.BUTTON1));
			if (from[0] != to[0] || from[1] != to[1]) {
				canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED, when + 10, button, to[0], to[1], 0, false, java.awt.event.MouseEvent.NOBUTTON));
			}
			canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, when + 20, 0, to[0], to[1], 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
	}

	/**
	 * Clicks the palette item of the mode, moves the pointer to a diagram point, presses there, drags
	 * to the other point and releases there (one point: a click).
	 */
	public static void drawWith(DiagramView view, String mode, double x, double y, double toX, double toY) throws Exception {
		choose(view, "SetMode%" + mode);
		movePointer(view, x, y);
		drag(view, x, y, toX, toY);
	}

	/** The pointer moves over the view's canvas to the diagram point, no button held. */
	public static void movePointer(DiagramView view, double x, double y) throws Exception {
		onEventThread(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
					view.getViewTransform().toDeviceCoordX(x), view.getViewTransform().toDeviceCoordY(y), 0, false, MouseEvent.NOBUTTON));
		});
	}

	/**
	 * The steps of SaveAsPrjCommand.execute that follow its licence check, the file chosen; with
	 * none, the file is chosen in the command's own chooser (run later, as the chooser is modal).
	 */
	public static void saveAs(File file) {
		new SaveAs().run(file);
	}

	private static final class SaveAs extends SaveAsPrjCommand {
		void run(File file) {
			ProjectDocument document = AppRegistry.instance.getCurrentProject();
			try {
				if (file == null) {
					Method choose = SaveAsPrjCommand.class.getDeclaredMethod("chooseSaveFile", String.class);
					choose.setAccessible(true);
					file = (File) choose.invoke(this, getDefaultTitle());
					if (file == null) {
						return;
					}
				}
				setFile(file);
				assertTrue(saveTo(document, file.getAbsolutePath()));
			} catch (ReflectiveOperationException | IOException e) {
				throw new AssertionError(e);
			}
			finishSave(document);
		}
	}

	/**
	 * File &gt; Save behind its licence check: the steps of SavePrjCommand.execute that follow the
	 * check, in its order, on the event thread.
	 */
	public static void save() {
		new Save().run();
	}

	private static final class Save extends SavePrjCommand {
		void run() {
			ProjectDocument document = AppRegistry.instance.getCurrentProject();
			if (document == null) {
				return;
			}
			if (document.isReadOnly()) {
				setStatus(1);
				ErrorLogger.showErrorMessage("app", "tell_save_fail_due_to_read_only_mode.message");
				return;
			}
			boolean lock = !Resources.getEdition().equals("J") && AppSettings.instance.getBoolean("file.lock_project_file");
			int locked = FileLocks.getInstance().checkLock(document.model.getName(), lock);
			if (locked == 1 || locked == 2 || locked == 3) {
				setStatus(1);
				ErrorLogger.showMessage("app", locked == 3 ? "tell_save_fail_due_to_file_locked_other.message"
						: "tell_save_fail_due_to_file_not_writable.message");
				return;
			}
			try {
				document.model.save();
			} catch (IOException | SaveFailedException e) {
				setStatus(1);
				ErrorLogger.showErrorMessage("app", "tell_save_fail.message");
				return;
			}
			AppContext.projectControl.markSaved();
			AppRegistry.instance.updateProjectTitle(document.model.getName(), AppContext.diagramView.getTitle());
		}
	}

	/** Waits for a dialog the event thread shows while it runs a command, as a user sees it. */
	public static JDialog shownDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			JDialog dialog = showingDialog();
			if (dialog != null) {
				return dialog;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog was shown");
	}

	/** The dialog showing now, or null. */
	public static JDialog showingDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/** Presses OK in the convert dialog once it shows. */
	public static void confirmConvertDialog() {
		Thread confirm = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof AbstractConvertDialog && w.isShowing()) {
						SwingUtilities.invokeLater(() -> ((JDialog) w).getRootPane().getDefaultButton().doClick());
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		confirm.setDaemon(true);
		confirm.start();
	}

	/** The first component of the type in the container that passes the test, searched depth first. */
	public static <T extends java.awt.Component> T find(java.awt.Container container, Class<T> type,
			java.util.function.Predicate<T> test) {
		for (java.awt.Component component : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component))) {
				return type.cast(component);
			}
			if (component instanceof java.awt.Container) {
				T found = find((java.awt.Container) component, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The items of the menu and of its submenus. */
	public static void collect(MenuElement menu, List<JMenuItem> items) {
		for (MenuElement element : menu.getSubElements()) {
			if (element instanceof JMenuItem) {
				items.add((JMenuItem) element);
			}
			collect(element, items);
		}
	}

	/**
	 * Selects the project view's tab with the title as the user does: a click on the tab, or on its
	 * item in the list that the button beside the tabs shows when it lies past the pane's width;
	 * returns what the tab shows.
	 */
	public static Container projectTab(String title) throws Exception {
		JTabbedPane[] tabs = new JTabbedPane[1];
		onEventThread(() -> {
			tabs[0] = find(BehindLicence.mainMenu().getTopLevelAncestor(), JTabbedPane.class,
					t -> "projectViewTabPane".equals(t.getName()));
			AbstractButton more = find(tabs[0], AbstractButton.class, b -> b.isShowing() && b.getClass().getSimpleName().contains("MoreTabs"));
			List<JMenuItem> items = new ArrayList<>();
			if (more != null) {
				more.doClick();
				collect(MenuSelectionManager.defaultManager().getSelectedPath()[0], items);
			}
			JMenuItem hidden = items.stream().filter(item -> title.equals(item.getText())).findFirst().orElse(null);
			if (hidden != null) {
				hidden.doClick();
				return;
			}
			MenuSelectionManager.defaultManager().clearSelectedPath();
			Rectangle tab = tabs[0].getBoundsAt(tabs[0].indexOfTab(title));
			long when = System.currentTimeMillis();
			tabs[0].dispatchEvent(new MouseEvent(tabs[0], MouseEvent.MOUSE_PRESSED, when,
					InputEvent.BUTTON1_DOWN_MASK, (int) tab.getCenterX(), (int) tab.getCenterY(), 1, false, MouseEvent.BUTTON1));
			tabs[0].dispatchEvent(new MouseEvent(tabs[0], MouseEvent.MOUSE_RELEASED, when + 5,
					0, (int) tab.getCenterX(), (int) tab.getCenterY(), 1, false, MouseEvent.BUTTON1));
		});
		waitFor(() -> tabs[0].getSelectedIndex() == tabs[0].indexOfTab(title), "the " + title + " tab's selection");
		return (Container) tabs[0].getSelectedComponent();
	}

	/** The project view's structure tree. */
	public static JTree tree() {
		return (JTree) AppContext.diagramView.getProjectView().getStructureViewComponent().getComponent();
	}

	/** Waits up to ten seconds for the condition; fails naming what did not happen. */
	public static void waitFor(BooleanSupplier done, String what) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean(), what + " did not happen");
	}

	/** The row of the project tree that shows the model element, the tree expanded; -1 when none does. */
	public static int row(Object element) throws Exception {
		int[] found = { -1 };
		onEventThread(() -> {
			JTree tree = tree();
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = tree.getRowCount() - 1; row >= 0 && found[0] < 0; row--) {
				Object shown = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
				found[0] = shown instanceof FrameModel && ((FrameModel) shown).getElement() == element ? row : -1;
			}
		});
		return found[0];
	}

	/**
	 * Clicks the row of the project tree that shows the element (waiting for it) with the mouse button
	 * (MouseEvent.BUTTON1, BUTTON3) the number of times, as the mouse does; returns the popup shown, or null.
	 */
	public static JPopupMenu clickRow(Object element, int button, int clicks) throws Exception {
		waitFor(() -> uncheckedRow(element) >= 0, "a row showing " + element);
		int row = row(element);
		JPopupMenu[] shown = new JPopupMenu[1];
		onEventThread(() -> {
			JTree tree = tree();
			Rectangle bounds = tree.getRowBounds(row);
			int x = bounds.x + bounds.width / 2;
			int y = bounds.y + bounds.height / 2;
			int mask = InputEvent.getMaskForButton(button);
			for (int count = 1; count <= clicks; count++) {
				// a press elsewhere closes a popup left open
				MenuSelectionManager.defaultManager().clearSelectedPath();
				long when = System.currentTimeMillis();
				boolean popup = button == MouseEvent.BUTTON3;
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, when, mask, x, y, count, popup, button));
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, count, false, button));
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, when + 5, 0, x, y, count, false, button));
			}
			for (MenuElement open : MenuSelectionManager.defaultManager().getSelectedPath()) {
				shown[0] = open instanceof JPopupMenu && ((Component) open).isShowing() ? (JPopupMenu) open : shown[0];
			}
		});
		return shown[0];
	}

	/** The enabled item of the popup that a click on the element's row of the project tree shows. */
	public static JMenuItem popupItem(Object element, String text) throws Exception {
		JPopupMenu popup = clickRow(element, MouseEvent.BUTTON1, 1);
		assertTrue(popup != null, "a click on the row of " + element + " showed no popup");
		List<JMenuItem> items = new ArrayList<>();
		collect(popup, items);
		JMenuItem item = items.stream().filter(i -> text.equals(i.getText())).findFirst().orElse(null);
		assertTrue(item != null, "no item " + text + " in " + items.stream().map(JMenuItem::getText).toList());
		assertTrue(item.isEnabled(), text + " is off");
		return item;
	}

	/** Types the key (a KeyEvent.VK_ code, with modifiers such as InputEvent.CTRL_DOWN_MASK) on the project tree. */
	public static void typeOnTree(int key, int modifiers) throws Exception {
		onEventThread(() -> {
			// the key closes a popup left open, as Escape does
			MenuSelectionManager.defaultManager().clearSelectedPath();
			JTree tree = tree();
			long when = System.currentTimeMillis();
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, when, modifiers, key, KeyEvent.CHAR_UNDEFINED));
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, when + 5, modifiers, key, KeyEvent.CHAR_UNDEFINED));
		});
	}

	private static int uncheckedRow(Object element) {
		try {
			return row(element);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void onEventThread(Runnable step) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			step.run();
		} else {
			SwingUtilities.invokeAndWait(step);
		}
	}

	/**
	 * Clicks the view's canvas at the diagram point with the mouse button (MouseEvent.BUTTON1, BUTTON3), the
	 * modifiers (InputEvent.SHIFT_DOWN_MASK, CTRL_DOWN_MASK or 0) held, as the mouse does; returns the popup shown, or null.
	 */
	public static JPopupMenu clickAt(DiagramView view, double x, double y, int button, int modifiers) throws Exception {
		JPopupMenu[] shown = new JPopupMenu[1];
		onEventThread(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			int px = view.getViewTransform().toDeviceCoordX(x);
			int py = view.getViewTransform().toDeviceCoordY(y);
			// a press elsewhere closes a popup left open
			MenuSelectionManager.defaultManager().clearSelectedPath();
			long when = System.currentTimeMillis();
			int mask = modifiers | InputEvent.getMaskForButton(button);
			boolean popup = button == MouseEvent.BUTTON3;
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, mask, px, py, 1, popup, button));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 5, modifiers, px, py, 1, false, button));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when + 5, modifiers, px, py, 1, false, button));
			for (MenuElement open : MenuSelectionManager.defaultManager().getSelectedPath()) {
				shown[0] = open instanceof JPopupMenu && ((Component) open).isShowing() ? (JPopupMenu) open : shown[0];
			}
		});
		return shown[0];
	}

	/** The shown, enabled item with the text or action command in the popup that a right-click at the diagram point shows. */
	public static JMenuItem popupItem(DiagramView view, double x, double y, String item) throws Exception {
		JPopupMenu popup = clickAt(view, x, y, MouseEvent.BUTTON3, 0);
		assertTrue(popup != null, "a right-click at " + x + ", " + y + " showed no popup");
		List<JMenuItem> items = new ArrayList<>();
		collect(popup, items);
		JMenuItem found = items.stream().filter(i -> i.isVisible() && i.isEnabled()
				&& (item.equals(i.getText()) || item.equals(i.getActionCommand()))).findFirst().orElse(null);
		assertTrue(found != null, "no enabled item " + item + " in " + items.stream().map(JMenuItem::getActionCommand).toList());
		return found;
	}

	/** Types the key (a KeyEvent.VK_ code with modifiers, or a character) on the view's canvas, which a click focuses. */
	public static void typeOnCanvas(DiagramView view, int key, int modifiers, char typed) throws Exception {
		onEventThread(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			long when = System.currentTimeMillis();
			if (typed != KeyEvent.CHAR_UNDEFINED) {
				canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, typed));
				return;
			}
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, when, modifiers, key, typed));
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, when + 5, modifiers, key, typed));
		});
	}

	/** Clicks the item (such as "Create Class Diagram") of the model row's popup; the new diagram's editor, once in front. */
	public static DiagramView newDiagram(String item) throws Exception {
		Object before = AppContext.EDITING.getCurrentDiagramView();
		SwingUtilities.invokeAndWait(popupItem(ModelElementHelper.getRoot(), item)::doClick);
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView() instanceof DiagramView
				&& AppContext.EDITING.getCurrentDiagramView() != before, item);
		return AppContext.EDITING.getCurrentDiagramView();
	}

	/** What the view's canvas shows: the canvas painted into an image of its size. */
	public static BufferedImage canvasImage(DiagramView view) throws Exception {
		Component canvas = ((SwingDiagramView) view).getComponent();
		BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEventThread(() -> canvas.paint(image.getGraphics()));
		return image;
	}

	/** The middle button drags the diagram 200 px right and 150 px down in the window; waits until the view panned. */
	public static void panWithMiddleButton(DiagramView view) throws Exception {
		Component canvas = ((SwingDiagramView) view).getComponent();
		double before = view.getViewTransform().getOriginX();
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED }) {
			Point window = id == MouseEvent.MOUSE_PRESSED ? new Point(300, 200) : new Point(500, 350);
			onEventThread(() -> {
				Point at = SwingUtilities.convertPoint(canvas.getParent(), window, canvas);
				canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0
						: InputEvent.BUTTON2_DOWN_MASK, at.x, at.y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON2));
			});
		}
		waitFor(() -> view.getViewTransform().getOriginX() < before - 100, "the view panned");
	}

	/** The number of pixels that differ between two images, which must be of one size. */
	public static int differing(BufferedImage expected, BufferedImage image) {
		assertEquals(expected.getWidth() + "x" + expected.getHeight(), image.getWidth() + "x" + image.getHeight());
		int differing = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				differing += expected.getRGB(x, y) != image.getRGB(x, y) ? 1 : 0;
			}
		}
		return differing;
	}

	/** Clicks the palette item of the mode, moves the pointer to the diagram point and clicks there, then the selection item; what that placed. */
	public static <T> T place(DiagramView view, String mode, double x, double y) throws Exception {
		List<Object> before = new ArrayList<>(view.getDiagram().getOwnedElements());
		drawWith(view, mode, x, y, x, y);
		choose(view, "SetMode%DefaultSelectionModeCommand");
		List<Object> placed = new ArrayList<>(view.getDiagram().getOwnedElements());
		placed.removeAll(before);
		assertEquals(1, placed.size(), mode + " placed " + placed);
		@SuppressWarnings("unchecked")
		T shape = (T) placed.get(0);
		return shape;
	}

	/** Clicks the main window's menu bar item that runs the command (such as "Undo"), as the user does. */
	public static void menu(String command) throws Exception {
		onEventThread(menuItem(command)::doClick);
	}

	/** The enabled item of the main window's menu bar that runs the command; clicked later when it shows a modal dialog. */
	public static JMenuItem menuItem(String command) {
		JMenuItem item = MenuItemFactory.findItem(BehindLicence.mainMenu().getSubElements(), command);
		assertTrue(item != null && item.isEnabled(), "the main menu has no enabled " + command);
		return item;
	}

	/** Right-clicks the tab of the editor in front and clicks the item with the text (such as "Close All") in the popup shown. */
	public static void editorTabItem(String text) throws Exception {
		String[] name = new String[1];
		onEventThread(() -> name[0] = AppContext.EDITING.getCurrentDiagramView().getDiagram().getName());
		editorTabItem(name[0], text);
	}

	/**
	 * Right-clicks the editor tab with the name and, once the popup shows and, for a tab behind,
	 * its editor has the focus (the tab's change settled), clicks the item with the text in the popup.
	 */
	public static void editorTabItem(String name, String text) throws Exception {
		boolean[] front = new boolean[1];
		onEventThread(() -> {
			JTabbedPane tabs = find(BehindLicence.mainMenu().getTopLevelAncestor(), JTabbedPane.class, t -> t.indexOfTab(name) >= 0);
			front[0] = tabs.getSelectedIndex() == tabs.indexOfTab(name);
			Rectangle tab = tabs.getBoundsAt(tabs.indexOfTab(name));
			MenuSelectionManager.defaultManager().clearSelectedPath();
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, tab.x + 5, tab.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// the popup shows once the tab's change has settled
		waitFor(() -> {
			Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			Component editor = focused == null ? null : SwingUtilities.getAncestorOfClass(JInternalFrame.class, focused);
			return MenuSelectionManager.defaultManager().getSelectedPath().length > 0
					&& (front[0] || editor != null && name.equals(((JInternalFrame) editor).getTitle()));
		}, "the popup of the tab " + name + " shown with its editor focused");
		List<JMenuItem> items = new ArrayList<>();
		for (MenuElement open : MenuSelectionManager.defaultManager().getSelectedPath()) {
			collect(open, items);
		}
		JMenuItem item = items.stream().filter(i -> text.equals(i.getText()) && i.isEnabled()).findFirst()
				.orElseThrow(() -> new AssertionError("no " + text + " in the tab's popup " + items));
		pressItem(item);
	}

	/**
	 * Waits for the window to have the focus, as a user's click into it gives it: a window left
	 * without it (a dialog closed over it gives it back to none) is brought to the front. The wait
	 * ends once one of its components holds the focus, which the window hands on after it gains it.
	 */
	public static void focus(Window window) throws Exception {
		onEventThread(() -> {
			if (!window.isFocused()) {
				window.toFront();
				window.requestFocus();
			}
		});
		waitFor(() -> window.getFocusOwner() != null, "the focus on " + window.getName());
	}

	/** Types the file's path into the name field of the file chooser shown (its text replaced) and presses its approve button. */
	public static void typeFileName(File file) throws Exception {
		JFileChooser chooser = find(shownDialog(), JFileChooser.class, c -> true);
		assertTrue(chooser != null, "no file chooser shown");
		typeFileName(chooser, file);
	}

	/** Types the file's path into the name field of the chooser (its text replaced) and presses its approve button. */
	public static void typeFileName(JFileChooser chooser, File file) throws Exception {
		onEventThread(() -> {
			JTextField name = find(chooser, JTextField.class, JTextField::isShowing);
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED));
			for (char c : file.getPath().toCharArray()) {
				name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			}
			find(chooser, JButton.class, b -> chooser.getUI().getApproveButtonText(chooser).equals(b.getText())).doClick();
		});
	}
}
