/*
 * Drives the project tree's popups, its rows and the diagram editors of a project made by
 * BehindLicence.newProject, then reads back the model and the open tabs to check what each action
 * did. Each test switches ErrorReporter's batch mode on first. Most tests click a popup item with
 * click and then wait for its effect with waitFor or waitForEditor, because the item's work is
 * seen only once it shows. All the helpers share the editor state in AppContext.EDITING and the
 * single tree returned by tree(). Tests therefore call closeEditors before looking an editor up
 * again, so an old tab cannot satisfy the lookup. Drags from the tree are simulated by
 * dropFromTree, which feeds drag and drop events straight to the canvas's DropTarget.
 */
package app.menu.handlers;

import static net.dalvavo.jomt.OnDiagram.clickRow;
import static net.dalvavo.jomt.OnDiagram.collect;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.tree;
import static net.dalvavo.jomt.OnDiagram.typeOnTree;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import app.ui.property.AppContext;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.State;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Diagrams and the project tree, in a new project made from behind File &gt; New's licence check:
 * diagrams made with the tree's popup open as tabs of the main window, and an element dragged
 * from the tree onto a diagram is shown there.
 */
class ProjectTreeDiagramsTest {

	@Test
	@Timeout(60)
	void diagramsCreatedFromThePopupOpenAsTabs() throws Exception {
		// Batch mode is switched on before anything is made. Only the submachine test turns it
		// off, for the single step that reads a message dialog.
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		net.dalvavo.jmodel.ProjectModel project = BehindLicence.newProject();
		// The root element of the new project's model event is the UML Model, whose row's popup
		// offers the Create items used below.
		Model model = (Model) project.modelEvent.getRootElement();
		click(model, "Create Class Diagram");
		// waitForEditor returns the view only once it shows a class diagram and is among the open
		// tabs, so the owner check reads a diagram that has fully opened.
		DiagramView classDiagram = waitForEditor(UMLClassDiagram.class, "Create Class Diagram");
		// Identity is compared, not equality: a diagram made on the model's row must belong to
		// that very Model.
		assertTrue(model == ((UMLClassDiagram) classDiagram.getDiagram()).getOwner(), "the diagram is not the model's");

		click(model, "Create Class");
		// Waiting for a count of exactly one assumes the new model owns no types before the click,
		// so get(0) is the class just made.
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		click(created, "Create Method");
		waitFor(() -> created.getOwnedOperations().size() == 1, "Create Method");
		Operation operation = created.getOwnedOperations().get(0);
		// A state machine diagram made on an operation's row must specify that operation, which
		// the assertion reads through the diagram's state machine.
		click(operation, "Create Statemachine Diagram");
		DiagramView stateMachine = waitForEditor(UMLStateChartDiagram.class, "Create Statemachine Diagram on an operation");
		assertTrue(((UMLStateChartDiagram) stateMachine.getDiagram()).getStateMachine().getSpecification() == operation,
				"the state machine does not specify the operation");
	}

	@Test
	@Timeout(60)
	void aDiagramsNodeOpensItInAnEditor() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class Diagram");
		DiagramView created = waitForEditor(UMLClassDiagram.class, "Create Class Diagram");
		UMLClassDiagram diagram = (UMLClassDiagram) created.getDiagram();
		// All editors are closed so the next waitForEditor can only succeed on the editor that
		// Open Diagram Editor opens, not on the one left from creation.
		closeEditors();

