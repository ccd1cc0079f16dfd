/*
 * Drives the project tree of a new project through its popup items, a keyboard shortcut, a file
 * drop, mouse drags and Edit > Undo, then checks the UML model and the tree. Each test takes the
 * root Model from BehindLicence.newProject's modelEvent, runs a popup item with click, and then
 * polls with waitFor until the model or the tree's row count shows the change. Reads of the tree
 * (row count, row bounds, renderer text, parent path) run on the event dispatch thread through
 * invokeAndWait and pass their result back in a one-element array. The drags move the real pointer
 * with a Robot, so they need a display.
 */
package net.dalvavo.jomt.jview;

import static net.dalvavo.jomt.OnDiagram.clickRow;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.typeOnTree;
import static net.dalvavo.jomt.OnDiagram.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;

import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * The project tree's popup on a class, in a new project made from behind File &gt; New's licence
 * check: each item changes the model.
 */
class ProjectPopupTest {

	@Test
	@Timeout(60)
	void itemsOnAClassChangeTheModel() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		// The item's work can finish after doClick returns, so the element is read only once the
		// model holds it.
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getPackagedElements().get(0);
		// Two rows are the model's row and the new class's row; the class's popup can only be
		// opened once its row exists.
		waitFor(() -> rows() == 2, "the tree showing the class");

