/*
 * Exercises editing of class boxes on one class diagram that every test shares: classDiagram makes
 * it once from the root model's tree popup, and each test then draws its own boxes with the
 * palette through box(), at diagram points no other test uses. The tests drive the editor the way
 * a user would, through clicks, popup items found by their text, keys typed on the canvas or into
 * the name field, and Edit > Undo. They then check the UML model, the order of the diagram's
 * presentations and the boxes' areas. The static project and editor fields carry the shared state
 * from classDiagram to every helper and test.
 */
package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.clickAt;
import static net.dalvavo.jomt.OnDiagram.collect;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.typeOnCanvas;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import app.menu.handlers.PresentationPainter;
import app.menu.handlers.SwingDiagramView;
import app.menu.handlers.ViewEditingContext;
import app.ui.property.AppContext;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.TargetView;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A class diagram made from the project tree's popup behind File &gt; New's licence check, its class
 * boxes drawn with the palette: the class popup's items clicked by their shown text, keys typed on
 * the canvas and the main window's Edit &gt; Undo.
 */
class DiagramElementEditingTest {

	/**
	 * The project made behind the licence check; its modelEvent gives the root model and brackets
	 * the model edits tests make with beginTransaction and commit.
	 */
	private static ProjectModel project;

	/**
	 * The class diagram's view, taken from AppContext.EDITING once it is current; every helper
	 * clicks, drags and types on it.
	 */
	private static DiagramView editor;

	@BeforeAll
	static void classDiagram() throws Exception {
		ErrorReporter.setBatchMode(true);
		project = BehindLicence.newProject();
		Model model = (Model) project.modelEvent.getRootElement();
		// The popup item is clicked on the event dispatch thread, and invokeAndWait returns only
		// after the click has run.
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class Diagram")::doClick);
		// The new diagram may not be current at once, so this polls until the editing context's
		// current view is a DiagramView before it is stored.
		waitFor(() -> AppContext.EDITING.getCurrentDiagramView() instanceof DiagramView, "Create Class Diagram");
		editor = AppContext.EDITING.getCurrentDiagramView();
	}

	/** A class box drawn with the class palette item at the diagram point. */
	private static ClassifierPresentation box(double x, double y) throws Exception {
		// A copy of the presentations before the drawing, so that removeAll below leaves only what
		// the drag added.
		List<Object> before = new ArrayList<>(editor.getDiagram().getPresentations());
		choose(editor, "SetMode%CreateClassMode");
		// A drag that starts and ends at the same point acts as a single click in the create mode,
		// which places the box there.
		drag(editor, x, y, x, y);
		// Back to the selection mode, so that the tests' later clicks select boxes instead of
		// creating more.
		choose(editor, "SetMode%DefaultSelectionModeCommand");
		List<Object> added = new ArrayList<>(editor.getDiagram().getPresentations());
		added.removeAll(before);
		// Takes the first added presentation; this throws IndexOutOfBoundsException if the drag
		// added nothing, and ClassCastException if what it added is not a class box.
		return (ClassifierPresentation) added.get(0);
	}

	/** Left-clicks the box by its upper right corner, where no line runs, with the modifiers held. */
	private static void click(ClassifierPresentation box, int modifiers) throws Exception {
		// The click lands 5 inside the top and right edges: for an area at x 50, y 40 and 100 wide
		// it is at (145, 45).
		clickAt(editor, box.getArea().getMaxX() - 5, box.getArea().getY() + 5, MouseEvent.BUTTON1, modifiers);
	}

	/** Clicks the item with the text in the popup a right-click on the box (by its upper right corner) shows. */
	private static void item(ClassifierPresentation box, String text) throws Exception {
		// The popup is shown by a right-click at the same corner point click uses, and the
		// matching item is then clicked on the event dispatch thread.
		SwingUtilities.invokeAndWait(popupItem(editor, box.getArea().getMaxX() - 5, box.getArea().getY() + 5, text)::doClick);
	}