		click(diagram, "Open Diagram Editor");
		DiagramView opened = waitForEditor(UMLClassDiagram.class, "Open Diagram Editor");
		// The same diagram object must come back, not a second diagram of the same kind.
		assertTrue(opened.getDiagram() == diagram, "another diagram was opened");
	}

	@Test
	@Timeout(60)
	void aDoubleClickOrEnterOnADiagramsRowOpensIt() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class Diagram");
		UMLClassDiagram diagram = (UMLClassDiagram) waitForEditor(UMLClassDiagram.class, "Create Class Diagram").getDiagram();
		// an object and a package diagram have rows too
		List<Diagram> made = new ArrayList<>(List.of(diagram));
		for (String kind : new String[] { "Create Object Diagram", "Create Package Diagram" }) {
			click(model, kind);
			// Each kind counts as made once the current view shows a diagram not yet in made. That
			// diagram is then added, so the next pass waits for a newer one.
			waitFor(() -> !made.contains(AppContext.EDITING.getCurrentDiagramView().getDiagram()), kind);
			made.add(AppContext.EDITING.getCurrentDiagramView().getDiagram());
		}
		closeEditors();
		// subList(1, 3) takes the object and package diagrams at indexes 1 and 2. The class
		// diagram at index 0 is checked separately below.
		for (Diagram other : made.subList(1, 3)) {
			// The left button clicked twice on the row is a double click, which must make that
			// diagram the current one.
			clickRow(other, MouseEvent.BUTTON1, 2);
			waitFor(() -> AppContext.EDITING.getCurrentDiagramView().getDiagram() == other, "a double click on the row of " + other.getName());
		}
		closeEditors();

		// With every editor closed again, a double click on the class diagram's row must reopen
		// it.
		clickRow(diagram, MouseEvent.BUTTON1, 2);
		assertTrue(waitForEditor(UMLClassDiagram.class, "a double click on the row").getDiagram() == diagram, "another diagram was opened");
		closeEditors();
		// Enter typed on the tree, the diagram's row still selected, opens only its diagram
		typeOnTree(KeyEvent.VK_ENTER, 0);
		assertTrue(waitForEditor(UMLClassDiagram.class, "Enter on the row").getDiagram() == diagram, "another diagram was opened");
		// The half second gives any second editor opened by the same Enter time to appear before
		// the tab count is checked to be exactly one.
		Thread.sleep(500);
		assertTrue(AppContext.EDITING.getEditorTabs().size() == 1, AppContext.EDITING.getEditorTabs().size() + " editors opened");
	}

	@Test
	@Timeout(60)
	void openDiagramListsTheElementsDiagramsAndOpensTheOneChosen() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		click(created, "Create Class Diagram");
		// The diagram is made on the class's row, so it is the one diagram under the class that
		// Open Diagram should list.
		UMLClassDiagram diagram = (UMLClassDiagram) waitForEditor(UMLClassDiagram.class, "Create Class Diagram").getDiagram();
		closeEditors();

		// Open Diagram on the class's row is a submenu, and collect gathers its items into a list.
		JMenu open = (JMenu) popupItem(created, "Open Diagram");
		// The items are read and the single one clicked on the event thread, so invokeAndWait
		// returns only after its action has run.
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> listed = new ArrayList<>();
			collect(open, listed);
			assertTrue(listed.size() == 1, "Open Diagram lists " + listed.size() + " items");
			listed.get(0).doClick();
		});
		DiagramView opened = waitForEditor(UMLClassDiagram.class, "Open Diagram");
		assertTrue(opened.getDiagram() == diagram, "another diagram was opened");
	}

	@Test
	@Timeout(60)
	void copyQualifiedNameOfADiagramNamesTheElementsItIsUnder() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		net.dalvavo.jmodel.ProjectModel project = BehindLicence.newProject();
		Model model = (Model) project.modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		click(created, "Create Class Diagram");
		UMLClassDiagram diagram = (UMLClassDiagram) waitForEditor(UMLClassDiagram.class, "Create Class Diagram").getDiagram();
		// The system clipboard is emptied first, so the wait below cannot pass on text left there
		// by an earlier run.
		java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(new java.awt.datatransfer.StringSelection(""), null);
		// The expected text joins the class's name, Class0, and the diagram's, ClassDiagram, with
		// ::. clipboardText gives null while no string can be read, so the wait keeps polling.
		click(diagram, "Copy Qualified Name");
		// the new project's model has no name of its own
		waitFor(() -> "Class0::ClassDiagram".equals(clipboardText(clipboard)), "Copy Qualified Name");
	}

	@Test
	@Timeout(60)
	void deleteOnADiagramsRowOrCtrlDRemovesTheDiagramItsRowAndItsEditor() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class Diagram");
		UMLClassDiagram popupDeleted = (UMLClassDiagram) waitForEditor(UMLClassDiagram.class, "Create Class Diagram").getDiagram();
		// A deleted diagram is taken out of its resource, so eResource turning null marks the
		// Delete item's work as done.
		click(popupDeleted, "Delete");
		waitFor(() -> popupDeleted.eResource() == null, "Delete on the diagram's row");
		assertGone(popupDeleted, model);

		click(model, "Create Class Diagram");
		UMLClassDiagram keyDeleted = (UMLClassDiagram) waitForEditor(UMLClassDiagram.class, "Create Class Diagram").getDiagram();
		// One click selects the diagram's row, so the key typed next acts on it.
		clickRow(keyDeleted, MouseEvent.BUTTON1, 1);
		// getMenuShortcutKeyMaskEx gives the platform's menu shortcut modifier, Ctrl on most
		// systems and Command on macOS, so the same test types the D shortcut everywhere.
		typeOnTree(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		waitFor(() -> keyDeleted.eResource() == null, "ctrl D on the diagram's row");
		assertGone(keyDeleted, model);
	}

	/** Nothing in the model's project refers to the diagram, its editor tab is closed and the project tree has no row of it. */
	private static void assertGone(UMLClassDiagram diagram, Model model) throws Exception {
		// UsageCrossReferencer lists every setting in the project's resource set that points at
		// the diagram. Only settings held by the diagram itself are allowed to remain.
		assertTrue(EcoreUtil.UsageCrossReferencer.find(diagram, model.eResource().getResourceSet()).stream()
				.allMatch(setting -> setting.getEObject() == diagram), "the project still refers to the deleted diagram");
		// The tab may close after the model changes, so it is waited for rather than checked once.
		waitFor(() -> AppContext.EDITING.getEditorTabs().stream()
				.noneMatch(tab -> tab instanceof DiagramView && ((DiagramView) tab).getDiagram() == diagram), "closing the deleted diagram's editor");
		// Rows are read on the event thread. A row belongs to the diagram when its node's user
		// object is a FrameModel whose element is the diagram; any other user object passes.
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < tree().getRowCount(); row++) {
				Object shown = ((DefaultMutableTreeNode) tree().getPathForRow(row).getLastPathComponent()).getUserObject();
				assertTrue(!(shown instanceof FrameModel) || ((FrameModel) shown).getElement() != diagram, "the deleted diagram's row stays");
			}
		});
	}

	/**
	 * Returns the clipboard's string, or null when getData throws for any reason, such as no
	 * string flavor or a clipboard busy elsewhere, so polling callers just try again.
	 */
	private static String clipboardText(Clipboard clipboard) {
		try {
			return (String) clipboard.getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	@Timeout(60)
	void showInStructureTreeFromAClassBoxsPopupMarksTheClassRow() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class Diagram");
		DiagramView view = waitForEditor(UMLClassDiagram.class, "Create Class Diagram");
		// A class box is placed in CreateClassMode at 100,100. Its popup is then asked for at
		// 110,110, a point just right of and below where the box was placed.
		JomtPresentation box = OnDiagram.place(view, "CreateClassMode", 100, 100);
		JMenu show = (JMenu) OnDiagram.popupItem(view, 110, 110, "Show In Structure Tree");
		// the submenu names the class shown
		assertTrue("Class0".equals(show.getItem(0).getText()), show.getItem(0).getText());
		// Clicking the submenu's first item must select the class's row in the tree.
		SwingUtilities.invokeAndWait(show.getItem(0)::doClick);
		// The last node of the lead selection path must hold a FrameModel whose element is the
		// box's model, the class itself.
		waitFor(() -> tree().getLeadSelectionPath() != null && ((FrameModel) ((DefaultMutableTreeNode) tree().getLeadSelectionPath()
				.getLastPathComponent()).getUserObject()).getElement() == box.getModel(), "the class's row marked");
	}

	/** Closes every editor with the Close All item of the editor tab's popup. */
	private static void closeEditors() throws Exception {
		OnDiagram.editorTabItem("Close All");
		// Waiting until no tab is left lets callers reopen and look up editors without meeting old
		// ones.
		waitFor(() -> AppContext.EDITING.getEditorTabs().isEmpty(), "closing the editors");
	}

	/** Clicks the element's row of the project tree and the item of the popup that the click shows. */
	private static void click(EObject element, String text) throws Exception {
		// popupItem runs on the calling thread and only doClick runs on the event thread, so the
		// item's action has run when invokeAndWait returns. Work it posts for later may not have
		// run yet.
		SwingUtilities.invokeAndWait(popupItem(element, text)::doClick);
	}

	/**
	 * Waits until the current diagram view shows a diagram of the given kind and is one of the
	 * open tabs, then returns that view; what is passed to waitFor along with the condition. The
	 * view is read on the event thread into a one-element array, because a lambda cannot assign a
	 * local. A failure of invokeAndWait is rethrown as an AssertionError, since the condition
	 * cannot throw checked exceptions.
	 */
	private static DiagramView waitForEditor(Class<?> kind, String what) throws Exception {
		DiagramView[] view = new DiagramView[1];
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> view[0] = AppContext.EDITING.getCurrentDiagramView());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// A null view, a view of another diagram kind, or a view not yet in the tabs all keep
			// the wait going.
			return view[0] != null && kind.isInstance(view[0].getDiagram())
					&& AppContext.EDITING.getEditorTabs().contains(view[0]);
		}, what);
		return view[0];
	}

	@Test
	@Timeout(60)
	void aClassDroppedFromTheTreeIsShownOnTheDiagram() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		click(model, "Create Class Diagram");
		DiagramView view = waitForEditor(UMLClassDiagram.class, "Create Class Diagram");
		// The class is dropped at the default point, 150,120.
		dropFromTree(created, view);
		List<Presentation> shown = ((UMLClassDiagram) view.getDiagram()).getPresentations();
		// Exactly one presentation, showing the class, means the drop added one box and nothing
		// else.
		assertTrue(shown.size() == 1 && ((JomtPresentation) shown.get(0)).getModel() == created, shown.toString());
	}

	@Test
	@Timeout(60)
	void aPackageDroppedFromTheTreeOnAPackageDiagramIsShownThere() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		// The nested packages are copied first because a new model may already own some. The new
		// package is then found as the difference after Create Package.
		List<Package> before = new ArrayList<>(model.getNestedPackages());
		click(model, "Create Package");
		waitFor(() -> model.getNestedPackages().size() == before.size() + 1, "Create Package");
		List<Package> made = new ArrayList<>(model.getNestedPackages());
		made.removeAll(before);
		Package dropped = made.get(0);
		click(model, "Create Package Diagram");
		DiagramView view = waitForEditor(UMLPackageDiagram.class, "Create Package Diagram");
		// The drop point is 100,120 here instead of the default.
		dropFromTree(dropped, view, new Point(100, 120));
		// The box is waited for before its area is read.
		waitFor(() -> ((UMLPackageDiagram) view.getDiagram()).getPresentations().stream()
				.anyMatch(p -> ((JomtPresentation) p).getModel() == dropped), "the box of " + dropped.getName());
		// and drawn: its outline crosses the line through its middle
		JomtPresentation box = (JomtPresentation) ((UMLPackageDiagram) view.getDiagram()).getPresentations().stream()
				.filter(p -> ((JomtPresentation) p).getModel() == dropped).findFirst().get();
		// drawn is given the line from the box's left edge to its right edge at its vertical
		// centre, taken from the box's own area.
		assertTrue(DiagramKindsJobsTest.drawn(view, box.getArea().getX(), box.getArea().getCenterY(), box.getArea().getMaxX(),
				box.getArea().getCenterY()), "the box of " + dropped.getName() + " is not drawn at " + box.getArea());
	}

	@Test
	@Timeout(60)
	void aClassDroppedOnASequenceDiagramBecomesALifeline() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		click(model, "Create Sequence Diagram");
		DiagramView view = waitForEditor(UMLSequenceDiagram.class, "Create Sequence Diagram");
		// On a sequence diagram the class is not shown as a box. The single presentation must be a
		// lifeline whose represented element is typed by the class.
		dropFromTree(created, view);
		List<Presentation> shown = ((UMLSequenceDiagram) view.getDiagram()).getPresentations();
		assertTrue(shown.size() == 1 && shown.get(0) instanceof LifelinePresentation
				&& ((Lifeline) ((JomtPresentation) shown.get(0)).getModel()).getRepresents()
						.getType() == created, shown.toString());
	}

	@Test
	@Timeout(60)
	void aStateMachineDiagramDroppedOnAnotherBecomesASubmachineState() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Statemachine Diagram");
		UMLStateChartDiagram dropped = (UMLStateChartDiagram) waitForEditor(UMLStateChartDiagram.class, "Create Statemachine Diagram").getDiagram();
		click(model, "Create Statemachine Diagram");
		// Both diagrams are state machine diagrams, so the second is recognised only as a current
		// diagram other than the first. Only after that is the current view read as the target.
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView().getDiagram() != dropped, "the second diagram");
		DiagramView view = waitForEditor(UMLStateChartDiagram.class, "Create Statemachine Diagram");
		UMLStateChartDiagram target = (UMLStateChartDiagram) view.getDiagram();
		dropFromTree(dropped, view);
		List<Presentation> shown = target.getPresentations();
		assertTrue(shown.size() == 1 && shown.get(0) instanceof SubmachineStatePresentation, shown.toString());
		State state = (State) ((JomtPresentation) shown.get(0)).getModel();
		// The state's submachine must be the dropped diagram's state machine, which differs from
		// the target's, and the state must sit in the first region of the target's machine.
		assertTrue(state.getSubmachine() == dropped.getStateMachine() && dropped.getStateMachine() != target.getStateMachine()
				&& state.getContainer() == target.getStateMachine().getRegions().get(0), String.valueOf(state.getSubmachine()));

		// the diagram dropped on its own canvas is refused with a message
		ErrorReporter.setBatchMode(false);
		try {
			dropFromTree(target, view);
			// The dialog is found and disposed before any assertion, so a failing check cannot
			// leave it open.
			JDialog shownDialog = OnDiagram.shownDialog();
			JOptionPane message = OnDiagram.find(shownDialog, JOptionPane.class, p -> true);
			SwingUtilities.invokeAndWait(shownDialog::dispose);
			assertTrue("A state machine diagram cannot be a submachine state of itself.".equals(message.getMessage()), String.valueOf(message.getMessage()));
			// The refused drop must leave the single submachine state that was shown before.
			assertTrue(target.getPresentations().size() == 1, target.getPresentations().toString());
		} finally {
			ErrorReporter.setBatchMode(true);
		}
	}

	@Test
	@Timeout(60)
	void openModelOnAStateMachineDiagramsRowWhoseSubmachineStateIsOnNoDiagramListsNone() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Statemachine Diagram");
		UMLStateChartDiagram dropped = (UMLStateChartDiagram) waitForEditor(UMLStateChartDiagram.class, "Create Statemachine Diagram").getDiagram();
		click(model, "Create Statemachine Diagram");
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView().getDiagram() != dropped, "the second diagram");
		DiagramView view = waitForEditor(UMLStateChartDiagram.class, "Create Statemachine Diagram");
		UMLStateChartDiagram target = (UMLStateChartDiagram) view.getDiagram();
		dropFromTree(dropped, view);
		waitFor(() -> target.getPresentations().size() == 1, "the submachine state shown");
		State state = (State) ((JomtPresentation) target.getPresentations().get(0)).getModel();
		// the state taken off the diagram stays in the model
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(view, 160, 130, "Delete from Diagram")::doClick);
		waitFor(() -> target.getPresentations().isEmpty(), "Delete from Diagram");
		assertTrue(state.getSubmachine() == dropped.getStateMachine(), String.valueOf(state.getSubmachine()));
		closeEditors();

		// With its state on no diagram, Open Model on the dropped diagram's row must list a single
		// disabled item reading (None).
		JMenu open = (JMenu) popupItem(dropped, "Open Model");
		List<JMenuItem> listed = new ArrayList<>();
		collect(open, listed);
		assertTrue(listed.size() == 1 && "(None)".equals(listed.get(0).getText()) && !listed.get(0).isEnabled(),
				listed.stream().map(JMenuItem::getText).toList().toString());
	}

	@Test
	@Timeout(60)
	void aClassDroppedOnAnActivityDiagramBecomesAnObjectNodeOfItsType() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Class");
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class created = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		click(model, "Create Activity Diagram");
		DiagramView view = waitForEditor(UMLActivityDiagram.class, "Create Activity Diagram");
		UMLActivityDiagram diagram = (UMLActivityDiagram) view.getDiagram();
		dropFromTree(created, view);
		List<Presentation> shown = diagram.getPresentations();
		assertTrue(shown.size() == 1 && shown.get(0) instanceof ObjectNodePresentation, shown.toString());
		ObjectNode node = (ObjectNode) ((JomtPresentation) shown.get(0)).getModel();
		// The object node must be typed by the class and belong to the diagram's activity.
		assertTrue(node.getType() == created && node.getActivity() == diagram.getActivity(), String.valueOf(node));
		// File > New leaves this editor open (seen with activity diagrams), and a later test's tab lookup met it
		closeEditors();
	}

	@Test
	@Timeout(60)
	void anActivityDiagramsRowShowsItsNameAndOpensIt() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		click(model, "Create Activity Diagram");
		UMLActivityDiagram diagram = (UMLActivityDiagram) waitForEditor(
				UMLActivityDiagram.class, "Create Activity Diagram").getDiagram();
		closeEditors();
		// its activity has no row: the diagram's row stands under the model (the same for sequence diagrams)
		clickRow(diagram, MouseEvent.BUTTON1, 2);
		assertTrue(waitForEditor(UMLActivityDiagram.class, "a double click on the row").getDiagram() == diagram, "another diagram was opened");
		// OnDiagram.row gives the diagram's row index. The string of that row's last path
		// component must equal the diagram's name.
		String shown = tree().getPathForRow(OnDiagram.row(diagram)).getLastPathComponent().toString();
		assertTrue(diagram.getName().equals(shown), shown);
		closeEditors();
	}

	/** Drags the element's row of the project tree and drops it on the view's canvas. */
	private static void dropFromTree(EObject element, DiagramView view) throws Exception {
		// The default drop point is 150,120 on the canvas. Several tests later ask for the dropped
		// box's popup at 160,130 near it.
		dropFromTree(element, view, new Point(150, 120));
	}

	/** Drags the element's row of the project tree and drops it on the view's canvas at the point. */
	private static void dropFromTree(EObject element, DiagramView view, Point at) throws Exception {
		// the drag starts on the element's row of the tree (its press selects the row), which takes the focus
		clickRow(element, MouseEvent.BUTTON1, 1);
		// Any popup menu left open by the click is closed, and the tree asks for the focus, both
		// on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			tree().requestFocusInWindow();
		});
		// The drop is fed only after the tree owns the keyboard focus.
		waitFor(() -> java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == tree(), "focus on the tree");
		// The Swing view's canvas carries the DropTarget. A null target fails the test at once
		// instead of dropping nothing.
		DropTarget target = ((SwingDiagramView) view).getComponent().getDropTarget();
		assertNotNull(target, "the canvas takes no drops");
		// The drag event at the point asks for a copy, with copy or move as the source's actions.
		// dragEnter and then dragOver run on the event thread before the drop.
		SwingUtilities.invokeAndWait(() -> {
			DropTargetDragEvent over = new DropTargetDragEvent(target.getDropTargetContext(), at,
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE);
			target.dragEnter(over);
			target.dragOver(over);
		});
		// The drop is posted with invokeLater, not invokeAndWait, so a modal message shown while
		// it is handled cannot block this thread. The final true marks the drop as local, from
		// within this JVM.
		SwingUtilities.invokeLater(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at,
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE, true)));
		// done, or waiting on a message it shows
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	@Timeout(60)
	void openAllDiagramsOpensEveryDiagramUnderTheClass() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		org.eclipse.uml2.uml.Class created = createClass(model);
		click(created, "Create Class Diagram");
		UMLClassDiagram first = (UMLClassDiagram) waitForEditor(UMLClassDiagram.class, "Create Class Diagram").getDiagram();
		click(created, "Create Class Diagram");
		// Both diagrams are class diagrams, so the second is recognised only as a current diagram
		// other than the first.
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView().getDiagram() != first, "a second Create Class Diagram");
		closeEditors();

		click(created, "Open All Diagrams");
		// Both diagrams under the class must open, so two tabs are expected after closeEditors
		// left none.
		waitFor(() -> AppContext.EDITING.getEditorTabs().size() == 2, "Open All Diagrams");
		assertTrue(AppContext.EDITING.getEditorTabs().stream().anyMatch(v -> ((DiagramView) v).getDiagram() == first), "the first diagram is not open");
	}

	@Test
	@Timeout(60)
	void openModelOnAClassRowOpensTheDiagramShowingItWithItsBoxSelected() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		org.eclipse.uml2.uml.Class created = createClass(model);
		click(model, "Create Class Diagram");
		DiagramView view = waitForEditor(UMLClassDiagram.class, "Create Class Diagram");
		dropFromTree(created, view);
		// The single presentation made by the drop is kept for comparison with the selection
		// later.
		Presentation shown = ((UMLClassDiagram) view.getDiagram()).getPresentations().get(0);
		closeEditors();

		JMenu open = (JMenu) popupItem(created, "Open Model");
		List<JMenuItem> listed = new ArrayList<>();
		collect(open, listed);
		// the box, named after its diagram
		assertTrue(("[" + view.getDiagram().getName() + "]Class0").equals(listed.get(0).getText()), listed.get(0).getText());
		SwingUtilities.invokeAndWait(listed.get(0)::doClick);
		DiagramView opened = waitForEditor(UMLClassDiagram.class, "Open Model");
		assertTrue(opened.getDiagram() == view.getDiagram(), "another diagram was opened");
		// Each selected item's model is a DiagramModelObject, and its presentation is compared
		// with the one the drop made.
		waitFor(() -> ((SwingDiagramView) opened).getSelectedItems().stream().anyMatch(i -> ((DiagramModelObject)
				((DiagramItem) i).getModel()).getPresentation() == shown), "the box selected");
	}

	@Test
	@Timeout(60)
	void openModelOnAClassRowOfAScrolledDiagramSelectsItsBoxAloneAndShowsIt() throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		// The first box at x 700 is the one to find. A second box far right at x 2500 gives the
		// canvas room to scroll past the first.
		JomtPresentation box = OnDiagram.place(view, "CreateClassMode", 700, 120);
		OnDiagram.place(view, "CreateClassMode", 2500, 120);
		// the view scrolled right by clicks on the scroll bar's track till the first box is out of sight
		JComponent canvas = (JComponent) ((SwingDiagramView) view).getComponent();
		// At most ten page clicks are tried, and after each one the visible part is checked
		// against the first box's rectangle in pixels.
		for (int pages = 0; pages < 10 && canvas.getVisibleRect().intersects(shown(view, box)); pages++) {
			SwingUtilities.invokeAndWait(() -> {
				JScrollBar bar = ((SwingDiagramView) view).getHorizontalScrollBar();
				// bar.getWidth() - bar.getHeight() - 3 keeps x just left of a square arrow button
				// as wide as the bar is high. A press there at y 5 lands on the track, which pages
				// the view right.
				int x = bar.getWidth() - bar.getHeight() - 3;
				long when = System.currentTimeMillis();
				bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
				// Press and release are dispatched straight to the bar 20 ms apart. The sleep
				// after them lets the scroll settle before the next check.
				bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, when + 20, 0, x, 5, 1, false, MouseEvent.BUTTON1));
			});
			Thread.sleep(100);
		}
		assertFalse(canvas.getVisibleRect().intersects(shown(view, box)), "the scroll bar left the box in sight");

		JMenu open = (JMenu) popupItem(box.getModel(), "Open Model");
		List<JMenuItem> listed = new ArrayList<>();
		collect(open, listed);
		// The first listed item is the box on the scrolled diagram.
		SwingUtilities.invokeAndWait(listed.get(0)::doClick);
		// The selection must hold that box and nothing else.
		waitFor(() -> ((SwingDiagramView) view).getSelectedItems().size() == 1 && ((DiagramModelObject)
				((DiagramItem) ((SwingDiagramView) view).getSelectedItems().get(0)).getModel()).getPresentation() == box,
				"the box selected alone");
		// The view must scroll back until the box's whole pixel rectangle lies in the visible
		// part.
		waitFor(() -> canvas.getVisibleRect().contains(shown(view, box)), "the box in sight");
	}

	/** Where the box lies on the canvas, in pixels. */
	private static Rectangle shown(DiagramView view, JomtPresentation box) {
		// The view transform maps the box's area from diagram coordinates to device pixels. Width
		// and height come from mapping both corners, so any scale or offset applies to the size as
		// well as the origin.
		ViewTransform t = view.getViewTransform();
		Rectangle2D a = box.getArea();
		int x = t.toDeviceCoordX(a.getX());
		int y = t.toDeviceCoordY(a.getY());
		return new Rectangle(x, y, t.toDeviceCoordX(a.getMaxX()) - x, t.toDeviceCoordY(a.getMaxY()) - y);
	}

	@Test
	@Timeout(60)
	void openDiagramOnAClassBoxListsTheDiagramsShowingTheClassAndOpensTheOneChosen() throws Exception {
		ErrorReporter.setBatchMode(true);
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		org.eclipse.uml2.uml.Class created = createClass(model);
		click(created, "Create Class Diagram");
		// under is the diagram made on the class's row, and the class is dropped on it as well.
		DiagramView under = waitForEditor(UMLClassDiagram.class, "Create Class Diagram");
		dropFromTree(created, under);
		click(model, "Create Class Diagram");
		// The diagram made on the model is taken as any current view other than under.
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView() != under, "Create Class Diagram on the model");
		DiagramView view = AppContext.EDITING.getCurrentDiagramView();
		dropFromTree(created, view);

		// The popup at 160,130 is the one of the box dropped at the default point.
		JMenu open = (JMenu) OnDiagram.popupItem(view, 160, 130, "Open Diagram");
		List<JMenuItem> listed = new ArrayList<>();
		collect(open, listed);
		// Two items are expected, one for each diagram showing the class, including the diagram
		// the popup was opened on.
		assertTrue(listed.size() == 2, listed.toString());
		// The item is picked by the other diagram's name, and orElseThrow fails the test if no
		// item has that name.
		JMenuItem other = listed.stream().filter(i -> under.getDiagram().getName().equals(i.getText())).findFirst().orElseThrow();
		SwingUtilities.invokeAndWait(other::doClick);
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView().getDiagram() == under.getDiagram(), "Open Diagram");
	}

	/**
	 * Makes one class on the model's row and returns it. Waiting for a count of exactly one
	 * assumes the model owned no types before.
	 */
	private static org.eclipse.uml2.uml.Class createClass(Model model) throws Exception {
		click(model, "Create Class");
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		return (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
	}
}
