/*
 * Exercises the visibility commands on one class diagram that every test shares, made in
 * classDiagram, where each test places its own boxes at points no other test uses. drawThenHide
 * draws a relation with the palette and removes it from the diagram alone, which leaves it in the
 * model for Show Hidden Relationships or Show Related Elements to bring back. Popup items whose
 * dialogs are modal are clicked later through runFromClassPopup; the dialog is then taken from
 * shownDialog and confirmed by buttons looked up through their MessageResources labels. The
 * class-level Timeout limits each test to 120 seconds.
 */
package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.popupItem;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import app.menu.handlers.MessageResources;
import app.menu.handlers.PresentationPainter;
import app.ui.property.AppContext;
import app.ui.property.BehaviorBase;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.AttributeOperationDialog;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.MultiSelectDialog;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The visibility jobs of a class diagram, beginning behind the licence check, on what the user drew
 * with the palette: showing the hidden relationships and the related elements of a class from its
 * popup, choosing the attributes a class box shows, and applying the diagram's initial
 * visibilities from the diagram's property tab.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramVisibilityTest {

	/**
	 * The project of the shared diagram.
	 */
	private static ProjectModel project;

	/**
	 * The shared diagram; shownFor searches its presentations.
	 */
	private static UMLDiagram diagram;

	/**
	 * The view of the shared diagram, which all clicks and palette choices target.
	 */
	private static DiagramView editor;

	@BeforeAll
	static void classDiagram() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		project = BehindLicence.newProject();
		editor = OnDiagram.newDiagram("Create Class Diagram");
		diagram = (UMLDiagram) editor.getDiagram();
	}

	/** Right-clicks the class box and clicks the item of its popup that runs the command; later, as the item's dialog is modal. */
	private static void runFromClassPopup(ClassifierPresentation box, String command) throws Exception {
		// The popup is opened 5 inside the box's top left corner.
		JMenuItem item = popupItem(editor, box.getLocation().x + 5, box.getLocation().y + 5, command);
		// invokeLater, because the item opens a modal dialog and a synchronous click would block
		// until the dialog closed.
		SwingUtilities.invokeLater(item::doClick);
	}

	private static void click(java.awt.Container container, String text) {
		// The first button whose text equals the label exactly; this runs on the event dispatch
		// thread, as its callers do.
		AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		button.doClick();
	}

	/** Selects every listed element in the dialog and confirms it. */
	private static void selectAllAndConfirm(JDialog dialog) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The labels come from MessageResources, so they match the buttons in whatever
			// language the UI uses.
			click(dialog, MessageResources.getInstance().getString("projectview.button.select_all.label"));
			click(dialog, MessageResources.getInstance().getString("projectview.button.ok.label"));
		});
		// An empty task run with invokeAndWait returns only after every event queued before it, so
		// the work the OK click posted is done before the caller checks.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static Presentation shownFor(Object model) {
		// Matches by identity against each presentation's model and returns null when the diagram
		// shows nothing for it.
		return diagram.getPresentations().stream().filter(p -> p.getModel() == model).findFirst().orElse(null);
	}

	/** Draws the relation with its palette item from the first box to the second, then deletes it (or the second box, which takes the line with it) from the diagram alone. */
	private static Object drawThenHide(String mode, ClassifierPresentation from, ClassifierPresentation to, boolean hideTo) throws Exception {
		// The presentations before the line, so the line can be told apart as the new one.
		List<Presentation> before = new ArrayList<>(diagram.getPresentations());
		OnDiagram.choose(editor, "SetMode%" + mode);
		for (ClassifierPresentation box : List.of(from, to)) {
			// A zero-length drag on each box's centre acts as a click: the first on the source,
			// the second on the target.
			OnDiagram.drag(editor, box.getArea().getCenterX(), box.getArea().getCenterY(), box.getArea().getCenterX(), box.getArea().getCenterY());
		}
		OnDiagram.choose(editor, "SetMode%DefaultSelectionModeCommand");
		Presentation line = diagram.getPresentations().stream().filter(p -> !before.contains(p))
				.findFirst().orElseThrow(() -> new AssertionError(mode + " drew nothing"));
		Object relation = line.getModel();
		// The first and last points of the line are its two ends.
		List<Point2D2> ends = ((BinaryRelationPresentation) line).getPoints();
		if (hideTo) {
			deleteFromDiagram(to.getLocation().x + 5, to.getLocation().y + 5);
		} else {
			// Deletes at the point halfway between the ends: ends at (100, 60) and (350, 60) give
			// (225, 60).
			deleteFromDiagram((ends.get(0).x + ends.get(ends.size() - 1).x) / 2, (ends.get(0).y + ends.get(ends.size() - 1).y) / 2);
		}
		// Checked straight away, with no polling, because the delete ran through invokeAndWait.
		assertTrue(shownFor(relation) == null, "the relation is still shown");
		return relation;
	}

	/** Clicks the diagram point, then Delete From Diagram in the popup a right-click there shows. */
	private static void deleteFromDiagram(double x, double y) throws Exception {
		// The left-click selects what lies at the point before the popup's delete acts on it.
		OnDiagram.clickAt(editor, x, y, MouseEvent.BUTTON1, 0);
		SwingUtilities.invokeAndWait(popupItem(editor, x, y, "DeleteFromDgm")::doClick);
	}

	@Test
	void showHiddenRelationshipsAddsTheAssociationOfTwoShownClasses() throws Exception {
		ClassifierPresentation box = OnDiagram.place(editor, "CreateClassMode", 50, 40);
		ClassifierPresentation other = OnDiagram.place(editor, "CreateClassMode", 300, 40);
		// The association leaves the diagram but stays in the model, so it counts as hidden.
		Object hidden = drawThenHide("CreateAssociationMode", box, other, false);
		runFromClassPopup(box, "AddHiddenPresentations");
		selectAllAndConfirm((MultiSelectDialog) shownDialog());
		assertTrue(shownFor(hidden) != null, diagram.getPresentations().toString());
	}

	@Test
	void showRelatedElementsAddsTheSuperclassTheDiagramLacks() throws Exception {
		ClassifierPresentation box = OnDiagram.place(editor, "CreateClassMode", 50, 240);
		ClassifierPresentation superclass = OnDiagram.place(editor, "CreateClassMode", 50, 440);
		Object general = superclass.getModel();
		Object generalization = drawThenHide("CreateGeneralizationMode", box, superclass, true);
		assertTrue(shownFor(general) == null, "the superclass is still shown");
		runFromClassPopup(box, "AddDependedPresentations");
		// Polls up to 50 times, 100 ms apart (5 seconds), for both the superclass and the
		// generalization, but asserts only the superclass.
		for (int i = 0; i < 50 && (shownFor(general) == null || shownFor(generalization) == null); i++) {
			Thread.sleep(100);
		}
		assertTrue(shownFor(general) != null, diagram.getPresentations().toString());
	}

	@Test
	void featureVisibilityDialogHidesTheAttributesLeftUnchecked() throws Exception {
		ClassifierPresentation box = OnDiagram.place(editor, "CreateClassMode", 300, 240);
		Class type = (Class) box.getModel();
		// The class's tree popup adds the attribute.
		SwingUtilities.invokeAndWait(popupItem(type, "Create Attribute")::doClick);
		OnDiagram.waitFor(() -> type.getOwnedAttributes().size() == 1, "Create Attribute");
		Property count = type.getOwnedAttributes().get(0);
		// A new attribute starts out shown in the box.
		assertTrue(box.isFeatureVisible(count));
		runFromClassPopup(box, "SetFeatureVisibility");
		AttributeOperationDialog dialog = (AttributeOperationDialog) shownDialog();
		String selectAll = MessageResources.getInstance().getString("projectview.button.select_all.label");
		SwingUtilities.invokeAndWait(() -> {
			// the attributes' toggle selects all, then clears them
			AbstractButton toggle = find(dialog, AbstractButton.class, b -> selectAll.equals(b.getText()));
			toggle.doClick();
			toggle.doClick();
			click(dialog, MessageResources.getInstance().getString("projectview.button.ok.label"));
		});
		SwingUtilities.invokeAndWait(() -> {
		});
		// Flushed by the empty task above, so the dialog's OK has taken effect on the box.
		assertFalse(box.isFeatureVisible(count));
	}

	@Test
	void cancellingTheFeatureVisibilityDialogKeepsTheClassBoxSelected() throws Exception {
		ClassifierPresentation box = OnDiagram.place(editor, "CreateClassMode", 550, 440);
		OnDiagram.clickAt(editor, box.getLocation().x + 5, box.getLocation().y + 5, MouseEvent.BUTTON1, 0);
		// The box must be selected before the dialog opens, so that the check after Cancel means
		// something.
		OnDiagram.waitFor(() -> List.of(editor.getSelectedElements()).contains(box), "the box selected");
		runFromClassPopup(box, "SetFeatureVisibility");
		JDialog dialog = shownDialog();
		SwingUtilities.invokeAndWait(() -> click(dialog, MessageResources.getInstance().getString("projectview.button.cancel.label")));
		// Once the dialog has closed, the box must still be among the selected elements.
		OnDiagram.waitFor(() -> !dialog.isShowing() && List.of(editor.getSelectedElements()).contains(box),
				"the box kept selected after Cancel");
	}

	@Test
	void applyInitialVisibilityOfTheDiagramsTabSetsTheClassBoxesAttributeCompartment() throws Exception {
		ClassifierPresentation box = OnDiagram.place(editor, "CreateClassMode", 550, 40);
		boolean before = box.isAttributeVisible();
		// the diagram's row clicked, its initial value tab shown in the property view
		OnDiagram.clickRow(diagram, MouseEvent.BUTTON1, 1);
		// Closes any popup the row click left open.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		BehaviorBase[] tabs = new BehaviorBase[1];
		// The current panel is stored in an array so the code below can use it; polling continues
		// until the panel's element is the diagram.
		OnDiagram.waitFor(() -> {
			tabs[0] = AppContext.diagramView.getPropertyView().getCurrentPanel();
			return tabs[0] != null && tabs[0].getElement() == diagram;
		}, "the property view showing the diagram");
		String title = MessageResources.getInstance().getString("projectview.tab.class_diagram.initial_value.label");
		String label = MessageResources.getInstance().getString("projectview.attribute.compartment.visibility.label");
		SwingUtilities.invokeAndWait(() -> {
			tabs[0].setSelectedIndex(tabs[0].indexOfTab(title));
			Container tab = (Container) tabs[0].getSelectedComponent();
			click(tab, label);
			// After the click the checkbox must differ from the box's current setting, so applying
			// it has something to change.
			assertTrue(find(tab, AbstractButton.class, b -> label.equals(b.getText())).isSelected() != before, "the box's setting is not the diagram's");
			click(tab, MessageResources.getInstance().getString("projectview.apply_initial_visibility.label"));
		});
		// The apply sets the box's attribute compartment to the diagram's value, the opposite of
		// what it had before.
		OnDiagram.waitFor(() -> box.isAttributeVisible() != before, "the attribute compartment shown or hidden");
	}

	/** Show Attributes of a fitting box's popup grows it to the attribute's row; the item again (Hide) shrinks it back. */
	@Test
	void showAttributesOfTheBoxsPopupFitsTheBoxToTheRowAndHidingShrinksIt() throws Exception {
		ClassifierPresentation box = OnDiagram.place(editor, "CreateClassMode", 550, 240);
		Class type = (Class) box.getModel();
		SwingUtilities.invokeAndWait(popupItem(type, "Create Attribute")::doClick);
		OnDiagram.waitFor(() -> type.getOwnedAttributes().size() == 1, "Create Attribute");
		double height = box.getHeight();
		double[] heights = new double[2];
		for (int click = 0; click < 2; click++) {
			// shown or hidden first, as the diagram's initial visibility (another test sets it) has it
			JMenuItem item = popupItem(editor, box.getLocation().x + 5, box.getLocation().y + 5, "SetAttributeVisible");
			// The item's selected state is read before the click, so shown is the state the click
			// leads to.
			boolean shown = !item.isSelected();
			SwingUtilities.invokeAndWait(item::doClick);
			SwingUtilities.invokeAndWait(() -> {
			});
			// The attribute has a drawn row exactly when the compartment is shown.
			assertTrue(PresentationPainter.featureRows(box).containsKey(type.getOwnedAttributes().get(0)) == shown, item.getText());
			// The height with the attributes hidden goes to slot 0, the height with them shown to
			// slot 1.
			heights[shown ? 1 : 0] = box.getHeight();
		}
		// Shown must be taller than hidden, and hidden no taller than the height before either
		// click, whichever state the box started in.
		assertTrue(heights[1] > heights[0] && heights[0] <= height, Arrays.toString(heights) + " from " + height);
	}
}
