package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.createClass;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.newClassDiagram;
import static net.dalvavo.jomt.OnDiagram.openEditor;
import static net.dalvavo.jomt.OnDiagram.select;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import app.menu.handlers.SwingDiagramView;
import app.menu.handlers.ViewEditingContext;
import app.ui.property.AppContext;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.control.MenuEvent;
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

	/**
	 * Selects the presentation as a click on its canvas item does (the item's model) and records
	 * the point of the right-click, in diagram coordinates, as the popup mode does.
	 */
	private static void rightClick(net.dalvavo.jmodel.Presentation presentation, double x, double y) {
		editor.select(new DiagramModelObject(presentation, null));
		MenuEvent.getInstance().setLocation(new java.awt.Point(editor.getViewTransform().toDeviceCoordX(x),
				editor.getViewTransform().toDeviceCoordY(y)));
	}

	/** Clicks the item that runs the command in the editor's popup under the key. */
	private static void clickItem(String popup, String command) {
		JPopupMenu menu = (JPopupMenu) ((SwingDiagramView) editor).getPopup(popup).getComponent();
		for (PopupMenuListener listener : menu.getPopupMenuListeners()) {
			listener.popupMenuWillBecomeVisible(new PopupMenuEvent(menu));
		}
		for (java.awt.Component component : menu.getComponents()) {
			if (component instanceof JMenuItem && command.equals(((JMenuItem) component).getActionCommand())) {
				((JMenuItem) component).doClick();
				return;
			}
		}
		throw new AssertionError(popup + " has no item that runs " + command);
	}

	@Test
	void classPopupListsItsCommandsThenTheDiagramEditorsHandlers() throws Exception {
		List<JMenuItem> items = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			SwingDiagramView view = new SwingDiagramView();
			view.attachDiagram(diagram, null);
			JPopupMenu menu = (JPopupMenu) view.getPopup("diagramview.popupmenu.class_popup").getComponent();
			for (PopupMenuListener listener : menu.getPopupMenuListeners()) {
				listener.popupMenuWillBecomeVisible(new PopupMenuEvent(menu));
			}
			for (java.awt.Component component : menu.getComponents()) {
				if (component instanceof JMenuItem) {
					items.add((JMenuItem) component);
				}
			}
		});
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
		SwingUtilities.invokeAndWait(() -> {
			y[0] = second.getLocation().y;
			AlignTopCommand align = new AlignTopCommand();
			align.setTargets(new ClassifierPresentation[] { first, second });
			align.execute();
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
		boolean[] shown = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			shown[0] = first.isAttributeVisible();
			rightClick(first, 60, 50);
			clickItem("diagramview.popupmenu.class_popup", "SetAttributeVisible");
			shown[1] = first.isAttributeVisible();
		});
		assertNotEquals(shown[0], shown[1]);
	}

	@Test
	void changeClassTypeFromTheClassPopupChangesTheClassBoxAndUndoChangesItBack() throws Exception {
		int[] type = new int[3];
		SwingUtilities.invokeAndWait(() -> {
			type[0] = second.getClassType();
			rightClick(second, 210, 110);
			clickItem("diagramview.popupmenu.class_popup", "ChangeClassType");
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
		SwingUtilities.invokeAndWait(() -> {
			rightClick(association, second.getLocation().x - 5, second.getLocation().y + 5);
			clickItem("diagramview.popupmenu.association_popup", "AggregationComposite");
			end[0] = model.getMemberEnds().stream().filter(e -> e.getAggregation() == AggregationKind.COMPOSITE_LITERAL)
					.findFirst().orElse(null);
			navigable[0] = model.getMemberEnds().stream().anyMatch(Property::isNavigable);
			rightClick(association, second.getLocation().x - 5, second.getLocation().y + 5);
			clickItem("diagramview.popupmenu.association_popup", "SetNavigableType");
			navigable[1] = model.getMemberEnds().stream().anyMatch(Property::isNavigable);
			rightClick(association, second.getLocation().x - 5, second.getLocation().y + 5);
			clickItem("diagramview.popupmenu.multiplicity", "SetMultiplicity%0..*");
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
			AssociationPresentation line = createAssociation(left, right);
			rightClick(line, 150, 310);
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
		SwingUtilities.invokeAndWait(() -> {
			ClassifierPresentation third = createClass(diagram, 400, 40);
			org.eclipse.emf.ecore.EObject model = third.getModel();
			rightClick(third, 410, 50);
			clickItem("diagramview.popupmenu.class_popup", "DeleteFromDgm");
			state[0] = diagram.getPresentations().contains(third);
			state[1] = model.eResource() != null;
			new UndoCommand().execute();
			state[2] = diagram.getPresentations().contains(third);
			rightClick(third, 410, 50);
			clickItem("diagramview.popupmenu.class_popup", "DeleteFromModel");
			state[3] = diagram.getPresentations().contains(third);
			state[4] = model.eResource() != null;
		});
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
			rightClick(text[0], 55, 405);
		});
		SwingUtilities.invokeLater(() -> clickItem("diagramview.popupmenu.text_popup", "SetFont"));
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
		SwingUtilities.invokeAndWait(() -> {
			before[0] = diagram.getPresentations().size();
			rightClick(first, 60, 50);
			CopyInProfessionalCommand copy = new CopyInProfessionalCommand();
			copy.setSelectedElements(new net.dalvavo.jmodel.Presentation[] { first });
			assertEquals(0, CommandManager.getInstance().run(copy));
			editor.clearSelection();
			assertEquals(0, CommandManager.getInstance().run(
					(net.dalvavo.golf.control.AbstractCommand) CommandManager.getInstance().createCommand("Paste")));
		});
		for (int i = 0; i < 50 && diagram.getPresentations().size() == before[0]; i++) {
			Thread.sleep(100);
		}
		List<net.dalvavo.jmodel.Presentation> added = new ArrayList<>(diagram.getPresentations());
		assertEquals(before[0] + 1, added.size(), added.toString());
		net.dalvavo.jmodel.Presentation pasted = added.get(added.size() - 1);
		assertTrue(pasted instanceof ClassifierPresentation && pasted != first, pasted.toString());
		assertEquals(first.getModel(), ((ClassifierPresentation) pasted).getModel());
	}

	@Test
	void bringToFrontFromTheClassPopupPutsTheClassBoxOverTheOthersAndUndoPutsItBack() throws Exception {
		int[] index = new int[3];
		SwingUtilities.invokeAndWait(() -> {
			ClassifierPresentation box = createClass(diagram, 400, 200);
			rightClick(box, 410, 210);
			clickItem("diagramview.popupmenu.class_popup", "ArrangeDepth%back");
			index[0] = diagram.getPresentations().indexOf(box);
			rightClick(box, 410, 210);
			clickItem("diagramview.popupmenu.class_popup", "ArrangeDepth%front");
			index[1] = diagram.getPresentations().indexOf(box);
			new UndoCommand().execute();
			index[2] = diagram.getPresentations().indexOf(box);
		});
		assertEquals(0, index[0]);
		assertEquals(diagram.getPresentations().size() - 1, index[1]);
		assertEquals(0, index[2]);
	}

	@Test
	void enterOnASelectedAttributeAddsAnAttributeAfterIt() throws Exception {
		org.eclipse.uml2.uml.Class model = (org.eclipse.uml2.uml.Class) first.getModel();
		// an Enter within half a second of a committed edit (an earlier test's rename) is taken as its repeat
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> {
			project.modelEvent.beginTransaction();
			Property attribute = model.createOwnedAttribute("count", null);
			project.modelEvent.commit();
			// as a click on the attribute's row of the class box selects it
			editor.select(new DiagramModelObject(attribute, first));
			assertEquals(0, CommandManager.getInstance().run(new DgmEditorPressedEnterCommand()));
		});
		for (int i = 0; i < 50 && model.getOwnedAttributes().size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, model.getOwnedAttributes().size(), model.getOwnedAttributes().toString());
	}

	@Test
	void startEditingASelectedClassBoxThenTypingANameAndEnterRenamesTheClass() throws Exception {
		ClassifierPresentation[] renamed = new ClassifierPresentation[1];
		SwingUtilities.invokeAndWait(() -> {
			ClassifierPresentation box = createClass(diagram, 400, 320);
			// as a click on the class box selects its canvas item
			select(editor, box);
			assertEquals(0, CommandManager.getInstance().run(new StartEditingNodeCommand()));
			editor.getEditingView().getTextField().setText("Invoice");
			assertEquals(0, CommandManager.getInstance().run(new DgmEditorPressedEnterCommand()));
			renamed[0] = box;
		});
		for (int i = 0; i < 50 && !"Invoice".equals(((NamedElement) renamed[0].getModel()).getName()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Invoice", ((NamedElement) renamed[0].getModel()).getName());
	}

	/** Presses and releases the key on the component, as typing it there does. */
	private static void type(java.awt.Component component, int key) {
		long now = System.currentTimeMillis();
		component.dispatchEvent(new java.awt.event.KeyEvent(component, java.awt.event.KeyEvent.KEY_PRESSED, now, 0, key,
				java.awt.event.KeyEvent.CHAR_UNDEFINED));
		component.dispatchEvent(new java.awt.event.KeyEvent(component, java.awt.event.KeyEvent.KEY_RELEASED, now, 0, key,
				java.awt.event.KeyEvent.CHAR_UNDEFINED));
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
			select(editor, box[0]);
			assertEquals(0, CommandManager.getInstance().run(new StartEditingNodeCommand()));
			field[0] = find(canvas, javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			assertNotNull(field[0], "no text field on the canvas");
			assertEquals(name[0], field[0].getText());
			assertEquals(editor.getViewTransform().toDeviceCoordX(400), field[0].getX());
			field[0].setText("Receipt");
			type(field[0], java.awt.event.KeyEvent.VK_ESCAPE);
			assertFalse(field[0].isShowing(), "Escape left the field on the canvas");
			name[1] = ((NamedElement) box[0].getModel()).getName();
			select(editor, box[0]);
			assertEquals(0, CommandManager.getInstance().run(new StartEditingNodeCommand()));
			field[0] = find(canvas, javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			field[0].setText("Receipt");
		});
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> type(field[0], java.awt.event.KeyEvent.VK_ENTER));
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
		SwingUtilities.invokeAndWait(() -> {
			box[0] = createClass(diagram, 250, 440);
			select(editor, box[0]);
			// diagramview.action.delete_from_diagram.key
			type((java.awt.Component) editor.getCanvas(), java.awt.event.KeyEvent.VK_DELETE);
		});
		for (int i = 0; i < 50 && diagram.getPresentations().contains(box[0]); i++) {
			Thread.sleep(100);
		}
		assertFalse(diagram.getPresentations().contains(box[0]), "the class box is still on the diagram");
		assertNotNull(box[0].getModel().eResource(), "the class left the model");
	}

	/** Clicks the canvas at the point of the diagram, as the mouse does. */
	private static void click(double x, double y) {
		java.awt.Component canvas = (java.awt.Component) editor.getCanvas();
		int px = editor.getViewTransform().toDeviceCoordX(x);
		int py = editor.getViewTransform().toDeviceCoordY(y);
		long when = System.currentTimeMillis();
		canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, when,
				java.awt.event.InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, java.awt.event.MouseEvent.BUTTON1));
		canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, when + 20, 0,
				px, py, 1, false, java.awt.event.MouseEvent.BUTTON1));
	}

	@Test
	void aClickOnAnAttributesRowSelectsItThenRenameAndDeleteActOnTheAttribute() throws Exception {
		ClassifierPresentation[] box = new ClassifierPresentation[1];
		Property[] attribute = new Property[1];
		java.awt.geom.Rectangle2D[] row = new java.awt.geom.Rectangle2D[1];
		Object[][] selected = new Object[1][];
		javax.swing.JTextField[] field = new javax.swing.JTextField[1];
		SwingUtilities.invokeAndWait(() -> {
			box[0] = createClass(diagram, 50, 520);
			project.modelEvent.beginTransaction();
			((net.dalvavo.jmodel.RectPresentation) box[0]).setSize(140, 100);
			attribute[0] = ((org.eclipse.uml2.uml.Class) box[0].getModel()).createOwnedAttribute("count", null);
			project.modelEvent.commit();
			// the class box shows no attributes until its popup's Show Attributes
			rightClick(box[0], 60, 530);
			clickItem("diagramview.popupmenu.class_popup", "SetAttributeVisible");
			editor.clearSelection();
			row[0] = app.menu.handlers.PresentationPainter.featureRows(box[0]).get(attribute[0]);
			assertNotNull(row[0], "the class box draws no row of the attribute");
			click(row[0].getCenterX(), row[0].getCenterY());
			selected[0] = editor.getSelectedModels();
			assertEquals(0, CommandManager.getInstance().run(new StartEditingNodeCommand()));
			field[0] = find((java.awt.Container) editor.getCanvas(), javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			assertEquals("count", field[0].getText());
			field[0].setText("total");
		});
		assertEquals(1, selected[0].length, java.util.Arrays.toString(selected[0]));
		assertEquals(attribute[0], ((DiagramModelObject) selected[0][0]).getElement());
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> type(field[0], java.awt.event.KeyEvent.VK_ENTER));
		for (int i = 0; i < 50 && !"total".equals(attribute[0].getName()); i++) {
			Thread.sleep(100);
		}
		assertEquals("total", attribute[0].getName());
		SwingUtilities.invokeAndWait(() -> {
			click(row[0].getCenterX(), row[0].getCenterY());
			assertEquals(0, CommandManager.getInstance().run(
					(net.dalvavo.golf.control.AbstractCommand) CommandManager.getInstance().createCommand("DeleteFromModel")));
		});
		for (int i = 0; i < 50 && !((org.eclipse.uml2.uml.Class) box[0].getModel()).getOwnedAttributes().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(((org.eclipse.uml2.uml.Class) box[0].getModel()).getOwnedAttributes().isEmpty(), "the attribute is still there");
		assertTrue(diagram.getPresentations().contains(box[0]), "the class box left the diagram");
	}

	@Test
	void aLetterTypedOnTheCanvasStartsEditingTheSelectedClassBoxsName() throws Exception {
		javax.swing.JTextField[] field = new javax.swing.JTextField[1];
		boolean[] editing = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			ClassifierPresentation box = createClass(diagram, 400, 560);
			select(editor, box);
			java.awt.Component canvas = (java.awt.Component) editor.getCanvas();
			// the direct editing mode hears typed characters
			canvas.dispatchEvent(new java.awt.event.KeyEvent(canvas, java.awt.event.KeyEvent.KEY_TYPED,
					System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'a'));
			field[0] = find((java.awt.Container) canvas, javax.swing.JTextField.class, javax.swing.JTextField::isShowing);
			editing[0] = editor.getEditingView() != null;
			if (field[0] != null) {
				type(field[0], java.awt.event.KeyEvent.VK_ESCAPE);
			}
		});
		assertNotNull(field[0], "no text field on the canvas");
		assertTrue(editing[0], "the class box is not being edited");
	}

	@Test
	void deleteFromDiagramIsEnabledOnlyWhileSomethingIsSelected() throws Exception {
		boolean[] enabled = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.Action delete = editor.getDiagramEditor().getActionMap().get("DeleteFromDgm");
			editor.clearSelection();
			enabled[0] = delete.isEnabled();
			select(editor, first);
			enabled[1] = delete.isEnabled();
		});
		assertFalse(enabled[0], "Delete from diagram is enabled with nothing selected");
		assertTrue(enabled[1], "Delete from diagram is disabled with a class box selected");
	}
}
