/*
 * Drives the hyperlink dialog end to end on one new project, whose root model all tests share.
 * Classes and class diagrams are made from the model row's popup. Dialogs are reached by clicking
 * buttons, posting synthetic mouse and key events, and polling Window.getWindows. Any step that
 * may open a modal dialog is posted later or run on a separate thread, so the test thread keeps
 * control. Results are checked both in the dialog's table and in the element's hyperlinks read
 * through HyperlinkUtil.
 */
package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.clickAt;
import static net.dalvavo.jomt.OnDiagram.collect;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import app.menu.handlers.SwingDiagramView;
import app.ui.property.AppContext;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.AddFileDialog;
import net.dalvavo.jomt.jview.CloseableDialog;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.UrlInputDialog;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Type;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hyperlinks in a project made behind File &gt; New's licence check, as the user adds and edits
 * them: the hyperlink dialog opened from the project tree row's Hyperlinks submenu, by the edit
 * hyperlink key or from a canvas popup; its buttons and the URL, file and model dialogs; a link
 * opened from the row's Hyperlinks submenu.
 */
class HyperlinkTest {

	/**
	 * The root model of the project made once for the class. Every test adds its own classes and
	 * diagrams to it, so the helpers work from counts and views taken just before each step.
	 */
	private static Model model;

	@BeforeAll
	static void newProject() throws Exception {
		ErrorReporter.setBatchMode(true);
		model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
	}

	/** A class made with the model row's Create Class. */
	private static Type newClass() throws Exception {
		// The count before the click is the index the new class is read from, the first slot past
		// the old list. For example, with 3 types present, the new class is get(3).
		int before = model.getOwnedTypes().size();
		SwingUtilities.invokeAndWait(popupItem(model, "Create Class")::doClick);
		waitFor(() -> model.getOwnedTypes().size() > before, "Create Class");
		return model.getOwnedTypes().get(before);
	}