	/** Clicks Edit &gt; Undo in the main window's menu bar. */
	private static void undo() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = BehindLicence.mainMenu();
			List<JMenuItem> items = new ArrayList<>();
			// Looks through every top-level menu whose text is Edit; collect gathers the items it
			// holds.
			for (int i = 0; i < bar.getMenuCount(); i++) {
				if ("Edit".equals(bar.getMenu(i).getText())) {
					collect(bar.getMenu(i), items);
				}
			}
			// Clicks the first Undo found and fails the test with an AssertionError when the Edit
			// menu has none.
			items.stream().filter(i -> "Undo".equals(i.getText())).findFirst().orElseThrow(() -> new AssertionError("no Edit > Undo")).doClick();
		});
	}

	@Test
	void classPopupShowsItsItemsByNameWithUndoOnCtrlZ() throws Exception {
		ClassifierPresentation box = box(50, 40);
		// A right-click with no modifiers; clickAt returns the popup it showed, or null when none
		// appeared.
		JPopupMenu popup = clickAt(editor, box.getArea().getMaxX() - 5, box.getArea().getY() + 5, MouseEvent.BUTTON3, 0);
		assertNotNull(popup, "a right-click on the class box showed no popup");
		List<JMenuItem> items = new ArrayList<>();
		collect(popup, items);
		List<String> texts = new ArrayList<>();
		items.forEach(item -> texts.add(item.getText()));
		// Closes the popup left open so that it does not take later clicks from this or other
		// tests.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		// containsAll checks only that these items are present; other items and their order do not
		// matter.
		assertTrue(texts.containsAll(List.of("Show Attributes", "Change Class Type...", "Fill Colour", "Delete from Diagram",
				"Delete from Model", "Copy", "Bring to Front")), texts.toString());
		JMenuItem undo = items.stream().filter(item -> "Undo".equals(item.getText())).findFirst().orElse(null);
		assertNotNull(undo, texts.toString());
		// The popup's own Undo item must carry Ctrl+Z as its accelerator.
		assertEquals(KeyStroke.getKeyStroke("control Z"), undo.getAccelerator());
	}

	@Test
	void alignTopOfTwoClassBoxesCtrlClickedMovesTheSecondAndEditUndoPutsItBack() throws Exception {
		ClassifierPresentation first = box(50, 150);
		ClassifierPresentation second = box(200, 210);
		// The second box's top, saved so the undo can be checked against it.
		double y = second.getLocation().y;
		click(first, 0);
		// The plain click selects the first box alone and the Ctrl-click adds the second, so Align
		// Top acts on both.
		click(second, InputEvent.CTRL_DOWN_MASK);
		item(second, "Align Top");
		// Polls until the second box's top equals the first's, compared as exact doubles.
		waitFor(() -> second.getLocation().y == first.getLocation().y, "the second box's top aligned");
		undo();
		waitFor(() -> second.getLocation().y == y, "the undo");
	}

	@Test
	void showAttributesChangeClassTypeAndBringToFrontFromTheClassPopupWithEditUndo() throws Exception {
		ClassifierPresentation box = box(400, 200);
		boolean shown = box.isAttributeVisible();
		item(box, "Show Attributes");
		// Only a change is checked, because whether attributes start out shown depends on the
		// diagram's initial visibility.
		assertNotEquals(shown, box.isAttributeVisible());
		int type = box.getClassType();
		// Only a change of the class type is checked, not which type it became.
		item(box, "Change Class Type...");
		assertNotEquals(type, box.getClassType());
		undo();
		// After Edit > Undo the class type must equal the saved one.
		waitFor(() -> box.getClassType() == type, "the class type's undo");
		item(box, "Send to Back");
		// The presentations list is in depth order, as these asserts expect: index 0 is the back
		// and the last index is the front.
		assertEquals(0, editor.getDiagram().getPresentations().indexOf(box));
		item(box, "Bring to Front");
		assertEquals(editor.getDiagram().getPresentations().size() - 1, editor.getDiagram().getPresentations().indexOf(box));
		undo();
		// A single undo reverts only Bring to Front, which leaves the box at the back again.
		waitFor(() -> editor.getDiagram().getPresentations().indexOf(box) == 0, "the depth's undo");
	}

	@Test
	void sendToBackOfTwoClassBoxesCtrlClickedPutsBothBehindTheOthersInTheirOrder() throws Exception {
		ClassifierPresentation first = box(800, 40);
		ClassifierPresentation second = box(800, 200);
		click(first, 0);
		click(second, InputEvent.CTRL_DOWN_MASK);
		item(second, "Send to Back");
		// The list is fetched once, and the poll below reads indexOf on that same object each
		// time.
		List<?> shown = editor.getDiagram().getPresentations();
		// Both boxes go behind all the others and keep their order: the first at index 0, the
		// second at index 1.
		waitFor(() -> shown.indexOf(first) == 0 && shown.indexOf(second) == 1, "both boxes at the back, the first behind the second");
	}

	@Test
	void replaceNameRenamesTheTargetOfTheFindAndReplaceView() throws Exception {
		// The class behind a freshly drawn box.
		NamedElement named = (NamedElement) box(600, 300).getModel();
		SwingUtilities.invokeAndWait(() -> {
			// The rename runs inside a model transaction and on the event dispatch thread.
			project.modelEvent.beginTransaction();
			named.setName("OrderItem");
			project.modelEvent.commit();
			((ViewEditingContext) AppContext.EDITING).setTargetView(new TargetView() {
				public java.util.List<Object> getAllTargets() {
					return List.of(named);
				}

				public Object getSelectedTarget() {
					return named;
				}

				public boolean isIgnoreCase() {
					return false;
				}

				public boolean isWholeWord() {
					return false;
				}

				public String getPattern() {
					return "Item";
				}

				public String getReplacement() {
					return "Line";
				}

				public void applyTargets() {
				}
			});
			// The command is created by its name through the CommandManager singleton, run at
			// once, and its run result is expected to be 0.
			assertEquals(0, CommandManager.getInstance().run(
					(net.dalvavo.golf.control.AbstractCommand) CommandManager.getInstance().createCommand("ReplaceName")));
		});
		// Checked after invokeAndWait has returned, once the command has run.
		assertEquals("OrderLine", named.getName());
	}

	@Test
	void copyFromTheClassPopupAndPasteFromTheCanvasPopupAddsABoxOfTheSameClass() throws Exception {
		ClassifierPresentation copied = box(600, 40);
		// The presentation count before the paste, used to check that exactly one presentation is
		// added.
		int before = editor.getDiagram().getPresentations().size();
		click(copied, 0);
		item(copied, "Copy");
		// a click on the empty canvas clears the selection
		clickAt(editor, 650, 150, MouseEvent.BUTTON1, 0);
		SwingUtilities.invokeAndWait(popupItem(editor, 650, 150, "Paste")::doClick);
		// Waits for any growth first, then pauses half a second so that a second, late addition
		// would show in the exact count.
		waitFor(() -> editor.getDiagram().getPresentations().size() > before, "the paste");
		Thread.sleep(500);
		assertEquals(before + 1, editor.getDiagram().getPresentations().size(), editor.getDiagram().getPresentations().toString());
		// The pasted presentation is appended, so it sits at the old size's index.
		Object pasted = editor.getDiagram().getPresentations().get(before);
		assertTrue(pasted instanceof ClassifierPresentation && pasted != copied, pasted.toString());
		// The paste adds a second box for the same class; it makes no new class.
		assertEquals(copied.getModel(), ((ClassifierPresentation) pasted).getModel());
	}

	/** Types the key (a KeyEvent.VK_ code) with the modifiers on the canvas. */
	private static void key(int key, int modifiers) throws Exception {
		// CHAR_UNDEFINED sends the key code with no typed character, unlike the letter test, which
		// passes 'a'.
		typeOnCanvas(editor, key, modifiers, KeyEvent.CHAR_UNDEFINED);
	}

	/** The name field shown on the canvas. */
	private static JTextField field() throws Exception {
		JTextField[] field = new JTextField[1];
		// The one-element array lets the lambda keep the first showing JTextField it finds inside
		// the canvas; waitFor polls until there is one.
		waitFor(() -> (field[0] = find((Container) editor.getCanvas(), JTextField.class, JTextField::isShowing)) != null, "the name field");
		return field[0];
	}

	/** Types the text into the name field shown on the canvas, then Enter. */
	private static void enter(String text) throws Exception {
		JTextField field = field();
		// The text is set on the event dispatch thread, as Swing components expect.
		SwingUtilities.invokeAndWait(() -> field.setText(text));
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		// Enter is dispatched straight to the field, without going through the canvas's key
		// handling.
		SwingUtilities.invokeAndWait(() -> type(field, KeyEvent.VK_ENTER));
	}

	/** Presses and releases the key on the component, as typing it there does. */
	private static void type(java.awt.Component component, int key) {
		long now = System.currentTimeMillis();
		// The press and release share one timestamp and carry no modifiers, and dispatchEvent
		// delivers them synchronously; callers run this on the event dispatch thread.
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void anAttributeAddedByCtrlFIsSelectedByItsRowRenamedByF2ExtendedByEnterAndDeletedFromTheModelByItsTreeRow() throws Exception {
		ClassifierPresentation box = box(50, 520);
		org.eclipse.uml2.uml.Class owner = (org.eclipse.uml2.uml.Class) box.getModel();
		Rectangle2D area = box.getArea();
		// the box's bottom right handle dragged out for room, its attributes shown by its popup's item
		click(box, 0);
		// Drags the bottom right handle 60 right and 80 down, so a box 60 high becomes 140 high.
		drag(editor, area.getMaxX(), area.getMaxY(), area.getMaxX() + 60, area.getMaxY() + 80);
		// getBounds2D gives a separate rectangle holding the size just after the drag.
		Rectangle2D dragged = box.getArea().getBounds2D();
		assertEquals(area.getHeight() + 80, dragged.getHeight(), "the height the handle was dragged to");
		item(box, "Show Attributes");
		click(box, 0);
		// Ctrl+F on the selected box adds an attribute and opens its name field.
		key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		waitFor(() -> owner.getOwnedAttributes().size() == 1, "the attribute");
		enter("count");
		Property attribute = owner.getOwnedAttributes().get(0);
		waitFor(() -> "count".equals(attribute.getName()), "the attribute's name");
		// The area must be unchanged after the attribute is added and named: a box the user
		// resized by hand is not fitted to its content.
		assertEquals(dragged, box.getArea(), "the box the user enlarged was fitted to its content");
		// featureRows maps each feature the box draws to the rectangle of its row in diagram
		// coordinates.
		Rectangle2D row = PresentationPainter.featureRows(box).get(attribute);
		assertNotNull(row, "the class box draws no row of the attribute");

		clickAt(editor, row.getCenterX(), row.getCenterY(), MouseEvent.BUTTON1, 0);
		Object[] selected = editor.getSelectedModels();
		assertEquals(1, selected.length, Arrays.toString(selected));
		// The selection holds one DiagramModelObject whose element is the attribute, not the class
		// box.
		assertEquals(attribute, ((DiagramModelObject) selected[0]).getElement());
		key(KeyEvent.VK_F2, 0);
		// F2 opens the name field holding the attribute's current name.
		assertEquals("count", field().getText());
		enter("total");
		waitFor(() -> "total".equals(attribute.getName()), "the rename");

		// Clicks the row again to select the attribute after the rename.
		clickAt(editor, row.getCenterX(), row.getCenterY(), MouseEvent.BUTTON1, 0);
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		// Enter on a selected attribute row adds a new attribute after it.
		key(KeyEvent.VK_ENTER, 0);
		waitFor(() -> owner.getOwnedAttributes().size() == 2, "the attribute after it");
		JTextField added = field();
		// Escape closes the new attribute's field; the attribute itself stays in the class.
		SwingUtilities.invokeAndWait(() -> type(added, KeyEvent.VK_ESCAPE));

		// the canvas binds no Delete from Model key in this keymap, and its popup is the class box's: the attribute's row in the project tree
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(attribute, "Delete")::doClick);
		waitFor(() -> !owner.getOwnedAttributes().contains(attribute), "the attribute's deletion");
		// Only the attribute Enter added remains.
		assertEquals(1, owner.getOwnedAttributes().size(), owner.getOwnedAttributes().toString());
		assertTrue(editor.getDiagram().getPresentations().contains(box), "the class box left the diagram");
		// its popup's Auto Resize fits it to its content again, here on a rename
		item(box, "Auto Resize");
		click(box, 0);
		// F2 with the class box selected edits the class name, and the rename makes the box fit
		// its content again after Auto Resize.
		key(KeyEvent.VK_F2, 0);
		enter("Receipt");
		waitFor(() -> box.getArea().getHeight() < dragged.getHeight(), "the box fitted to its content");
	}

	@Test
	void f2OnAClassBoxShowsAFieldWithItsNameOverItWhereEscapeKeepsTheNameAndEnterRenames() throws Exception {
		ClassifierPresentation box = box(400, 440);
		NamedElement named = (NamedElement) box.getModel();
		// The class's name before editing, to show that Escape keeps it.
		String name = named.getName();
		click(box, 0);
		key(KeyEvent.VK_F2, 0);
		JTextField field = field();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(name, field.getText());
			// The field's left edge is the box's left edge mapped through the view transform to
			// device pixels.
			assertEquals(editor.getViewTransform().toDeviceCoordX(box.getArea().getX()), field.getX());
			field.setText("Receipt");
			type(field, KeyEvent.VK_ESCAPE);
			// Escape hides the field synchronously, so this check is made inside the same
			// invokeAndWait.
			assertFalse(field.isShowing(), "Escape left the field on the canvas");
		});
		assertEquals(name, named.getName(), "Escape renamed the class");
		click(box, 0);
		key(KeyEvent.VK_F2, 0);
		enter("Receipt");
		waitFor(() -> "Receipt".equals(named.getName()), "the rename");
	}

	@Test
	void deleteTypedOnTheCanvasTakesTheSelectedClassBoxOffTheDiagramOnly() throws Exception {
		ClassifierPresentation box = box(250, 440);
		click(box, 0);
		// Delete removes only the box from the diagram; the class keeps its resource, so it is
		// still in the model.
		key(KeyEvent.VK_DELETE, 0);
		waitFor(() -> !editor.getDiagram().getPresentations().contains(box), "the box's removal");
		assertNotNull(box.getModel().eResource(), "the class left the model");
	}

	@Test
	void ctrlDTypedOnTheCanvasDeletesTheSelectedClassBoxsClassFromTheModel() throws Exception {
		ClassifierPresentation box = box(550, 440);
		EObject named = box.getModel();
		click(box, 0);
		// Ctrl+D removes the class from the model, which takes it out of its resource, and the box
		// leaves the diagram as well.
		key(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK);
		waitFor(() -> named.eResource() == null && !editor.getDiagram().getPresentations().contains(box), "the class's deletion from the model");
	}

	@Test
	void aLetterTypedOnTheCanvasStartsEditingTheSelectedClassBoxsName() throws Exception {
		ClassifierPresentation box = box(400, 560);
		click(box, 0);
		// the direct editing mode hears typed characters
		typeOnCanvas(editor, KeyEvent.VK_A, 0, 'a');
		JTextField field = field();
		// Escape closes the field, so no name edit is left open for later tests.
		SwingUtilities.invokeAndWait(() -> type(field, KeyEvent.VK_ESCAPE));
	}

	@Test
	void ctrlTOnAClassBoxAppliesTheStereotypeChosenInItsDialog() throws Exception {
		// a new project applies no profile: one of the user's own, with a stereotype of classes
		SwingUtilities.invokeAndWait(() -> {
			ResourceSet resources = new ResourceSetImpl();
			// init registers the UML resources with the set, so the UML metamodel can be loaded
			// from it by its URI.
			UMLResourcesUtil.init(resources);
			Model model = (Model) project.modelEvent.getRootElement();
			project.modelEvent.beginTransaction();
			Profile profile = UMLFactory.eINSTANCE.createProfile();
			profile.setName("Persistence");
			model.getNestedPackages().add(profile);
			org.eclipse.uml2.uml.Class metaclass = (org.eclipse.uml2.uml.Class) resources.getResource(
					URI.createURI(UMLResource.UML_METAMODEL_URI), true).getEObject("Class");
			profile.createMetaclassReference(metaclass);
			// Neither the stereotype nor the extension is required (both false), so Entity applies
			// only when it is chosen.
			profile.createOwnedStereotype("Entity", false).createExtension(metaclass, false);
			// define must come before applyProfile so that the profile has a definition to apply.
			profile.define();
			model.applyProfile(profile);
			project.modelEvent.commit();
		});
		ClassifierPresentation box = box(250, 660);
		Rectangle2D before = box.getArea();
		org.eclipse.uml2.uml.Class cls = (org.eclipse.uml2.uml.Class) box.getModel();
		click(box, 0);
		// invokeLater, because Ctrl+T opens a modal dialog that would block an invokeAndWait until
		// it closed; a checked exception from the key is wrapped, since a Runnable cannot throw
		// it.
		SwingUtilities.invokeLater(() -> {
			try {
				key(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The dialog that the key opened.
		JDialog dialog = OnDiagram.shownDialog();
		SwingUtilities.invokeAndWait(() -> {
			JList<?> list = find(dialog, JList.class, c -> true);
			// Entity must already be selected in the dialog's first list, with no pick made,
			// before the default button confirms it.
			assertEquals("Entity", ((NamedElement) list.getSelectedValue()).getName(), dialog.getTitle());
			dialog.getRootPane().getDefaultButton().doClick();
		});
		waitFor(() -> cls.getAppliedStereotypes().size() == 1, "the stereotype's application");
		assertEquals("Entity", cls.getAppliedStereotypes().get(0).getName());
		// the canvas draws the box's «Entity» row, here into an SVG document that keeps its text
		SVGGraphics2D svg = new SVGGraphics2D(
				GenericDOMImplementation.getDOMImplementation().createDocument(null, "svg", null));
		StringWriter drawn = new StringWriter();
		SwingUtilities.invokeAndWait(() -> {
			((SwingDiagramView) editor).getComponent().paint(svg);
			try {
				// true makes the stream use CSS style attributes.
				svg.stream(drawn, true);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		assertTrue(drawn.toString().contains("\u00abEntity\u00bb"), "the box draws no \u00abEntity\u00bb");
		// the box grows to fit the «Entity» row above its name
		assertTrue(box.getArea().getHeight() > before.getHeight(), box.getArea() + " after " + before);
	}

	@Test
	void altUpAndAltDownOnAnAttributesRowMoveItAmongTheClasssAttributes() throws Exception {
		ClassifierPresentation box = box(600, 560);
		org.eclipse.uml2.uml.Class owner = (org.eclipse.uml2.uml.Class) box.getModel();
		item(box, "Show Attributes");
		for (String name : List.of("first", "second")) {
			// The attribute count before each addition; the new attribute is expected at that
			// index.
			int count = owner.getOwnedAttributes().size();
			click(box, 0);
			key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
			waitFor(() -> owner.getOwnedAttributes().size() == count + 1, "the attribute");
			enter(name);
			waitFor(() -> name.equals(owner.getOwnedAttributes().get(count).getName()), "the attribute's name");
		}
		Property first = owner.getOwnedAttributes().get(0);
		Property second = owner.getOwnedAttributes().get(1);
		Rectangle2D row = PresentationPainter.featureRows(box).get(second);
		assertNotNull(row, "the class box draws no row of the attribute");
		// Clicks the second attribute's row, which selects it.
		clickAt(editor, row.getCenterX(), row.getCenterY(), MouseEvent.BUTTON1, 0);
		key(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK);
		// Alt+Up swaps it with the first attribute in the class's owned attributes.
		waitFor(() -> owner.getOwnedAttributes().get(0) == second, "the move up");
		// The drawn rows follow the model's order, so the second's row now lies above the first's.
		assertTrue(PresentationPainter.featureRows(box).get(second).getY()
				< PresentationPainter.featureRows(box).get(first).getY(), "the box's rows kept their order");
		key(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK);
		waitFor(() -> owner.getOwnedAttributes().get(1) == second, "the move down");
		// Alt+Down puts the second attribute back, restoring the original order.
		assertEquals(List.of(first, second), owner.getOwnedAttributes());
	}
}
