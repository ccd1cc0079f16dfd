package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.clickAt;
import static net.dalvavo.jomt.OnDiagram.collect;
import static net.dalvavo.jomt.OnDiagram.createClass;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.newClassDiagram;
import static net.dalvavo.jomt.OnDiagram.openEditor;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static net.dalvavo.jomt.OnDiagram.typeOnCanvas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import app.menu.handlers.ViewEditingContext;
import app.ui.property.AppContext;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.TargetView;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A class diagram with two classes and an association, made behind File &gt; New's licence check:
 * the element popup and the editing, layout and style commands on it. The diagram is open in its
 * editor; a popup item runs its command on the editor's selection as a right-click leaves it.
 */
class DiagramElementEditingTest {

	private static ProjectModel project;

	private static UMLDiagram diagram;

	private static ClassifierPresentation first;

	private static ClassifierPresentation second;

	private static AssociationPresentation association;

	private static DiagramView editor;

	@BeforeAll
	static void classDiagram() throws Exception {
		project = BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> {
			diagram = newClassDiagram(project);
			first = createClass(diagram, 50, 40);
			second = createClass(diagram, 200, 100);
			association = createAssociation(first, second);
			editor = openEditor(diagram);
		});
	}

	private static AssociationPresentation createAssociation(ClassifierPresentation from, ClassifierPresentation to) {
		AssociationPresentation presentation = JmodelFactory.INSTANCE.createAssociationPresentation();
		// as the association mode draws it: from the first class to the second
		presentation.setPoints(List.of(new Point2D2(from.getLocation().x + 10, from.getLocation().y + 10),
				new Point2D2(to.getLocation().x + 10, to.getLocation().y + 10)));
		CreateAssociationCommand command = new CreateAssociationCommand();
		command.setSourcePresentation(from);
		command.setTargetPresentation(to);
		command.setRelationPresentation(presentation);
		command.setDiagram(diagram);
		command.execute();
		assertNotNull(presentation.getModelElement(), "the association");
		return presentation;
	}

	/** Left-clicks the box by its upper right corner, where no line runs, with the modifiers held. */
	private static void click(ClassifierPresentation box, int modifiers) throws Exception {
		clickAt(editor, box.getArea().getMaxX() - 5, box.getArea().getY() + 5, MouseEvent.BUTTON1, modifiers);
	}

	/** The item that runs the command in the popup a right-click on the box (by its upper right corner) shows. */
	private static JMenuItem item(ClassifierPresentation box, String command) throws Exception {
		return popupItem(editor, box.getArea().getMaxX() - 5, box.getArea().getY() + 5, command);
	}

	@Test
	void classPopupListsItsCommandsThenTheDiagramEditorsHandlers() throws Exception {
		JPopupMenu popup = clickAt(editor, first.getArea().getMaxX() - 5, first.getArea().getY() + 5, MouseEvent.BUTTON3, 0);
		assertNotNull(popup, "a right-click on the class box showed no popup");
		List<JMenuItem> items = new ArrayList<>();
		collect(popup, items);
		List<String> commands = new ArrayList<>();
		items.forEach(item -> commands.add(item.getActionCommand()));
		assertTrue(commands.containsAll(List.of("SetAttributeVisible", "SetFeatureVisibility", "ChangeClassType",
				"SetColor", "DeleteFromDgm", "CopyInProfessional")), commands.toString());
		JMenuItem undo = items.stream().filter(item -> "Undo".equals(item.getText())).findFirst().orElse(null);
		assertNotNull(undo, commands.toString());
		assertEquals(KeyStroke.getKeyStroke("control Z"), undo.getAccelerator());
	}

	@Test
	void alignTopMovesTheSecondClassAndUndoPutsItBack() throws Exception {
		double[] y = new double[3];
		y[0] = second.getLocation().y;
		click(first, 0);
		click(second, InputEvent.CTRL_DOWN_MASK);
		JMenuItem align = item(second, "AlignTop");
		SwingUtilities.invokeAndWait(() -> {
			align.doClick();
			y[1] = second.getLocation().y;
			new UndoCommand().execute();
			y[2] = second.getLocation().y;
		});
		assertEquals(first.getLocation().y, y[1]);
		assertNotEquals(y[0], y[1]);
		assertEquals(y[0], y[2]);
	}

	@Test
	void fillColourReachesTheClassBox() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			SetColorCommand colour = new SetColorCommand();
			colour.setElements(new ClassifierPresentation[] { first });
			colour.setParameter("#ff0000");
			colour.execute();
		});
		assertEquals("#ff0000", StyleUtil.getStyleValue(first, "fill.color"));
	}

	@Test
	void showAttributesFromTheClassPopupTogglesTheClassBoxsAttributes() throws Exception {
		boolean shown = first.isAttributeVisible();
		SwingUtilities.invokeAndWait(item(first, "SetAttributeVisible")::doClick);
		assertNotEquals(shown, first.isAttributeVisible());
	}

	@Test
	void changeClassTypeFromTheClassPopupChangesTheClassBoxAndUndoChangesItBack() throws Exception {
		int[] type = { second.getClassType(), 0, 0 };
		JMenuItem change = item(second, "ChangeClassType");
		SwingUtilities.invokeAndWait(() -> {
			change.doClick();
			type[1] = second.getClassType();
			new UndoCommand().execute();
			type[2] = second.getClassType();
		});
		assertNotEquals(type[0], type[1]);
		assertEquals(type[0], type[2]);
	}

	@Test
	void associationPopupsSetTheAggregationNavigabilityAndMultiplicityOfTheEndClickedNear() throws Exception {
		Association model = (Association) association.getModelElement();
		Property[] end = new Property[1];
		boolean[] navigable = new boolean[2];
		// on the line, clear of the box it ends at
		double x = second.getLocation().x - 15;
		double y = second.getLocation().y;
		SwingUtilities.invokeAndWait(popupItem(editor, x, y, "AggregationComposite")::doClick);
		end[0] = model.getMemberEnds().stream().filter(e -> e.getAggregation() == AggregationKind.COMPOSITE_LITERAL)
				.findFirst().orElse(null);
		navigable[0] = model.getMemberEnds().stream().anyMatch(Property::isNavigable);
		SwingUtilities.invokeAndWait(popupItem(editor, x, y, "SetNavigableType")::doClick);
		navigable[1] = model.getMemberEnds().stream().anyMatch(Property::isNavigable);
		// no canvas item shows a multiplicity for SetMultiplicityMode to open its popup on: that popup, at the point clicked last
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> items = new ArrayList<>();
			collect((JPopupMenu) ((app.menu.handlers.SwingDiagramView) editor).getPopup("diagramview.popupmenu.multiplicity").getComponent(), items);
			items.stream().filter(item -> "SetMultiplicity%0..*".equals(item.getActionCommand())).findFirst().orElseThrow().doClick();
		});
		assertNotNull(end[0], "no end became a composition");
		assertEquals(second.getModel(), end[0].getType());
		assertNotEquals(navigable[0], navigable[1]);
		assertTrue(model.getMemberEnds().stream().anyMatch(e -> e.getLower() == 0 && e.getUpper() == -1),
				"no end is 0..*");
	}

	@Test
	void convertAssociationToAssociationClassAddsAnAssociationClassBetweenTheEnds() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ClassifierPresentation left = createClass(diagram, 50, 300);
			ClassifierPresentation right = createClass(diagram, 250, 300);
			createAssociation(left, right);
		});
		clickAt(editor, 200, 310, MouseEvent.BUTTON1, 0);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(0, CommandManager.getInstance().run(
					(net.dalvavo.golf.control.AbstractCommand) CommandManager.getInstance().createCommand("ConvertAssociationToAssociationClass")));
		});
		assertTrue(diagram.getPresentations().stream().anyMatch(p -> p instanceof AssociationClassPresentation),
				diagram.getPresentations().toString());
	}

	@Test
	void replaceNameRenamesTheTargetOfTheFindAndReplaceView() throws Exception {
		NamedElement named = (NamedElement) first.getModel();
		SwingUtilities.invokeAndWait(() -> {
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
			assertEquals(0, CommandManager.getInstance().run(
					(net.dalvavo.golf.control.AbstractCommand) CommandManager.getInstance().createCommand("ReplaceName")));
		});
		assertEquals("OrderLine", named.getName());
	}

	@Test
	void deleteFromDiagramKeepsTheClassAndDeleteFromModelRemovesIt() throws Exception {
		boolean[] state = new boolean[5];
		ClassifierPresentation[] third = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> third[0] = createClass(diagram, 400, 40));
		org.eclipse.emf.ecore.EObject model = third[0].getModel();
		JMenuItem fromDiagram = item(third[0], "DeleteFromDgm");
		SwingUtilities.invokeAndWait(() -> {
			fromDiagram.doClick();
			state[0] = diagram.getPresentations().contains(third[0]);
			state[1] = model.eResource() != null;
			new UndoCommand().execute();
			state[2] = diagram.getPresentations().contains(third[0]);
		});
		SwingUtilities.invokeAndWait(item(third[0], "DeleteFromModel")::doClick);
		state[3] = diagram.getPresentations().contains(third[0]);
		state[4] = model.eResource() != null;
		assertFalse(state[0], "the class box is still on the diagram");
		assertTrue(state[1], "delete from diagram removed the class from the model");
		assertTrue(state[2], "undo did not bring the class box back");
		assertFalse(state[3], "the class box is still on the diagram");
		assertFalse(state[4], "delete from model kept the class");
	}

	@Test
	void setFontFromTheTextPopupShowsTheTextsFontAndGivesItTheChosenSize() throws Exception {
		net.dalvavo.jmodel.TextPresentation[] text = new net.dalvavo.jmodel.TextPresentation[1];
		SwingUtilities.invokeAndWait(() -> {
			// as the text mode places one
			text[0] = JmodelFactory.eINSTANCE.createTextPresentation();
			text[0].setLocation(new Point2D2(50, 400));
			text[0].setText("Note this");
			CreateTextCommand create = new CreateTextCommand();
			create.setShape(text[0]);
			create.setDiagram(diagram);
			create.execute();
		});
		SwingUtilities.invokeLater(popupItem(editor, 55, 405, "SetFont")::doClick);
		JDialog dialog = shownDialog();
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> sizes = find(dialog, JComboBox.class, box -> box.getItemAt(0) instanceof Integer);
			assertNotNull(sizes, "the dialog asks for no font size");
			sizes.setSelectedItem(20);
			dialog.getRootPane().getDefaultButton().doClick();
		});
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals("20", StyleUtil.getStyleValue(text[0], "font.size"));
	}

	@Test
	void copyAClassBoxAndPasteItAddsABoxOfTheSameClass() throws Exception {
		int[] before = new int[1];
		ClassifierPresentation[] copied = new ClassifierPresentation[1];
		// the popup's and Edit's Copy copy no elements (CopyCommand): the element copy as the editor's Copy handler runs it
		SwingUtilities.invokeAndWait(() -> {
			// a box of its own; the paste goes to the popup's point
			copied[0] = createClass(diagram, 600, 40);
			before[0] = diagram.getPresentations().size();
			CopyInProfessionalCommand copy = new CopyInProfessionalCommand();
			copy.setSelectedElements(new net.dalvavo.jmodel.Presentation[] { copied[0] });
			assertEquals(0, CommandManager.getInstance().run(copy));
		});
		// a click on the empty canvas clears the selection
		clickAt(editor, 650, 150, MouseEvent.BUTTON1, 0);
		SwingUtilities.invokeAndWait(popupItem(editor, 650, 150, "Paste")::doClick);
		for (int i = 0; i < 50 && diagram.getPresentations().size() == before[0]; i++) {
			Thread.sleep(100);
		}
		List<net.dalvavo.jmodel.Presentation> added = new ArrayList<>(diagram.getPresentations());
		assertEquals(before[0] + 1, added.size(), added.toString());
		net.dalvavo.jmodel.Presentation pasted = added.get(added.size() - 1);
		assertTrue(pasted instanceof ClassifierPresentation && pasted != copied[0], pasted.toString());
		assertEquals(copied[0].getModel(), ((ClassifierPresentation) pasted).getModel());
	}

	@Test
	void bringToFrontFromTheClassPopupPutsTheClassBoxOverTheOthersAndUndoPutsItBack() throws Exception {
		int[] index = new int[3];
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> box[0] = createClass(diagram, 400, 200));
		SwingUtilities.invokeAndWait(item(box[0], "ArrangeDepth%back")::doClick);
		index[0] = diagram.getPresentations().indexOf(box[0]);
		JMenuItem front = item(box[0], "ArrangeDepth%front");
		SwingUtilities.invokeAndWait(() -> {
			front.doClick();
			index[1] = diagram.getPresentations().indexOf(box[0]);
			new UndoCommand().execute();
			index[2] = diagram.getPresentations().indexOf(box[0]);
		});
		assertEquals(0, index[0]);
		assertEquals(diagram.getPresentations().size() - 1, index[1]);
		assertEquals(0, index[2]);
	}

	/** Gives the box an attribute and room for it, and shows its attributes by its popup's item; the attribute's row. */
	private static java.awt.geom.Rectangle2D shownRow(ClassifierPresentation box, Property[] attribute) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			project.modelEvent.beginTransaction();
			((net.dalvavo.jmodel.RectPresentation) box).setSize(140, 100);
			attribute[0] = ((org.eclipse.uml2.uml.Class) box.getModel()).createOwnedAttribute("count", null);
			project.modelEvent.commit();
		});
		// the class box shows no attributes until its popup's Show Attributes
		SwingUtilities.invokeAndWait(item(box, "SetAttributeVisible")::doClick);
		java.awt.geom.Rectangle2D row = app.menu.handlers.PresentationPainter.featureRows(box).get(attribute[0]);
		assertNotNull(row, "the class box draws no row of the attribute");
		return row;
	}

	/** Types the key (a KeyEvent.VK_ code) with the modifiers on the canvas. */
	private static void key(int key, int modifiers) throws Exception {
		typeOnCanvas(editor, key, modifiers, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	void enterOnASelectedAttributeAddsAnAttributeAfterIt() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> box[0] = createClass(diagram, 250, 600));
		java.awt.geom.Rectangle2D row = shownRow(box[0], new Property[1]);
		org.eclipse.uml2.uml.Class model = (org.eclipse.uml2.uml.Class) box[0].getModel();
		// an Enter within half a second of a committed edit (an earlier test's rename) is taken as its repeat
		Thread.sleep(600);
		clickAt(editor, row.getCenterX(), row.getCenterY(), MouseEvent.BUTTON1, 0);
		key(KeyEvent.VK_ENTER, 0);
		for (int i = 0; i < 50 && model.getOwnedAttributes().size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, model.getOwnedAttributes().size(), model.getOwnedAttributes().toString());
	}

	@Test
	void startEditingASelectedClassBoxThenTypingANameAndEnterRenamesTheClass() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> box[0] = createClass(diagram, 400, 320));
		click(box[0], 0);
		key(KeyEvent.VK_F2, 0);
		SwingUtilities.invokeAndWait(() -> editor.getEditingView().getTextField().setText("Invoice"));
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> type(editor.getEditingView().getTextField(), KeyEvent.VK_ENTER));
		for (int i = 0; i < 50 && !"Invoice".equals(((NamedElement) box[0].getModel()).getName()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Invoice", ((NamedElement) box[0].getModel()).getName());
	}

	/** Presses and releases the key on the component, as typing it there does. */
	private static void type(java.awt.Component component, int key) {
		long now = System.currentTimeMillis();
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void startEditingAClassBoxShowsAFieldWithItsNameOverItWhereEscapeKeepsTheNameAndEnterRenames() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		String[] name = new String[3];
		javax.swing.JTextField[] field = new javax.swing.JTextField[1];
		java.awt.Container canvas = (java.awt.Container) editor.getCanvas();
		SwingUtilities.invokeAndWait(() -> {
			box[0] = createClass(diagram, 400, 440);
			project.modelEvent.beginTransaction();
			((NamedElement) box[0].getModel()).setName("Order");
			project.modelEvent.commit();
			name[0] = ((NamedElement) box[0].getModel()).getName();
		});
		click(box[0], 0);
		key(KeyEvent.VK_F2, 0);
		SwingUtilities.invokeAndWait(() -> {
			field[0] = find(canvas, javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			assertNotNull(field[0], "no text field on the canvas");
			assertEquals(name[0], field[0].getText());
			assertEquals(editor.getViewTransform().toDeviceCoordX(400), field[0].getX());
			field[0].setText("Receipt");
			type(field[0], KeyEvent.VK_ESCAPE);
			assertFalse(field[0].isShowing(), "Escape left the field on the canvas");
			name[1] = ((NamedElement) box[0].getModel()).getName();
		});
		click(box[0], 0);
		key(KeyEvent.VK_F2, 0);
		SwingUtilities.invokeAndWait(() -> {
			field[0] = find(canvas, javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			field[0].setText("Receipt");
		});
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> type(field[0], KeyEvent.VK_ENTER));
		for (int i = 0; i < 50 && !"Receipt".equals(((NamedElement) box[0].getModel()).getName()); i++) {
			Thread.sleep(100);
		}
		assertEquals(name[0], name[1], "Escape renamed the class");
		assertEquals("Receipt", ((NamedElement) box[0].getModel()).getName());
		assertFalse(field[0].isShowing(), "the field stayed on the canvas");
	}

	@Test
	void deleteTypedOnTheCanvasRunsDeleteFromDiagramOfTheKeyMapOnTheSelectedClassBox() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> box[0] = createClass(diagram, 250, 440));
		click(box[0], 0);
		// diagramview.action.delete_from_diagram.key
		key(KeyEvent.VK_DELETE, 0);
		for (int i = 0; i < 50 && diagram.getPresentations().contains(box[0]); i++) {
			Thread.sleep(100);
		}
		assertFalse(diagram.getPresentations().contains(box[0]), "the class box is still on the diagram");
		assertNotNull(box[0].getModel().eResource(), "the class left the model");
	}

	@Test
	void aClickOnAnAttributesRowSelectsItThenRenameAndDeleteActOnTheAttribute() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		Property[] attribute = new Property[1];
		javax.swing.JTextField[] field = new javax.swing.JTextField[1];
		SwingUtilities.invokeAndWait(() -> box[0] = createClass(diagram, 50, 520));
		java.awt.geom.Rectangle2D row = shownRow(box[0], attribute);
		clickAt(editor, row.getCenterX(), row.getCenterY(), MouseEvent.BUTTON1, 0);
		Object[] selected = editor.getSelectedModels();
		key(KeyEvent.VK_F2, 0);
		SwingUtilities.invokeAndWait(() -> {
			field[0] = find((java.awt.Container) editor.getCanvas(), javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			assertEquals("count", field[0].getText());
			field[0].setText("total");
		});
		assertEquals(1, selected.length, java.util.Arrays.toString(selected));
		assertEquals(attribute[0], ((DiagramModelObject) selected[0]).getElement());
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> type(field[0], KeyEvent.VK_ENTER));
		for (int i = 0; i < 50 && !"total".equals(attribute[0].getName()); i++) {
			Thread.sleep(100);
		}
		assertEquals("total", attribute[0].getName());
		clickAt(editor, row.getCenterX(), row.getCenterY(), MouseEvent.BUTTON1, 0);
		SwingUtilities.invokeAndWait(() -> assertEquals(0, CommandManager.getInstance().run(
				(net.dalvavo.golf.control.AbstractCommand) CommandManager.getInstance().createCommand("DeleteFromModel"))));
		for (int i = 0; i < 50 && !((org.eclipse.uml2.uml.Class) box[0].getModel()).getOwnedAttributes().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(((org.eclipse.uml2.uml.Class) box[0].getModel()).getOwnedAttributes().isEmpty(), "the attribute is still there");
		assertTrue(diagram.getPresentations().contains(box[0]), "the class box left the diagram");
	}

	@Test
	void aLetterTypedOnTheCanvasStartsEditingTheSelectedClassBoxsName() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		javax.swing.JTextField[] field = new javax.swing.JTextField[1];
		boolean[] editing = new boolean[1];
		SwingUtilities.invokeAndWait(() -> box[0] = createClass(diagram, 400, 560));
		click(box[0], 0);
		// the direct editing mode hears typed characters
		typeOnCanvas(editor, KeyEvent.VK_A, 0, 'a');
		SwingUtilities.invokeAndWait(() -> {
			field[0] = find((java.awt.Container) editor.getCanvas(), javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			editing[0] = editor.getEditingView() != null;
			if (field[0] != null) {
				type(field[0], KeyEvent.VK_ESCAPE);
			}
		});
		assertNotNull(field[0], "no text field on the canvas");
		assertTrue(editing[0], "the class box is not being edited");
	}

	@Test
	void deleteFromDiagramIsEnabledOnlyWhileSomethingIsSelected() throws Exception {
		javax.swing.Action delete = editor.getDiagramEditor().getActionMap().get("DeleteFromDgm");
		// a click on the empty canvas clears the selection
		clickAt(editor, 650, 300, MouseEvent.BUTTON1, 0);
		assertFalse(delete.isEnabled(), "Delete from diagram is enabled with nothing selected");
		click(first, 0);
		assertTrue(delete.isEnabled(), "Delete from diagram is disabled with a class box selected");
	}
}