	/** A class diagram made with the model row's Create Class Diagram, which opens it. */
	private static DiagramView newDiagram() throws Exception {
		// The view in front before the click, so that a newly opened diagram can be told apart
		// from the one already showing.
		Object before = AppContext.EDITING.getCurrentDiagramView();
		SwingUtilities.invokeAndWait(popupItem(model, "Create Class Diagram")::doClick);
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView() instanceof DiagramView
				&& AppContext.EDITING.getCurrentDiagramView() != before, "Create Class Diagram");
		return AppContext.EDITING.getCurrentDiagramView();
	}

	/** Clicks the item later (it may show a modal dialog), the popup closed. */
	private static void clickLater(AbstractButton item) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Clears the open menu path first. The click is then posted, so invokeAndWait returns
			// before any modal dialog the item opens starts its own event loop.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			SwingUtilities.invokeLater(item::doClick);
		});
	}

	/** Takes the step on a thread of its own, as the modal dialog it shows holds the event thread. */
	private static void later(Executable step) {
		// A failure inside the step is rethrown as an AssertionError on this thread only. It does
		// not fail the test directly; the test instead fails when its wait for the window runs
		// out.
		new Thread(() -> {
			try {
				step.execute();
			} catch (Throwable e) {
				throw new AssertionError(e);
			}
		}).start();
	}

	/** The window of the type once it is shown. */
	private static <T extends Window> T shown(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		// found[0] is set inside anyMatch's predicate. The assignment's value is never null, so it
		// only records the match and leaves the condition true.
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()
				&& (found[0] = w) != null), "a " + type.getSimpleName() + "'s showing");
		return type.cast(found[0]);
	}

	/** The button with the text (any case) in the container. */
	private static AbstractButton button(Container container, String text) {
		// Matches the text ignoring case, so "OK" also finds a button labelled "Ok". The first
		// match in find's search order is used.
		AbstractButton button = find(container, AbstractButton.class, b -> text.equalsIgnoreCase(b.getText()));
		assertNotNull(button, "no button " + text);
		return button;
	}

	/** Clicks the dialog's button with the text, later when it shows another dialog. */
	private static void press(Container container, String text, boolean later) throws Exception {
		if (later) {
			clickLater(button(container, text));
		} else {
			SwingUtilities.invokeAndWait(button(container, text)::doClick);
		}
	}

	/** Types the text into the dialog's text field and presses its OK. */
	private static void answer(JDialog dialog, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The first text field found in the content pane is taken as the input; the text is
			// set and OK is clicked in one event-thread task.
			find(dialog.getContentPane(), JTextField.class, f -> true).setText(text);
			button(dialog, "OK").doClick();
		});
	}

	/** Clicks the table's cell the number of times, as the mouse does. */
	private static void clickCell(JTable table, int row, int column, int clicks) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = table.getCellRect(row, column, true);
			// Events are aimed at the cell's centre. For example, a cell at x 0 with width 100 is
			// hit at x 50.
			int x = cell.x + cell.width / 2, y = cell.y + cell.height / 2;
			// Each press, release and click triple carries the running click count. With clicks
			// set to 2, counts 1 and then 2 are sent, which the table reads as a double-click.
			for (int count = 1; count <= clicks; count++) {
				long when = System.currentTimeMillis();
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, count, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, when + 5, 0, x, y, count, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** The names of the element's hyperlinks, read on the event thread, where the program changes them. */
	private static List<String> names(EObject element) {
		List<String> read = new ArrayList<>();
		try {
			// Reading on the event thread orders the read after any change already queued there.
			SwingUtilities.invokeAndWait(() -> HyperlinkUtil.getHyperlinks(element).stream().map(Hyperlink::getName).forEach(read::add));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return read;
	}

	@Test
	void aClassRowsHyperlinksAreAddedMovedCommentedUpdatedAndDeletedInItsDialog(@TempDir Path dir) throws Exception {
		Type linked = newClass();
		clickLater(popupItem(linked, "Edit Hyperlinks..."));
		CloseableDialog dialog = shown(CloseableDialog.class);
		JTable table = find(dialog.getContentPane(), JTable.class, t -> true);
		SwingUtilities.invokeAndWait(() -> assertEquals(List.of("Name", "Path", "Comment"),
				List.of(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2))));

		// Add URL opens a modal dialog, so it is clicked later.
		press(dialog, "Add URL", true);
		UrlInputDialog added = shown(UrlInputDialog.class);
		assertEquals("Add URL", added.getTitle());
		answer(added, "http://localhost:18765/class.html");
		waitFor(() -> table.getRowCount() == 1, "the URL's row");
		// The file is created on disk, so the path typed below names an existing file.
		File file = Files.createFile(dir.resolve("notes.txt")).toFile();
		press(dialog, "Add File", true);
		AddFileDialog files = shown(AddFileDialog.class);
		assertEquals("Add File", files.getTitle());
		answer(files, file.getAbsolutePath());
		waitFor(() -> table.getRowCount() == 2, "the file's row");
		// The model holds the type of each link in the order the links were added: url first, then
		// file.
		assertEquals(List.of("url", "file"), HyperlinkUtil.getHyperlinks(linked).stream().map(Hyperlink::getType).toList());

		// Selects row 1, the file link, so that Up moves it above the URL. Down then puts the
		// order back.
		clickCell(table, 1, 0, 1);
		press(dialog, "Up", false);
		assertEquals(List.of("notes.txt", "http://localhost:18765/class.html"), names(linked));
		press(dialog, "Down", false);
		assertEquals(List.of("http://localhost:18765/class.html", "notes.txt"), names(linked));

		// the comment typed into its cell, which a double-click edits
		clickCell(table, 1, 2, 2);
		SwingUtilities.invokeAndWait(() -> {
			JTextField cell = (JTextField) table.getEditorComponent();
			assertNotNull(cell, "the comment cell is not edited");
			cell.setText("read me");
			// Enter commits the cell edit; the model is then polled for the comment.
			cell.dispatchEvent(new KeyEvent(cell, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		waitFor(() -> "read me".equals(HyperlinkUtil.getHyperlinks(linked).get(1).getComment()), "the comment");

		// Edit shows the URL dialog with the link's URL
		clickCell(table, 0, 0, 1);
		// Edit opens the URL dialog modally, so it is clicked later.
		press(dialog, "Edit", true);
		UrlInputDialog url = shown(UrlInputDialog.class);
		SwingUtilities.invokeAndWait(() -> assertEquals("http://localhost:18765/class.html",
				find(url.getContentPane(), JTextField.class, f -> true).getText()));
		answer(url, "http://localhost:18765/other.html");
		// The new URL becomes the link's name, which is checked in the model.
		waitFor(() -> names(linked).get(0).equals("http://localhost:18765/other.html"), "the update");

		clickCell(table, 1, 0, 1);
		// Delete is clicked inline, and the model and the row count are checked at once.
		press(dialog, "Delete", false);
		assertEquals(List.of("http://localhost:18765/other.html"), names(linked));
		assertEquals(1, table.getRowCount());
		press(dialog, "Close", false);

		// the row's Hyperlinks submenu lists the link
		assertNotNull(popupItem(linked, HyperlinkUtil.labelOf(HyperlinkUtil.getHyperlinks(linked).get(0))));
		// Closes the popup that the lookup left open, so the next step starts with no menu
		// showing.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	/** Add Model in the hyperlink dialog: the target's row clicked in the model chooser, OK. */
	private static void addModel(CloseableDialog dialog, Object target) throws Exception {
		// Add Model opens the chooser, so it is pressed later. The chooser is taken as any showing
		// dialog other than the hyperlink dialog.
		press(dialog, "Add Model", true);
		JDialog[] chooser = new JDialog[1];
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w != dialog
				&& w.isShowing() && (chooser[0] = (JDialog) w) != null), "the model chooser's showing");
		assertEquals("Choose a Model Element", chooser[0].getTitle());
		JTree tree = find(chooser[0].getContentPane(), JTree.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			// getRowCount is read again on each pass, so rows revealed by an earlier expansion are
			// also expanded and nested elements become visible.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
		});
		int[] row = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < tree.getRowCount(); r++) {
				// Compares each row's node with the target by identity. The last matching row
				// wins, and row stays -1 when no row matches.
				row[0] = tree.getPathForRow(r).getLastPathComponent() == target ? r : row[0];
			}
			Rectangle bounds = tree.getRowBounds(row[0]);
			long when = System.currentTimeMillis();
			int x = bounds.x + bounds.width / 2, y = bounds.y + bounds.height / 2;
			// A press and release select the row as a mouse would, and OK is clicked in the same
			// event-thread task.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, 1, false, MouseEvent.BUTTON1));
			button(chooser[0], "OK").doClick();
		});
	}

	@Test
	void aModelHyperlinkAddedAfterTheEditHyperlinkKeyOnTheTreeRowOpensItsDiagramFromTheRowsSubmenu() throws Exception {
		// The diagram is made first, so it exists to be chosen in the model chooser.
		DiagramView view = newDiagram();
		Type linked = newClass();
		OnDiagram.clickRow(linked, MouseEvent.BUTTON1, 1);
		// diagramview.popupmenu.edit_hyperlink.key on the focused tree
		later(() -> OnDiagram.typeOnTree(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
		CloseableDialog dialog = shown(CloseableDialog.class);
		// The link's target is the diagram element itself, which is then compared with the link's
		// element.
		addModel(dialog, view.getDiagram());
		waitFor(() -> HyperlinkUtil.getHyperlinks(linked).size() == 1, "the model link");
		assertEquals(view.getDiagram(), HyperlinkUtil.getHyperlinks(linked).get(0).getElement());
		press(dialog, "Close", false);

		// another diagram in front, the link's item opens the linked one and marks its row
		newDiagram();
		// The submenu item is labelled with the diagram's name. Clicking it must bring the linked
		// view back to the front.
		SwingUtilities.invokeAndWait(popupItem(linked, view.getDiagram().getName())::doClick);
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView() == view, "the linked diagram's opening");
		SwingUtilities.invokeAndWait(() -> {
			TreePath marked = OnDiagram.tree().getSelectionPath();
			// The selected tree node's user object must be the frame model whose element is the
			// linked diagram.
			Object shown = marked == null ? null : ((DefaultMutableTreeNode) marked.getLastPathComponent()).getUserObject();
			assertTrue(shown instanceof FrameModel && ((FrameModel) shown).getElement() == view.getDiagram(),
					"the diagram's row is not marked");
		});
	}

	@Test
	void aModelHyperlinksCommentTypedIntoItsCellIsKept() throws Exception {
		DiagramView view = newDiagram();
		Type linked = newClass();
		clickLater(popupItem(linked, "Edit Hyperlinks..."));
		CloseableDialog dialog = shown(CloseableDialog.class);
		JTable table = find(dialog.getContentPane(), JTable.class, t -> true);
		addModel(dialog, view.getDiagram());
		waitFor(() -> table.getRowCount() == 1, "the model link's row");

		// the comment typed into its cell, which a double-click edits
		clickCell(table, 0, 2, 2);
		SwingUtilities.invokeAndWait(() -> {
			JTextField cell = (JTextField) table.getEditorComponent();
			assertNotNull(cell, "the comment cell is not edited");
			// Each character is dispatched as KEY_TYPED, the way keystrokes reach the cell editor,
			// rather than being set as the editor's text.
			for (char c : "the overview".toCharArray()) {
				cell.dispatchEvent(new KeyEvent(cell, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			}
			cell.dispatchEvent(new KeyEvent(cell, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		waitFor(() -> "the overview".equals(HyperlinkUtil.getHyperlinks(linked).get(0).getComment()), "the model link's comment");
		press(dialog, "Close", false);
	}

	@Test
	void aClassBoxGetsAHyperlinkAfterTheEditHyperlinkKeyOnTheCanvasAndANoteOneFromItsPopupWhichItsIconOpens() throws Exception {
		// Two diagrams: other is the link target, and view is drawn on and stays in front.
		DiagramView other = newDiagram();
		DiagramView view = newDiagram();
		// Elements already on the diagram are recorded, so the two drawn below can be found by
		// difference.
		List<Object> before = new ArrayList<>(view.getDiagram().getOwnedElements());
		choose(view, "SetMode%CreateClassMode");
		// A zero-length drag at 100,100 places a class box; the note gets a drag of 100 by 60.
		drag(view, 100, 100, 100, 100);
		choose(view, "SetMode%CreateNoteMode");
		drag(view, 300, 100, 400, 160);
		choose(view, "SetMode%DefaultSelectionModeCommand");
		List<Object> drawn = new ArrayList<>(view.getDiagram().getOwnedElements());
		drawn.removeAll(before);
		// The difference is taken to keep drawing order: element 0 is the class box and element 1
		// is the note.
		assertEquals(2, drawn.size());
		Rectangle2D box = ((JomtPresentation) drawn.get(0)).getArea();
		Rectangle2D note = ((JomtPresentation) drawn.get(1)).getArea();
		EObject linked = ((JomtPresentation) drawn.get(0)).getModel();

		// Clicks just inside the box's top right corner, 5 units in on each side, to select it and
		// focus the canvas before the shortcut.
		clickAt(view, box.getMaxX() - 5, box.getY() + 5, MouseEvent.BUTTON1, 0);
		// diagramview.popupmenu.edit_hyperlink.key on the focused canvas
		later(() -> OnDiagram.typeOnCanvas(view, KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED));
		CloseableDialog dialog = shown(CloseableDialog.class);
		press(dialog, "Add URL", true);
		answer(shown(UrlInputDialog.class), "http://localhost:18765/box.html");
		waitFor(() -> names(linked).equals(List.of("http://localhost:18765/box.html")), "the class's link");
		press(dialog, "Close", false);
		// the class box's hyperlink icon, over its top right corner: a right-click lists the link
		List<JMenuItem> listed = new ArrayList<>();
		// The icon is sought 8 units up and to the left of the box's top right corner. The
		// right-click's popup items are collected, and the first two are checked.
		collect(clickAt(view, box.getMaxX() - 8, box.getY() - 8, MouseEvent.BUTTON3, 0), listed);
		assertEquals(List.of("http://localhost:18765/box.html", "Edit Hyperlinks..."), listed.stream().limit(2).map(JMenuItem::getText).toList());

		// the note's popup: Hyperlinks > Edit Hyperlinks..., a link to the other diagram, then the link listed there
		clickLater(OnDiagram.popupItem(view, note.getCenterX(), note.getCenterY(), "Edit Hyperlinks..."));
		CloseableDialog notes = shown(CloseableDialog.class);
		addModel(notes, other.getDiagram());
		// The note's model element is the one its link attaches to.
		EObject comment = ((JomtPresentation) drawn.get(1)).getModel();
		waitFor(() -> HyperlinkUtil.getHyperlinks(comment).size() == 1, "the note's link");
		press(notes, "Close", false);
		List<JMenuItem> items = new ArrayList<>();
		collect(clickAt(view, note.getCenterX(), note.getCenterY(), MouseEvent.BUTTON3, 0), items);
		assertTrue(items.stream().anyMatch(i -> other.getDiagram().getName().equals(i.getText())),
				items.stream().map(JMenuItem::getText).toList().toString());
		// Closes the note's popup before the double-click.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		// a double-click on the note's hyperlink icon opens the linked diagram
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			// Model coordinates go through the view transform to device pixels, because the events
			// are dispatched straight to the canvas component.
			int x = view.getViewTransform().toDeviceCoordX(note.getMaxX() - 8), y = view.getViewTransform().toDeviceCoordY(note.getY() - 8);
			// Two triples with counts 1 and then 2 make the double-click.
			for (int count = 1; count <= 2; count++) {
				long when = System.currentTimeMillis();
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 5, 0, x, y, count, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when + 5, 0, x, y, count, false, MouseEvent.BUTTON1));
			}
		});
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView() == other, "the linked diagram's opening");
	}
}