		click(created, "Create Nested Class");
		waitFor(() -> created.getNestedClassifiers().size() == 1, "Create Nested Class");
		// Clone Model on the class adds its copy beside it in the model, so success shows as a
		// second packaged element.
		click(created, "Clone Model");
		waitFor(() -> model.getPackagedElements().size() == 2, "Clone Model");
	}

	@Test
	@Timeout(60)
	void deleteModelElementRemovesTheClassAndItsNode() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Class");
		waitFor(() -> rows() == 2, "the tree showing the class");

		click(model.getPackagedElements().get(0), "Delete");
		waitFor(() -> model.getPackagedElements().isEmpty(), "Delete Model Element");
		// One row left means only the model's row remains, so the tree dropped the class's node as
		// well as the model dropping the class.
		waitFor(() -> rows() == 1, "the tree dropping the class");
	}

	@Test
	@Timeout(60)
	void undoOfADeleteFromTheMenuBarBringsTheClassRowBack() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> rows() == 2, "the tree showing the class");
		click(model.getPackagedElements().get(0), "Delete");
		waitFor(() -> rows() == 1, "the tree dropping the class");
		// Undo is taken from the menu bar, not from the tree's popup, and must bring back both the
		// class and its row.
		OnDiagram.menu("Undo");
		waitFor(() -> rows() == 2, "Edit > Undo showing the class's row again");
	}

	@Test
	@Timeout(60)
	void ctrlDOnAClassRowDeletesTheClass() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Class");
		// A single left click selects the class's row, so the shortcut that follows acts on that
		// class.
		clickRow(model.getPackagedElements().get(0), MouseEvent.BUTTON1, 1);
		// The menu shortcut mask is Ctrl on most platforms and Command on macOS, so the test
		// presses whichever the platform uses with D.
		typeOnTree(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		waitFor(() -> model.getPackagedElements().isEmpty(), "ctrl D");
	}

	@Test
	@Timeout(60)
	void aProjectFileDroppedOnTheTreeIsOpenedAsFarAsOpensLicenceCheck(@TempDir Path dir)
			throws Exception {
		BehindLicence.newProject();
		// The project file the drop carries is saved to the temporary directory before the drop.
		File file = BehindLicence.saved(null, dir, "dropped", "Order");
		// The open project is kept so the test can check afterwards that the drop did not replace
		// it.
		Object open = ProjectModel.getInstance().getCurrentProject();
		// A one-element array lets the anonymous event's dropComplete hand its result back to the
		// test.
		boolean[] completed = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			java.awt.dnd.DropTarget target = tree().getDropTarget();
			// the drop of a file from outside the program, as the desktop delivers it
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY, false) {
				@Override
				public Transferable getTransferable() {
					return new Transferable() {
						public DataFlavor[] getTransferDataFlavors() {
							// Only the Java file list flavor is offered, the flavor a desktop file
							// drop carries.
							return new DataFlavor[] { DataFlavor.javaFileListFlavor };
						}

						public boolean isDataFlavorSupported(DataFlavor flavor) {
							return DataFlavor.javaFileListFlavor.equals(flavor);
						}

						public Object getTransferData(DataFlavor flavor) {
							// The same one-file list is returned for any flavor asked, since only
							// one flavor is offered.
							return List.of(file);
						}
					};
				}

				@Override
				public void acceptDrop(int action) {
				}

				@Override
				public void dropComplete(boolean success) {
					// Records the success the tree's drop handler reports; the flag stays false if
					// the handler never calls this.
					completed[0] = success;
				}
			});
		});
		assertTrue(completed[0], "the drop of a project file was not taken");
		// Open stops at its licence check: the project stays the one open
		assertTrue(ProjectModel.getInstance().getCurrentProject() == open, "another project is open");
	}

	@Test
	@Timeout(60)
	void attributeAndMethodCreatedOnAClass() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getPackagedElements().get(0);
		waitFor(() -> rows() == 2, "the tree showing the class");

		click(created, "Create Attribute");
		waitFor(() -> created.getOwnedAttributes().size() == 1, "Create Attribute");
		click(created, "Create Method");
		waitFor(() -> created.getOwnedOperations().size() == 1, "Create Method");
		// the class's node shows both
		SwingUtilities.invokeAndWait(() -> tree().expandRow(1));
		// Four rows are the model, the class, the attribute and the method.
		waitFor(() -> rows() == 4, "the tree showing the attribute and the method");
	}

	@Test
	@Timeout(60)
	void renameEditsTheNameInTheTreeAndCopyQualifiedNameCopiesIt() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getPackagedElements().get(0);
		waitFor(() -> rows() == 2, "the tree showing the class");

		click(created, "Rename");
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(tree().isEditing(), "Rename started no editing in the tree");
			// The editor's text field is found by a depth-first search of the tree's child
			// components; the new name is set and stopEditing commits it.
			javax.swing.JTextField field = textField(tree());
			field.setText("Customer");
			tree().stopEditing();
		});
		waitFor(() -> "Customer".equals(created.getName()), "Rename");
		SwingUtilities.invokeAndWait(() -> assertTrue(
				((javax.swing.tree.DefaultMutableTreeNode) tree().getPathForRow(1).getLastPathComponent())
						.getUserObject() instanceof net.dalvavo.jmodel.FrameModel, "the node lost its element"));

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The clipboard is emptied first so that a "Customer" left from earlier cannot satisfy the
		// wait below.
		clipboard.setContents(new StringSelection(""), null);
		click(created, "Copy Qualified Name");
		// the new project's model has no name of its own
		waitFor(() -> "Customer".equals(clipboardText(clipboard)), "Copy Qualified Name");
	}

	@Test
	@Timeout(60)
	void projectItemsOnTheTopRowOpenTheirDialogOnTheProject() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		// The project's Print Settings item is only looked up on the top row here, not run.
		popupItem(model, "Print Settings...");
		// a new project has no properties of its own yet: the item asks to give it the system's (yes,
		// in batch mode), then shows them
		ErrorReporter.setBatchMode(true);
		// invokeLater keeps the test thread free while the click shows the dialog, since the test
		// must poll for the dialog and then dispose of it.
		SwingUtilities.invokeLater(popupItem(model, "Project Properties...")::doClick);
		waitFor(() -> shownDialog() instanceof ProjectPropertyDialog, "Project Properties");
		SwingUtilities.invokeAndWait(() -> shownDialog().dispose());
		// Batch mode is turned off again so it reaches no later step.
		ErrorReporter.setBatchMode(false);
	}

	@Test
	@Timeout(60)
	void elementKindsCreatedOnTheModelRowShowAsNamedRows() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		String[] kinds = { "Package", "Model", "Interface", "Enumeration", "Data Type", "Primitive Type", "Use Case" };
		for (int i = 0; i < kinds.length; i++) {
			// The loop index is copied into an effectively final variable so the waitFor lambda
			// can use it.
			int made = i + 1;
			click(model, "Create " + kinds[i]);
			waitFor(() -> model.getPackagedElements().size() == made, "Create " + kinds[made - 1]);
			PackageableElement created = model.getPackagedElements().get(i);
			// The element's metaclass is the kind without spaces, for example "Data Type" gives
			// DataType.
			assertEquals(kinds[i].replace(" ", ""), created.eClass().getName());
			// Each kind is made once, so its row shows the first default name, for example "Use
			// Case" gives UseCase0.
			assertEquals(kinds[i].replace(" ", "") + "0", label(created));
		}
	}

	@Test
	@Timeout(60)
	void createActorOnTheModelRowShowsTheActorsRow() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Actor");
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Actor");
		assertTrue(model.getPackagedElements().get(0) instanceof Actor, "no actor was made");
		// The actor's row shows the first default actor name.
		assertEquals("Actor0", label(model.getPackagedElements().get(0)));
	}

	@Test
	@Timeout(60)
	void createEnumerationLiteralOnAnEnumerationRowAddsALiteral() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Enumeration");
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Enumeration");
		Enumeration enumeration = (Enumeration) model.getPackagedElements().get(0);
		click(enumeration, "Create Enumeration Literal");
		// the job adds the literal, then names it
		waitFor(() -> enumeration.getOwnedLiterals().size() == 1 && enumeration.getOwnedLiterals().get(0).getName() != null,
				"Create Enumeration Literal");
		// The literal gets the first default literal name once the job has named it.
		assertEquals("EnumerationLiteral0", enumeration.getOwnedLiterals().get(0).getName());
	}

	@Test
	@Timeout(60)
	void setterAndGetterItemsOnAnAttributeRowAddTheAccessorsRows() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getPackagedElements().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getPackagedElements().get(0);
		click(created, "Create Attribute");
		waitFor(() -> created.getOwnedAttributes().size() == 1, "Create Attribute");
		Property attribute = created.getOwnedAttributes().get(0);
		// the Create Setter And Getter submenu's items
		click(attribute, "Add Setter And Getter");
		waitFor(() -> created.getOwnedOperations().size() == 2, "Add Setter And Getter");
		click(attribute, "Add Setter");
		waitFor(() -> created.getOwnedOperations().size() == 3, "Add Setter");
		click(attribute, "Add Getter");
		// Two operations from the pair, then one from each single item, make four in all.
		waitFor(() -> created.getOwnedOperations().size() == 4, "Add Getter");
		List<String> rows = new ArrayList<>();
		for (Operation operation : created.getOwnedOperations()) {
			rows.add(label(operation));
		}
		// The single items add a second setter and getter with the same names as the pair, so the
		// names repeat in creation order.
		assertEquals(List.of("setProperty0", "getProperty0", "setProperty0", "getProperty0"), rows);
	}

	@Test
	@Timeout(90)
	void aClassRowDraggedOntoAPackageRowMovesIntoItAndThePackageDraggedOntoAClassStays() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Package");
		click(model, "Create Class");
		waitFor(() -> model.getPackagedElements().size() == 2 && rows() == 3, "Create Package and Create Class");
		org.eclipse.uml2.uml.Package sales = (org.eclipse.uml2.uml.Package) model.getPackagedElements().get(0);
		PackageableElement customer = model.getPackagedElements().get(1);
		// A list appender on the root logger collects every logged event, so the test can show
		// afterwards that neither drag logged an error.
		ListAppender<ILoggingEvent> logged = new ListAppender<>();
		logged.start();
		((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).addAppender(logged);
		ErrorReporter.setBatchMode(true);
		// the package dropped on the class, which cannot own it, then the class on the package
		dragRow(sales, customer);
		dragRow(customer, sales);
		// The wait covers only the class's move; the package staying put is checked once the class
		// has moved.
		waitFor(() -> customer.getOwner() == sales && parentRow(customer) == sales, "the class dropped on the package's row");
		ErrorReporter.setBatchMode(false);
		assertTrue(sales.getOwner() == model && parentRow(sales) == model, "the package moved");
		// Every ERROR event logged during the two drags is listed by its message, and the list
		// must be empty.
		assertEquals(List.of(), logged.list.stream().filter(e -> e.getLevel() == Level.ERROR).map(ILoggingEvent::getFormattedMessage).toList());
	}

	@Test
	@Timeout(90)
	void afterEditUndoAPressedRowIsSelectedAndDraggedOntoAPackageMovesItsElement() throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Package");
		click(model, "Create Class");
		click(model, "Create Class");
		// Four rows are the model, the package and the two classes.
		OnDiagram.waitFor(() -> rows() == 4, "Create Package and two Create Class");
		org.eclipse.uml2.uml.Package sales = (org.eclipse.uml2.uml.Package) model.getPackagedElements().get(0);
		PackageableElement order = model.getPackagedElements().get(1);
		PackageableElement customer = model.getPackagedElements().get(2);
		// the order row dragged onto the package (so selected), then Edit > Undo
		dragRow(order, sales);
		OnDiagram.waitFor(() -> order.getOwner() == sales, "the order dropped on the package's row");
		OnDiagram.menu("Undo");
		// Undo must put the order back under the model both in the model and in the tree before
		// the second drag starts.
		OnDiagram.waitFor(() -> order.getOwner() == model && parentRow(order) == model, "Edit > Undo");
		dragRow(customer, sales);
		OnDiagram.waitFor(() -> customer.getOwner() == sales && parentRow(customer) == sales, "the customer dropped on the package's row");
		// The second drag moves only the customer, so the earlier undone move must not be
		// repeated.
		assertTrue(order.getOwner() == model && parentRow(order) == model, "the order moved");
	}

	/** Drags the element's row of the project tree onto the target's row with the mouse pointer, as the user does. */
	private static void dragRow(Object element, Object target) throws Exception {
		// a press elsewhere closes a popup left open
		SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
		Point from = rowOnScreen(element);
		Point to = rowOnScreen(target);
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The drag starts only once the press has made the element's row the tree's lead
		// selection.
		OnDiagram.waitFor(() -> uncheckedRow(element) == tree().getLeadSelectionRow(), "the press selecting the row of " + element);
		for (int i = 1; i <= 10; i++) {
			// The pointer moves in ten steps and stays 10 px to the right of the straight line, so
			// it moves sideways even between rows in one column. From (100, 40) to (100, 80) it
			// passes (110, 44), (110, 48) and on to (110, 80).
			robot.mouseMove(from.x + 10 + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
		}
		// The last move goes back onto the target row's middle before the release.
		robot.mouseMove(to.x, to.y);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waits until the Robot's events have been processed before the caller checks the result.
		robot.waitForIdle();
	}

	/** The middle of the element's row of the project tree on the screen. */
	private static Point rowOnScreen(Object element) throws Exception {
		int row = OnDiagram.row(element);
		Point[] at = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			// The row's middle is taken in tree coordinates, then turned into screen coordinates
			// for the Robot.
			Rectangle bounds = tree().getRowBounds(row);
			at[0] = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			SwingUtilities.convertPointToScreen(at[0], tree());
		});
		return at[0];
	}

	/** The element of the row above the element's row in the project tree. */
	private static Object parentRow(Object element) {
		Object[] parent = new Object[1];
		try {
			int row = OnDiagram.row(element);
			// The parent path's last node holds a FrameModel, and its element is the model element
			// of the row above.
			SwingUtilities.invokeAndWait(() -> parent[0] = ((FrameModel) ((DefaultMutableTreeNode) tree().getPathForRow(row)
					.getParentPath().getLastPathComponent()).getUserObject()).getElement());
			return parent[0];
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text the project tree's row of the element shows. */
	private static String label(Object element) throws Exception {
		// Waits until the element has a row, so the row lookup below finds one.
		waitFor(() -> uncheckedRow(element) >= 0, "the tree showing " + element);
		int row = OnDiagram.row(element);
		String[] text = new String[1];
		// The renderer is asked as for an unselected, collapsed leaf row without focus, and the
		// label's text is what the row would show.
		SwingUtilities.invokeAndWait(() -> text[0] = ((JLabel) tree().getCellRenderer().getTreeCellRendererComponent(tree(),
				tree().getPathForRow(row).getLastPathComponent(), false, false, true, row, false)).getText());
		return text[0];
	}

	private static int uncheckedRow(Object element) {
		// Checked exceptions are wrapped so the lookup can be used inside BooleanSupplier lambdas,
		// which cannot throw them.
		try {
			return OnDiagram.row(element);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the first showing dialog among all windows, or null when none is showing.
	 */
	private static java.awt.Dialog shownDialog() {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if (window instanceof java.awt.Dialog && window.isShowing()) {
				return (java.awt.Dialog) window;
			}
		}
		return null;
	}

	private static String clipboardText(java.awt.datatransfer.Clipboard clipboard) {
		// Any failure to read text from the clipboard gives null, so the wait keeps polling
		// instead of failing at once.
		try {
			return (String) clipboard.getData(java.awt.datatransfer.DataFlavor.stringFlavor);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Depth-first search: a direct child text field wins before the fields of later siblings are
	 * searched.
	 */
	private static javax.swing.JTextField textField(java.awt.Container container) {
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof javax.swing.JTextField) {
				return (javax.swing.JTextField) child;
			}
			if (child instanceof java.awt.Container) {
				javax.swing.JTextField field = textField((java.awt.Container) child);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	private static int rows() {
		int[] rows = new int[1];
		try {
			// The row count is read on the event dispatch thread so it matches the tree's current
			// state.
			SwingUtilities.invokeAndWait(() -> rows[0] = tree().getRowCount());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return rows[0];
	}

	/** Clicks the element's row of the tree and the item of the popup that the click shows. */
	private static void click(Object element, String text) throws Exception {
		// The item's doClick runs on the event dispatch thread, and the call returns once the
		// click's handlers have run.
		SwingUtilities.invokeAndWait(popupItem(element, text)::doClick);
	}

	private static void waitFor(BooleanSupplier done, String what) throws Exception {
		// Polls up to 100 times, 100 ms apart, about 10 s in all, and stops early once the
		// condition holds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// The condition is checked once more, so a change that comes on the last poll still
		// passes.
		assertTrue(done.getAsBoolean(), what + " did not change the model");
	}
}
