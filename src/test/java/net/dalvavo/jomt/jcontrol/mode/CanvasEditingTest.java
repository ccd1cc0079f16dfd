/*
 * Drives diagram canvases the way a user would, by dispatching synthetic mouse and key events to
 * the canvas component on the event thread, and then checks both the model (presentations, areas,
 * points, styles, UML features) and the pixels the canvas paints. One project is created before
 * all tests and shared; each test opens its own diagram in it, so assertions count only that
 * view's owned elements. Helpers place shapes and relations with palette modes, click or
 * right-click at diagram points converted to device pixels, read a shown popup from the default
 * MenuSelectionManager's selected path, and press buttons in dialogs. Anything that may open a
 * modal dialog is run later or on another thread, so the test thread can then find the dialog and
 * answer it.
 */
package net.dalvavo.jomt.jcontrol.mode;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.collect;
import static net.dalvavo.jomt.OnDiagram.createAndOpen;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.menu;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static net.dalvavo.jomt.OnDiagram.typeOnCanvas;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.menu.handlers.DiagramItem;
import app.menu.handlers.PresentationPainter;
import app.menu.handlers.SwingDiagramView;
import app.menu.handlers.ViewTransform;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Editing on an open diagram's canvas, behind File &gt; New's licence check, as the user does it:
 * presses and drags dispatched to the canvas, keys typed to it, the popup a right-click shows
 * there and the item clicked, and the Edit and View menus of the main window.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class CanvasEditingTest {

	/**
	 * Runs once for the class, so every test works in the same project and must not rely on the
	 * project's earlier diagrams being absent, only on its own view.
	 */
	@BeforeAll
	static void newProject() throws Exception {
		BehindLicence.newProject();
	}

	/** Two shapes placed with the palette item, and the relation drawn between them; in that order. */
	private static List<JomtPresentation> draw(DiagramView view, String mode, String relation, double y2) throws Exception {
		// Both shapes go to x 100 and x 400, so they sit apart horizontally; the caller's y2 sets
		// the slope of the relation, level at 120, sloping down at 220 or 320.
		double[][] at = { { 100, 120 }, { 400, y2 } };
		for (double[] p : at) {
			// The mode is chosen again before each placement, and a press and release at one point
			// in that mode places one shape there.
			choose(view, "SetMode%" + mode);
			drag(view, p[0], p[1], p[0], p[1]);
		}
		List<JomtPresentation> drawn = new ArrayList<>();
		// Relies on the freshly opened diagram holding only these two shapes, in the order placed,
		// so index 0 is the shape at x 100.
		view.getDiagram().getOwnedElements().forEach(e -> drawn.add((JomtPresentation) e));
		// The areas are read after placing because the shapes' sizes come from the program, not
		// from these points.
		Rectangle2D a = drawn.get(0).getArea();
		Rectangle2D b = drawn.get(1).getArea();
		choose(view, "SetMode%" + relation);
		// Drawn from centre to centre so the press starts inside the first shape and the release
		// ends inside the second.
		drag(view, a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY());
		// Back to the selection mode, so later presses select and move instead of drawing another
		// relation.
		choose(view, "SetMode%DefaultSelectionModeCommand");
		// The relation is the first owned element that is a BinaryRelationPresentation not already
		// listed; the returned list is then first shape, second shape, relation.
		drawn.add((JomtPresentation) view.getDiagram().getOwnedElements().stream()
				.filter(e -> e instanceof BinaryRelationPresentation && !drawn.contains(e)).findFirst()
				.orElseThrow(() -> new AssertionError(relation + " drew nothing")));
		return drawn;
	}

	/**
	 * Midpoint of the relation's first two points; for a straight line these are its ends, so
	 * points (100, 120) and (400, 120) give (250, 120). Only points 0 and 1 are used, whatever the
	 * count.
	 */
	private static double[] middle(JomtPresentation line) {
		List<net.dalvavo.golf.geom2D.Point2D2> points = ((BinaryRelationPresentation) line).getPoints();
		return new double[] { (points.get(0).getX() + points.get(1).getX()) / 2, (points.get(0).getY() + points.get(1).getY()) / 2 };
	}

	/** A press and release of the button at the diagram point (a click), or the popup trigger. */
	private static void click(DiagramView view, double x, double y, boolean right) throws Exception {
		// The transform is read and all three events delivered in one event-thread run, so the
		// canvas cannot scroll or zoom between them.
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			ViewTransform t = view.getViewTransform();
			// Diagram coordinates become canvas pixels through the view's transform, so the click
			// lands on the same diagram point at any zoom or scroll.
			int dx = t.toDeviceCoordX(x);
			int dy = t.toDeviceCoordY(y);
			int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
			long when = System.currentTimeMillis();
			// Only the press carries the button's down mask and the popup-trigger flag, set for a
			// right click; release and click carry no modifiers and come 20 ms later with a click
			// count of 1.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when,
					right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, dx, dy, 1, right, button));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, dx, dy, 1, false, button));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when + 20, 0, dx, dy, 1, false, button));
		});
	}

	/** Control and the key typed to the canvas, which has the focus. */
	private static void ctrl(DiagramView view, int key) throws Exception {
		// Focus is asked for, but the events are dispatched straight to the canvas, so they reach
		// it even if the focus change is still pending.
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			canvas.requestFocusInWindow();
			long now = System.currentTimeMillis();
			// A press and release only, with CHAR_UNDEFINED; no KEY_TYPED is sent, so only key
			// bindings on the press or release can react.
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Right-clicks the point and gives the popup shown there and its items (of its submenus too). */
	private static List<JMenuItem> popup(DiagramView view, double x, double y, String[] name) throws Exception {
		// The right click opens the popup; it is then found as a JPopupMenu on the default
		// MenuSelectionManager's selected path, whose name goes into name[0] (the last popup on
		// the path wins) and whose items, submenus included, are gathered by collect.
		click(view, x, y, true);
		List<JMenuItem> items = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
				if (m instanceof JPopupMenu) {
					name[0] = ((JPopupMenu) m).getName();
					collect(m, items);
				}
			}
		});
		// The popup stays open; callers clear the selected path when they are done with it.
		return items;
	}

	/** Right-clicks the point and clicks the popup's item that runs the command (later, as it may show a dialog). */
	private static void popupItem(DiagramView view, double x, double y, String command) throws Exception {
		// The popup's name is not needed here, so a throwaway one-element array receives it.
		List<JMenuItem> items = popup(view, x, y, new String[1]);
		SwingUtilities.invokeAndWait(() -> {
			JMenuItem item = items.stream().filter(i -> command.equals(i.getActionCommand())).findFirst()
					.orElseThrow(() -> new AssertionError(command + " not in the popup"));
			// The popup is closed first, and the click is queued with invokeLater so this
			// invokeAndWait returns even when the item opens a modal dialog that would hold the
			// event thread; callers then wait for the dialog or the effect.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			SwingUtilities.invokeLater(item::doClick);
		});
	}

	/**
	 * The canvas's selected items, read without switching threads.
	 */
	private static List<?> selected(DiagramView view) {
		return ((SwingDiagramView) view).getSelectedItems();
	}

	/** The presentations of the selected canvas items. */
	private static Set<Object> selectedPresentations(DiagramView view) {
		// A set of presentations, so it compares equal to a set of drawn presentations regardless
		// of order, and two items of one presentation count once.
		Set<Object> shown = new HashSet<>();
		for (Object item : selected(view)) {
			// Each item must be a DiagramItem whose model is a DiagramModelObject; anything else
			// throws ClassCastException here.
			shown.add(((DiagramModelObject) ((DiagramItem) item).getModel()).getPresentation());
		}
		return shown;
	}

	/** Clicks the dialog's button with the text. */
	private static void press(JDialog dialog, String text) throws Exception {
		// The button is found and clicked on the event thread; answering the dialog this way lets
		// the blocked code that showed it go on.
		SwingUtilities.invokeAndWait(() -> find(dialog, JButton.class, b -> text.equals(b.getText())).doClick());
	}

	@Test
	void pressesOnClassesAndTheSelectedAssociationSelectResizeAndBend() throws Exception {
		// Opened through the command name, unlike the tests that use the menu text "Create Class
		// Diagram".
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		List<JomtPresentation> drawn = draw(view, "CreateClassMode", "CreateAssociationMode", 120);
		Rectangle2D a = drawn.get(0).getArea();
		double[] m = middle(drawn.get(2));
		// The class is selected first, then the line's middle is clicked twice: the second press
		// on a line that is already selected must still leave exactly one item selected.
		click(view, a.getCenterX(), a.getCenterY(), false);
		click(view, m[0], m[1], false);
		click(view, m[0], m[1], false);
		assertEquals(1, selected(view).size());
		// The class is selected again so its resize handles are there for the corner drag.
		click(view, a.getCenterX(), a.getCenterY(), false);
		// the class box's bottom right handle dragged out
		drag(view, a.getMaxX(), a.getMaxY(), a.getMaxX() + 40, a.getMaxY() + 30);
		// Only the width is checked, though the handle was dragged 40 right and 30 down.
		assertTrue(drawn.get(0).getArea().getWidth() > a.getWidth(), "the class box's width");
		// The line is selected before the drag, so pressing its middle bends it instead of
		// starting a rubber band.
		click(view, m[0], m[1], false);
		drag(view, m[0], m[1], m[0], m[1] + 60);
		// A straight association has two points; a drag of its middle 60 down adds a bend point,
		// giving three.
		assertEquals(3, ((BinaryRelationPresentation) drawn.get(2)).getPoints().size(), "the bend point");
	}

	@Test
	void aClassBoxClickedOnTheCanvasShowsANobOnEachCorner() throws Exception {
		// Opened through the menu text rather than a command name; the box is the diagram's first
		// element.
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		Rectangle2D a = freshBox(view).getArea();
		click(view, a.getCenterX(), a.getCenterY(), false);
		// Read once; the nob check converts the box's corners with it on every poll.
		ViewTransform t = view.getViewTransform();
		// a pixel just outside each corner of the box, inside the nob on that corner
		double[][] outside = { { a.getMinX(), a.getMinY(), -2, -2 }, { a.getMaxX(), a.getMinY(), 2, -2 },
				{ a.getMaxX(), a.getMaxY(), 2, 2 }, { a.getMinX(), a.getMaxY(), -2, 2 } };
		// Polled, since the selection marks appear only once the canvas has repainted after the
		// click.
		waitFor(() -> {
			try {
				BufferedImage image = OnDiagram.canvasImage(view);
				for (double[] p : outside) {
					// Each corner is shifted 2 pixels outward, e.g. (-2, -2) for the top left and
					// (2, 2) for the bottom right, a pixel outside the box but inside a nob.
					Color shown = new Color(image.getRGB(t.toDeviceCoordX(p[0]) + (int) p[2], t.toDeviceCoordY(p[1]) + (int) p[3]));
					// A pixel counts as the nob's blue only with red at most 100 and blue at least
					// 150; any corner failing makes this poll false and waitFor tries again.
					if (shown.getRed() > 100 || shown.getBlue() < 150) {
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				// Wrapped because the polled condition cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		}, "a nob on each corner of the clicked class box");
	}

	/**
	 * Each row gives the diagram's creation command, the shape mode and the relation mode; each is
	 * checked the same way as the association.
	 */
	@ParameterizedTest
	@CsvSource({ "CreateStateChartDiagramFromPrj, CreateCompositeStateMode, CreateTransitionMode",
			"CreateActivityDiagramFromPrj, CreateActionStateMode, CreateControlFlowMode",
			"CreateSequenceDiagramFromPrj, CreateLifelineMode, CreateMessageMode" })
	void aClickOnARelationSelectsIt(String diagram, String mode, String relation) throws Exception {
		DiagramView view = createAndOpen(diagram);
		// Element 2 of the drawn list is the relation; with y2 at 120 it runs level between the
		// shapes.
		double[] m = middle(draw(view, mode, relation, 120).get(2));
		click(view, m[0], m[1], false);
		click(view, m[0], m[1], false);
		// The relation's mode is the message, so a failing row names itself.
		assertEquals(1, selected(view).size(), relation);
	}

	@Test
	void deleteFromModelOnTheAssociationTakesItOutOfTheModelAndUndoDrawsItAgain() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		JomtPresentation line = draw(view, "CreateClassMode", "CreateAssociationMode", 120).get(2);
		// The model element is kept before deletion, so its resource can be checked after the
		// presentation is gone.
		EObject association = line.getModel();
		double[] m = middle(line);
		click(view, m[0], m[1], false);
		// The item runs later on the event thread, so the deletion is awaited rather than checked
		// at once.
		popupItem(view, m[0], m[1], "DeleteFromModel");
		// Deleted from the model means both out of any resource and no longer drawn on the
		// diagram.
		waitFor(() -> association.eResource() == null && !view.getDiagram().getOwnedElements().contains(line),
				"the association's deletion");
		menu("Undo");
		waitFor(() -> association.eResource() != null && view.getDiagram().getOwnedElements().contains(line), "the undo");
		String[] name = new String[1];
		// The popup's name tells what lies under the point: the association popup shows that a
		// line is drawn there again after the undo.
		popup(view, m[0], m[1], name);
		// The popup is closed so the next right-click starts with no selected path.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertEquals("diagramview.popupmenu.association_popup", name[0], "the association drawn again");

		// a class deleted from the model takes its association along; undo brings both back drawn
		JomtPresentation box = (JomtPresentation) view.getDiagram().getOwnedElements().get(0);
		Rectangle2D a = box.getArea();
		// Pressed inside the box, 4 units above its bottom edge.
		click(view, a.getCenterX(), a.getMaxY() - 4, false);
		popupItem(view, a.getCenterX(), a.getMaxY() - 4, "DeleteFromModel");
		// The class counts as deleted when its presentation has lost its model or the model has
		// left every resource.
		waitFor(() -> box.getModel() == null || box.getModel().eResource() == null, "the class's deletion");
		// Deleting the class also removes the association attached to it, both from the model and
		// from the diagram.
		assertTrue(association.eResource() == null && !view.getDiagram().getOwnedElements().contains(line), "the association deleted with the class");
		menu("Undo");
		// One undo restores both the class and its association.
		waitFor(() -> view.getDiagram().getOwnedElements().contains(box) && association.eResource() != null, "the undo");
		popup(view, a.getCenterX(), a.getMaxY() - 4, name);
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertEquals("diagramview.popupmenu.class_popup", name[0], "the class drawn again");
		popup(view, m[0], m[1], name);
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertEquals("diagramview.popupmenu.association_popup", name[0], "the association drawn again");
	}

	@Test
	void fontFromTheCanvasPopupAsksInAFontDialogAndSetsTheClassBoxsFont() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		// Element 1 is the second class, the box at x 400.
		JomtPresentation box = draw(view, "CreateClassMode", "CreateAssociationMode", 120).get(1);
		// A popup at a point other than the box only checks that Font opens its dialog there;
		// Cancel then closes it.
		popupItem(view, 300, 400, "SetFont");
		JDialog dialog = shownDialog();
		assertEquals("Font", dialog.getTitle());
		// Button texts come from UIManager, so they match whatever the look and feel shows.
		press(dialog, UIManager.getString("OptionPane.cancelButtonText"));

		Rectangle2D b = box.getArea();
		click(view, b.getCenterX(), b.getCenterY(), false);
		popupItem(view, b.getCenterX(), b.getCenterY(), "SetFont");
		JDialog font = shownDialog();
		assertEquals("Font", font.getTitle());
		// The editable combo box is the size field; the Integer 20 is set as its item.
		SwingUtilities.invokeAndWait(() -> find(font, JComboBox.class, JComboBox::isEditable).setSelectedItem(20));
		press(font, UIManager.getString("OptionPane.okButtonText"));
		// The style map holds the size as the string "20".
		waitFor(() -> "20".equals(StyleUtil.getStyleValue((IStyleMapOwner) box, "font.size")), "the class box's font of size 20");
		// the canvas draws the box's name in that font, and the box fits it
		waitFor(() -> box.getArea().getHeight() > b.getHeight(), "the box grown to fit its name after " + b);
		// The canvas is painted into Batik's SVG generator, so the text it draws can be searched
		// in the SVG output.
		SVGGraphics2D svg = new SVGGraphics2D(
				GenericDOMImplementation.getDOMImplementation().createDocument(null, "svg", null));
		StringWriter drawn = new StringWriter();
		SwingUtilities.invokeAndWait(() -> ((SwingDiagramView) view).getComponent().paint(svg));
		// Streamed with CSS style attributes, which puts the font size into a style value such as
		// font-size:20px.
		svg.stream(drawn, true);
		String name = ((NamedElement) box.getModel()).getName();
		// Matches font-size:20px, then any characters other than '>' up to the end of that
		// element's start tag, then exactly the class's name as its text.
		assertTrue(Pattern.compile("font-size:20px[^>]*>" + name + "<").matcher(drawn.toString()).find(), "the name not drawn in size 20");
	}

	@Test
	void selectAllAndCtrlASelectEverythingWhereThePluralPopupAlignsAndDeletesFromTheDiagramOnly() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		// y2 at 220 puts the second class lower than the first, so Align Top has something to
		// move.
		List<JomtPresentation> drawn = draw(view, "CreateClassMode", "CreateAssociationMode", 220);
		menu("SelectAll");
		// Select All selects all three drawn presentations: both classes and the association.
		assertEquals(new HashSet<Object>(drawn), selectedPresentations(view));
		// A click at a point away from the drawn shapes clears the selection before ctrl A is
		// tried.
		click(view, 300, 500, false);
		assertEquals(0, selected(view).size());
		ctrl(view, KeyEvent.VK_A);
		assertEquals(new HashSet<Object>(drawn), selectedPresentations(view));

		Rectangle2D a = drawn.get(0).getArea();
		String[] name = new String[1];
		// With several items selected, the right-click shows a popup whose name starts with
		// plural_.
		List<JMenuItem> items = popup(view, a.getCenterX(), a.getCenterY(), name);
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertTrue(name[0].startsWith("diagramview.popupmenu.plural_"), name[0]);
		assertTrue(items.stream().anyMatch(i -> "AlignTop".equals(i.getActionCommand()) && "Align Top".equals(i.getText())), name[0]);
		popupItem(view, a.getCenterX(), a.getCenterY(), "AlignTop");
		// After Align Top the second class's top equals the first's, which was at y 120.
		waitFor(() -> drawn.get(1).getArea().getY() == drawn.get(0).getArea().getY(), "the second class's top aligned");

		// Everything is selected again before the popup's delete.
		ctrl(view, KeyEvent.VK_A);
		popupItem(view, a.getCenterX(), a.getCenterY(), "DeleteFromDgm");
		waitFor(() -> view.getDiagram().getOwnedElements().isEmpty(), "the elements' removal from the diagram");
		// Delete from the diagram removes only the presentations; the class stays in a resource.
		assertNotNull(drawn.get(0).getModel().eResource(), "the class left the model");
	}

	@Test
	void aDragOfOneOfTwoSelectedClassesMovesBoth() throws Exception {
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		JomtPresentation first = OnDiagram.place(view, "CreateClassMode", 100, 120);
		JomtPresentation second = OnDiagram.place(view, "CreateClassMode", 400, 220);
		Rectangle2D a = first.getArea();
		Rectangle2D b = second.getArea();
		OnDiagram.clickAt(view, a.getCenterX(), a.getCenterY(), MouseEvent.BUTTON1, 0);
		// The shift-click adds the second box to the selection instead of replacing it.
		OnDiagram.clickAt(view, b.getCenterX(), b.getCenterY(), MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
		// The press is on the first box only, yet both selected boxes must move by the same 60 and
		// 80.
		drag(view, a.getCenterX(), a.getCenterY(), a.getCenterX() + 60, a.getCenterY() + 80);
		// Exact equality: both boxes move by the drag's full offset, with no snapping.
		waitFor(() -> first.getArea().getX() == a.getX() + 60 && second.getArea().getY() == b.getY() + 80, "the drag's move");
		// the second box is drawn by the same offset, and no more where it was; both stay selected
		assertTrue(PopupItemsWorkTest.darkPixels(view, b.getX() + 60, b.getY() + 80, b.getMaxX() + 60, b.getMaxY() + 80) > 0
				&& PopupItemsWorkTest.darkPixels(view, b.getX(), b.getY(), b.getMaxX(), b.getMaxY()) == 0, "the second box not drawn moved");
		// Both stay selected after the move.
		assertEquals(Set.of(first, second), selectedPresentations(view));
	}

	@Test
	void zoomInDrawsTheDiagramLargerAndZoomOutSmaller() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		List<JomtPresentation> drawn = draw(view, "CreateClassMode", "CreateAssociationMode", 120);
		// The device distance between diagram x 400 and 100 measures the scale: at 100% it is 300
		// pixels.
		double before = view.getViewTransform().toDeviceCoordX(400) - view.getViewTransform().toDeviceCoordX(100);
		menu("ZoomInView");
		double in = view.getViewTransform().toDeviceCoordX(400) - view.getViewTransform().toDeviceCoordX(100);
		// One zoom in, then two zooms out, so the final scale is below the starting one.
		menu("ZoomOutView");
		menu("ZoomOutView");
		double out = view.getViewTransform().toDeviceCoordX(400) - view.getViewTransform().toDeviceCoordX(100);
		assertTrue(in > before && out < before, before + " " + in + " " + out);
		Thread.sleep(300);
		// the class boxes are still there to be clicked
		Rectangle2D b = drawn.get(1).getArea();
		String[] name = new String[1];
		popup(view, b.getCenterX(), b.getMaxY() - 4, name);
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		// The class popup's name shows the box is still drawn where its model says after the zoom
		// changes.
		assertEquals("diagramview.popupmenu.class_popup", name[0]);
	}

	@Test
	void fitToWindowAndCtrl0ShowBoxesFarApartAndCtrl1ZoomsBackTo100() throws Exception {
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		JomtPresentation near = OnDiagram.place(view, "CreateClassMode", 50, 50);
		// Placed at (1500, 1200) so at 100% it lies past the window's edges and a fit must zoom
		// out.
		JomtPresentation far = OnDiagram.place(view, "CreateClassMode", 1500, 1200);
		menu("FitWindow%both");
		// Fitting both directions needs a scale below 1 to show both boxes.
		assertTrue(view.getViewState().getScale() < 1, "View > Fit to Window left the scale at " + view.getViewState().getScale());
		assertShown(view, near, far);
		// A click on the canvas before the keys are typed to it.
		click(view, 700, 600, false);
		typeOnCanvas(view, KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
		// Ctrl 1 sets the scale to exactly 1.0.
		waitFor(() -> view.getViewState().getScale() == 1.0, "ctrl 1's zoom of 100%");
		// the canvas popup's Fit Window width fits the width alone: larger than both's fit
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(view, 760, 620, "Fit Window width")::doClick);
		// Fitting the width alone is checked to lie between 0.55 and 1.
		assertTrue(view.getViewState().getScale() > 0.55 && view.getViewState().getScale() < 1, "Fit Window width's scale " + view.getViewState().getScale());
		// Ctrl 1 first, so ctrl 0's fit starts again from 100%.
		typeOnCanvas(view, KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
		typeOnCanvas(view, KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
		waitFor(() -> view.getViewState().getScale() < 1, "ctrl 0's fit");
		assertShown(view, near, far);
	}

	/** Both boxes lie within the canvas's visible part. */
	private static void assertShown(DiagramView view, JomtPresentation... boxes) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle visible = ((SwingDiagramView) view).getComponent().getVisibleRect();
			ViewTransform t = view.getViewTransform();
			for (JomtPresentation box : boxes) {
				Rectangle2D a = box.getArea();
				// The box's device rectangle is built from its converted corners, so its size
				// scales with the zoom.
				Rectangle shown = new Rectangle(t.toDeviceCoordX(a.getX()), t.toDeviceCoordY(a.getY()),
						t.toDeviceCoordX(a.getMaxX()) - t.toDeviceCoordX(a.getX()), t.toDeviceCoordY(a.getMaxY()) - t.toDeviceCoordY(a.getY()));
				// The whole box must lie inside the canvas's visible rectangle, not just overlap
				// it.
				assertTrue(visible.contains(shown), shown + " is not within " + visible + " at scale " + view.getViewState().getScale());
			}
		});
	}

	/**
	 * The button pressed at a point of the window (the canvas's scroll pane), dragged to another in
	 * steps, held there for as many, and released: each event lands where its point lies on the
	 * canvas at that moment, as the pointer's do while the canvas scrolls under it.
	 */
	private static void dragInWindow(DiagramView view, int button, Point from, Point to, int steps) throws Exception {
		Component canvas = ((SwingDiagramView) view).getComponent();
		// Sends 2 * steps + 2 events: with steps 8, a press at i 0, drags at i 1 to 16 and a
		// release at i 17.
		for (int i = 0; i <= 2 * steps + 1; i++) {
			int id = i == 0 ? MouseEvent.MOUSE_PRESSED : i <= 2 * steps ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_RELEASED;
			// done stops at steps, so the first steps drags move toward to and the next steps
			// drags stay on it; e.g. from.x 100, to.x 350, steps 10 gives x 200 at i 4 (100 + 250
			// * 4 / 10, integer division) and 350 from i 10 on.
			int done = Math.min(i, steps);
			Point window = new Point(from.x + (to.x - from.x) * done / steps, from.y + (to.y - from.y) * done / steps);
			SwingUtilities.invokeAndWait(() -> {
				// The window point is converted at the moment of dispatch, so if the canvas has
				// scrolled since the last event, the same window point falls on a new canvas
				// point, as a held pointer's would.
				Point at = SwingUtilities.convertPoint(canvas.getParent(), window, canvas);
				// The button's mask is set on every event but the release; drags have click count
				// 0 and NOBUTTON, press and release count 1 and name the button.
				canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0
						: InputEvent.getMaskForButton(button), at.x, at.y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false,
						id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button));
			});
		}
	}

	/** The point of the window where the diagram point is shown. */
	private static Point inWindow(DiagramView view, double x, double y) {
		Component canvas = ((SwingDiagramView) view).getComponent();
		ViewTransform t = view.getViewTransform();
		// Diagram point to canvas pixels, then to the canvas's parent, the window the drags are
		// given in.
		return SwingUtilities.convertPoint(canvas, t.toDeviceCoordX(x), t.toDeviceCoordY(y), canvas.getParent());
	}

	@Test
	void aClassDraggedToTheWindowsEdgeAndHeldThereScrollsTheView() throws Exception {
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		JomtPresentation box = OnDiagram.place(view, "CreateClassMode", 100, 120);
		// a second box past the window's right edge: the diagram is larger than the window
		OnDiagram.place(view, "CreateClassMode", 1500, 120);
		Rectangle2D a = box.getArea();
		Component window = ((SwingDiagramView) view).getComponent().getParent();
		// The diagram x at the window's right edge before the drag: the window's width at its top
		// converted to canvas pixels, then back to a diagram x.
		double edge = view.getViewTransform().toWorldCoordX(SwingUtilities.convertPoint(window, window.getWidth(), 0,
				((SwingDiagramView) view).getComponent()).x);
		// The box is dragged to 10 pixels inside the window's right edge in 8 steps, then held
		// there for 8 more drag events.
		dragInWindow(view, MouseEvent.BUTTON1, inWindow(view, a.getCenterX(), a.getCenterY()), new Point(window.getWidth() - 10, 150), 8);
		// the view scrolled on under the held box: it is dropped past where the window ended before, and drawn there
		waitFor(() -> box.getArea().getCenterX() > edge, "the view scrolled on under the held box");
		Rectangle2D b = box.getArea();
		assertTrue(PopupItemsWorkTest.darkPixels(view, b.getX(), b.getY(), b.getMaxX(), b.getMaxY()) > 0, "the box is not drawn where it was dropped");
	}

	/** The diagram x shown at the point of the window. */
	private static double xAt(DiagramView view, Point window) {
		Component canvas = ((SwingDiagramView) view).getComponent();
		// The inverse of inWindow for x: window point to canvas pixels, then to a diagram x.
		return view.getViewTransform().toWorldCoordX(SwingUtilities.convertPoint(canvas.getParent(), window, canvas).x);
	}

	@Test
	void aClassHeldAtTheWindowsLeftEdgeScrollsTheViewLeftBeforeTheOriginAndPastIt() throws Exception {
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		JomtPresentation near = OnDiagram.place(view, "CreateClassMode", 300, 200);
		JomtPresentation far = OnDiagram.place(view, "CreateClassMode", 1300, 200);
		Component window = ((SwingDiagramView) view).getComponent().getParent();
		// A window point near the top middle, whose diagram x shows how far the view has scrolled.
		Point fixed = new Point(window.getWidth() / 2, 20);
		for (JomtPresentation box : List.of(near, far)) {
			// panned with the middle button 250 px right, the window beginning before the origin; then 1000 px left, past it
			Point from = new Point(window.getWidth() / 2, window.getHeight() - 40);
			// For the near box the view is panned 250 pixels right, for the far box 1000 pixels
			// left, each in 10 steps.
			dragInWindow(view, MouseEvent.BUTTON2, from, new Point(from.x + (box == near ? 250 : -1000), from.y), 10);
			// The diagram x at the window's top left is negative only when the view starts before
			// the origin: expected for the near box, not for the far one.
			waitFor(() -> xAt(view, new Point()) < 0 == (box == near), "the view panned");
			double before = xAt(view, fixed);
			Point at = inWindow(view, box.getArea().getCenterX(), box.getArea().getCenterY());
			// The box is pressed at its centre and dragged to 10 pixels from the window's left
			// edge, then held.
			dragInWindow(view, MouseEvent.BUTTON1, at, new Point(10, at.y), 8);
			// The view must scroll left by more than 50 diagram units under the held box.
			waitFor(() -> xAt(view, fixed) < before - 50, "the view scrolled left under the box held at the window's left edge");
			// and the box dropped there is shown whole at that edge, the view not sent back to the origin
			Supplier<Integer> left = () -> inWindow(view, box.getArea().getX(), 0).x;
			// The box's left edge must be at 0 to 34 pixels inside the window: shown whole and
			// near that edge.
			waitFor(() -> left.get() >= 0 && left.get() < 35, "the dropped box shown whole at the window's left edge");
		}
	}

	@Test
	void aMiddleButtonDragPansTheDiagramUnderThePointer() throws Exception {
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		JomtPresentation box = OnDiagram.place(view, "CreateClassMode", 300, 200);
		Rectangle2D a = box.getArea();
		Point from = inWindow(view, a.getCenterX(), a.getCenterY());
		// The pointer moves 150 pixels left and 100 up, and the diagram must follow it.
		Point to = new Point(from.x - 150, from.y - 100);
		dragInWindow(view, MouseEvent.BUTTON2, from, to, 10);
		// the box's centre is still under the pointer, and drawn there
		waitFor(() -> to.distance(inWindow(view, a.getCenterX(), a.getCenterY())) <= 1, "the box's centre under the pointer after the pan");
		assertTrue(PopupItemsWorkTest.darkPixels(view, a.getX(), a.getY(), a.getMaxX(), a.getMaxY()) > 0, "the box is not drawn under the pointer");
		assertShown(view, box);
	}

	@Test
	void aMiddleButtonPanAcrossTheOriginKeepsTheDiagramPointUnderThePointer() throws Exception {
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(view, "CreateClassMode", 300, 200);
		// pressed on empty canvas near the top and dragged left and down: the view passes the diagram's top edge
		Point from = inWindow(view, 650, 80);
		Point to = new Point(from.x - 100, from.y + 100);
		dragInWindow(view, MouseEvent.BUTTON2, from, to, 10);
		// Receives the diagram point under the pointer's final window position, filled on the
		// event thread.
		double[] under = new double[2];
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					Point at = SwingUtilities.convertPoint(((SwingDiagramView) view).getComponent().getParent(), to, ((SwingDiagramView) view).getComponent());
					under[0] = view.getViewTransform().toWorldCoordX(at.x);
					under[1] = view.getViewTransform().toWorldCoordY(at.y);
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Exactly the diagram point that was under the press must end up under the release
			// point.
			return under[0] == 650 && under[1] == 80;
		}, "the diagram point 650, 80 under the pointer after the pan");
	}

	@Test
	void aClassDraggedShowsItsFrameAtThePointerBeforeTheRelease() throws Exception {
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		Rectangle2D a = OnDiagram.<JomtPresentation>place(view, "CreateClassMode", 100, 120).getArea();
		Component canvas = ((SwingDiagramView) view).getComponent();
		ViewTransform t = view.getViewTransform();
		// pressed on the box and dragged 200 right and 100 down in steps, the button held
		for (int i = 0; i <= 4; i++) {
			int id = i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
			int x = t.toDeviceCoordX(a.getCenterX() + 50 * i);
			int y = t.toDeviceCoordY(a.getCenterY() + 25 * i);
			SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					x, y, id == MouseEvent.MOUSE_PRESSED ? 1 : 0, false, id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON)));
		}
		// the frame drawn at the pointer: the overlay's blue around where the box goes, far from the box
		waitFor(() -> overlayPixels(view, a.getX() + 196, a.getY() + 96, a.getMaxX() + 204, a.getMaxY() + 104) > a.getWidth(),
				"the move frame drawn at the pointer during the drag");
		// The release ends the drag so the canvas is not left in the middle of a move.
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				t.toDeviceCoordX(a.getCenterX() + 200), t.toDeviceCoordY(a.getCenterY() + 100), 1, false, MouseEvent.BUTTON1)));
	}

	/** The pixels of the overlay's blue that the canvas shows between the diagram points. */
	private static int overlayPixels(DiagramView view, double x, double y, double toX, double toY) {
		try {
			BufferedImage image = OnDiagram.canvasImage(view);
			ViewTransform t = view.getViewTransform();
			int count = 0;
			// Both ends are inclusive, so the counted area is the device rectangle between the
			// converted points.
			for (int px = t.toDeviceCoordX(x); px <= t.toDeviceCoordX(toX); px++) {
				for (int py = t.toDeviceCoordY(y); py <= t.toDeviceCoordY(toY); py++) {
					Color shown = new Color(image.getRGB(px, py));
					// Counts pixels with red at most 100 and blue at least 150, the overlay's
					// blue.
					count += shown.getRed() <= 100 && shown.getBlue() >= 150 ? 1 : 0;
				}
			}
			return count;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void anIncludeDrawnFromAUseCaseToAPackageIsRefusedWithAWordedMessage() throws Exception {
		DiagramView view = createAndOpen("CreateUseCaseDiagramFromPrj");
		choose(view, "SetMode%CreateUseCaseMode");
		// A use case placed by a press and release at one point; the package is drawn by a drag,
		// giving it the dragged size.
		drag(view, 100, 120, 100, 120);
		choose(view, "SetMode%CreatePackageMode");
		drag(view, 400, 120, 520, 220);
		List<Object> shapes = new ArrayList<>(view.getDiagram().getOwnedElements());
		Rectangle2D a = ((JomtPresentation) shapes.get(0)).getArea();
		Rectangle2D b = ((JomtPresentation) shapes.get(1)).getArea();
		choose(view, "SetMode%CreateIncludeMode");
		// The drag runs on its own thread because the refusal's message dialog is modal and would
		// block it; the test thread meanwhile waits for the dialog.
		new Thread(() -> {
			try {
				drag(view, a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}).start();
		JDialog shown = shownDialog();
		// The message is read before OK closes the dialog.
		Object message = find(shown, JOptionPane.class, p -> true).getMessage();
		press(shown, UIManager.getString("OptionPane.okButtonText"));
		assertEquals("An include is drawn from one use case to another use case.", message);
	}
	@Test
	void undoStepsBackOverEachEditAndRedoAndCtrlYStepForward() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		JomtPresentation box = freshBox(view);
		Rectangle2D b = box.getArea();
		// Reads the class's attribute names afresh on each call, so each waitFor sees the current
		// model.
		Supplier<List<String>> names = () -> ((org.eclipse.uml2.uml.Class) box.getModel()).getOwnedAttributes()
				.stream().map(a -> a.getName()).toList();
		// two attributes added with ctrl F, each named in its field
		for (String attribute : new String[] { "a1", "a2" }) {
			click(view, b.getCenterX(), b.getCenterY(), false);
			typeOnCanvas(view, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
			// One attribute after the first ctrl F, two after the second.
			waitFor(() -> names.get().size() == (attribute.equals("a1") ? 1 : 2), "the attribute");
			name(view, attribute);
			waitFor(() -> names.get().contains(attribute), "the attribute's name");
		}
		menu("Undo");
		// The first undo reverts only the second attribute's naming, leaving its generated name
		// Property0; the second undo removes the attribute itself.
		waitFor(() -> names.get().equals(List.of("a1", "Property0")), "the first undo");
		menu("Undo");
		waitFor(() -> names.get().equals(List.of("a1")), "the second undo");
		menu("Redo");
		waitFor(() -> names.get().equals(List.of("a1", "Property0")), "the redo");
		// Ctrl Y redoes the naming that Redo did not, bringing back a2.
		ctrl(view, KeyEvent.VK_Y);
		waitFor(() -> names.get().equals(List.of("a1", "a2")), "the redo by ctrl Y");
	}

	@Test
	void ctrlMAddsAnOperationAndCtrlFAnAttributeToAFreshlyDrawnClassBox() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		JomtPresentation box = freshBox(view);
		Rectangle2D b = box.getArea();
		org.eclipse.uml2.uml.Class owner = (org.eclipse.uml2.uml.Class) box.getModel();
		click(view, b.getCenterX(), b.getCenterY(), false);
		typeOnCanvas(view, KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
		// Ctrl M adds exactly one operation to the class.
		waitFor(() -> owner.getOwnedOperations().size() == 1, "the operation");
		name(view, "total");
		waitFor(() -> "total".equals(owner.getOwnedOperations().get(0).getName()), "the operation's name");
		click(view, b.getCenterX(), b.getCenterY(), false);
		typeOnCanvas(view, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
		waitFor(() -> owner.getOwnedAttributes().size() == 1, "the attribute");
		name(view, "count");
		waitFor(() -> "count".equals(owner.getOwnedAttributes().get(0).getName()), "the attribute's name");
		// on the canvas ctrl F is the attribute's key, not Edit > Find in Diagram's
		assertTrue(find((Container) view, AbstractButton.class, o -> o.isShowing() && "Options...".equals(o.getText())) == null, "the search bar");
		// the box grew to show both rows
		Map<NamedElement, Rectangle2D> rows = PresentationPainter
				.featureRows((ClassifierPresentation) box);
		// The painter's rows must include both the attribute and the operation.
		assertTrue(rows.containsKey(owner.getOwnedAttributes().get(0)) && rows.containsKey(owner.getOwnedOperations().get(0)), rows.toString());
	}

	@Test
	void aBentFlowClickedOnTheCanvasShowsAMarkOnEachOfItsPointsAndNoneOffIt() throws Exception {
		DiagramView view = createAndOpen("CreateActivityDiagramFromPrj");
		// y2 at 220 makes the flow slope down from the first action to the second.
		JomtPresentation flow = draw(view, "CreateActionStateMode", "CreateControlFlowMode", 220).get(2);
		double[] m = middle(flow);
		// its middle dragged down to a bend point, then the flow clicked
		click(view, m[0], m[1], false);
		// The middle of the selected flow dragged down 60 adds a bend point.
		drag(view, m[0], m[1], m[0], m[1] + 60);
		waitFor(() -> ((BinaryRelationPresentation) flow).getPoints().size() == 3, "the bend point");
		// Recomputed from points 0 and 1 after the bend, then clicked to select the bent flow.
		m = middle(flow);
		click(view, m[0], m[1], false);
		List<Point2D2> points = ((BinaryRelationPresentation) flow).getPoints();
		// the corner of the box around the line above its target end lies off the line
		waitFor(() -> points.stream().allMatch(p -> marked(view, p.getX(), p.getY()))
				&& !marked(view, points.get(2).getX(), points.get(0).getY()), "a mark on each point of the clicked flow and none off it");
	}

	@Test
	void aClickBesideALineSelectsNothing() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		// y2 at 320 gives a steeply sloping line.
		JomtPresentation line = draw(view, "CreateClassMode", "CreateAssociationMode", 320).get(2);
		double[] m = middle(line);
		click(view, m[0], m[1], false);
		waitFor(() -> !selected(view).isEmpty(), "the line selected by a click on it");
		// 25 units from its middle, square to it: within the box around the line
		List<Point2D2> points = ((BinaryRelationPresentation) line).getPoints();
		double dx = points.get(1).getX() - points.get(0).getX();
		double dy = points.get(1).getY() - points.get(0).getY();
		double length = Math.hypot(dx, dy);
		// The unit normal (-dy, dx) / length times 25: for dx 300 and dy 200, length is about
		// 360.6 and the click lands about (-20.8, 13.9) from the middle.
		click(view, m[0] - dy / length * 25, m[1] + dx / length * 25, false);
		waitFor(() -> selected(view).isEmpty(), "a click beside the line selecting nothing");
	}

	@Test
	void aFlowWhoseMiddleLiesOnACornerOfAnotherLinesBoxIsBentByADrag() throws Exception {
		DiagramView view = createAndOpen("CreateActivityDiagramFromPrj");
		JomtPresentation a = OnDiagram.place(view, "CreateActionStateMode", 300, 100);
		JomtPresentation b = OnDiagram.place(view, "CreateActionStateMode", 700, 400);
		BinaryRelationPresentation crossed = flow(view, a, b);
		// a second flow level with the first's box's bottom left corner, its middle there
		List<Point2D2> ends = crossed.getPoints();
		// The smaller x and larger y of the first flow's ends: the bottom left corner of the box
		// around it, y growing downward.
		double x = Math.min(ends.get(0).getX(), ends.get(1).getX());
		double y = Math.max(ends.get(0).getY(), ends.get(1).getY());
		// The offset between the point given to place and the placed action's centre, so the new
		// actions' centres land where wanted.
		double offsetX = 300 - a.getArea().getCenterX();
		double offsetY = 100 - a.getArea().getCenterY();
		// Two actions 400 units apart at the same y, so the flow between them is level and its
		// middle falls on that corner.
		BinaryRelationPresentation bent = flow(view, OnDiagram.place(view, "CreateActionStateMode", x - 200 + offsetX, y + offsetY),
				OnDiagram.place(view, "CreateActionStateMode", x + 200 + offsetX, y + offsetY));
		double[] m = middle((JomtPresentation) bent);
		// Its middle must be within one unit of the corner on both axes.
		assertTrue(Math.abs(m[0] - x) < 1 && Math.abs(m[1] - y) < 1, "the second flow's middle " + m[0] + ", " + m[1] + " is off " + x + ", " + y);
		// both flows selected: the first clicked, the second shift-clicked
		double[] c = middle((JomtPresentation) crossed);
		OnDiagram.clickAt(view, c[0], c[1], MouseEvent.BUTTON1, 0);
		OnDiagram.clickAt(view, m[0], m[1], MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
		waitFor(() -> selectedPresentations(view).equals(Set.of(crossed, bent)), "both flows selected");
		drag(view, m[0], m[1], m[0], m[1] + 60);
		waitFor(() -> bent.getPoints().size() == 3, "the bend point");
		// Only the second flow is bent; the first keeps its two points though the press lay on a
		// corner of its box.
		assertEquals(2, crossed.getPoints().size(), "the crossed line bent");
	}

	/** The flow drawn from the first action to the second with the palette's item. */
	private static BinaryRelationPresentation flow(DiagramView view, JomtPresentation from, JomtPresentation to) throws Exception {
		// A snapshot of the owned elements, so the new flow is found as the one element not in it.
		List<Object> before = new ArrayList<>(view.getDiagram().getOwnedElements());
		OnDiagram.drawWith(view, "CreateControlFlowMode", from.getArea().getCenterX(), from.getArea().getCenterY(),
				to.getArea().getCenterX(), to.getArea().getCenterY());
		choose(view, "SetMode%DefaultSelectionModeCommand");
		return (BinaryRelationPresentation) view.getDiagram().getOwnedElements().stream().filter(e -> !before.contains(e))
				.findFirst().orElseThrow(() -> new AssertionError("no flow drawn"));
	}

	/** Whether the canvas shows the selection marks' blue at the diagram point. */
	private static boolean marked(DiagramView view, double x, double y) {
		try {
			ViewTransform t = view.getViewTransform();
			// A single pixel at the converted diagram point, read from a fresh image of the
			// canvas.
			Color shown = new Color(OnDiagram.canvasImage(view).getRGB(t.toDeviceCoordX(x), t.toDeviceCoordY(y)));
			// The same blue test as the overlay: red at most 100 and blue at least 150.
			return shown.getRed() <= 100 && shown.getBlue() >= 150;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A class box drawn with the palette's class item by a click on the canvas. */
	private static JomtPresentation freshBox(DiagramView view) throws Exception {
		choose(view, "SetMode%CreateClassMode");
		drag(view, 100, 120, 100, 120);
		choose(view, "SetMode%DefaultSelectionModeCommand");
		// Element 0 is the new box only while the diagram was empty before it.
		return (JomtPresentation) view.getDiagram().getOwnedElements().get(0);
	}

	/** Types the name into the field shown on the canvas, then Enter. */
	private static void name(DiagramView view, String text) throws Exception {
		JTextField[] field = new JTextField[1];
		// Waits for a showing text field among the canvas's components, the name editor opened by
		// the previous key.
		waitFor(() -> (field[0] = find((Container) ((SwingDiagramView) view).getComponent(), JTextField.class, Component::isShowing)) != null, "the name field");
		// an Enter within half a second of a committed edit is taken as its repeat
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> {
			long now = System.currentTimeMillis();
			// Each character is sent as KEY_TYPED, then Enter as KEY_PRESSED, all with one
			// timestamp.
			for (char c : text.toCharArray()) {
				field[0].dispatchEvent(new KeyEvent(field[0], KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
			}
			field[0].dispatchEvent(new KeyEvent(field[0], KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	@Test
	void copyStyleFromOneClassBoxAndPasteStyleOnAnotherCarriesTheFillColour() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		List<JomtPresentation> drawn = draw(view, "CreateClassMode", "CreateAssociationMode", 120);
		Rectangle2D a = drawn.get(0).getArea();
		Rectangle2D b = drawn.get(1).getArea();
		click(view, a.getCenterX(), a.getMaxY() - 4, false);
		// The box is selected before its popup, so Set Color applies to it.
		popupItem(view, a.getCenterX(), a.getMaxY() - 4, "SetColor");
		JDialog colour = shownDialog();
		SwingUtilities.invokeAndWait(() -> {
			find(colour, JColorChooser.class, c -> true).setColor(Color.BLUE);
			// OK found by the color chooser's own button text from UIManager.
			find(colour, JButton.class, o -> UIManager.getString("ColorChooser.okText").equals(o.getText())).doClick();
		});
		waitFor(() -> StyleUtil.getStyleValue((IStyleMapOwner) drawn.get(0), "fill.color") != null, "the first box's fill colour");
		// The colour's stored form is read back, so the paste is compared with exactly that value.
		String fill = StyleUtil.getStyleValue((IStyleMapOwner) drawn.get(0), "fill.color");
		click(view, a.getCenterX(), a.getMaxY() - 4, false);
		popupItem(view, a.getCenterX(), a.getMaxY() - 4, "CopyStyle");
		Thread.sleep(300);
		click(view, b.getCenterX(), b.getMaxY() - 4, false);
		popupItem(view, b.getCenterX(), b.getMaxY() - 4, "PasteStyle");
		// The second box must receive the same fill value string.
		waitFor(() -> fill.equals(StyleUtil.getStyleValue((IStyleMapOwner) drawn.get(1), "fill.color")), "the second box's fill colour");
	}

	@Test
	void aClassCopiedAndPastedGivesASecondClassBox() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		Rectangle2D a = freshBox(view).getArea();
		// Counts only class presentations on the diagram, ignoring any other owned elements.
		LongSupplier boxes = () -> view.getDiagram().getOwnedElements().stream()
				.filter(ClassifierPresentation.class::isInstance).count();
		// ctrl C on the canvas, then the Edit menu's Paste
		click(view, a.getCenterX(), a.getMaxY() - 4, false);
		ctrl(view, KeyEvent.VK_C);
		menu("Paste");
		// One copy by ctrl C and one Paste make two boxes.
		waitFor(() -> boxes.getAsLong() == 2, "the class box pasted after ctrl C");
		// the Edit menu's Copy, then the popup's Paste, enabled
		click(view, a.getCenterX(), a.getMaxY() - 4, false);
		// The Edit menu's copy, by its action command.
		menu("CopyInProfessional");
		List<JMenuItem> items = popup(view, 300, 400, new String[1]);
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		// The popup's Paste must be enabled once something is copied.
		assertTrue(items.stream().anyMatch(i -> "Paste".equals(i.getActionCommand()) && i.isEnabled()), "Paste enabled");
		popupItem(view, 300, 400, "Paste");
		waitFor(() -> boxes.getAsLong() > 2, "the class box pasted from the popup");
		// it is pasted where the popup was opened, off the original
		Rectangle2D copy = view.getDiagram().getOwnedElements().stream().map(e -> (Rectangle2D) ((JomtPresentation) e).getArea())
				.filter(r -> r.contains(300, 400)).findFirst().orElseThrow(() -> new AssertionError("no box at the popup's point"));
		// The copy lies apart from the original box.
		assertTrue(!copy.intersects(a), copy + " overlaps the original " + a);
		// the pasted boxes are drawn: Select All selects each
		menu("SelectAll");
		// Select All selects as many items as there are class boxes, each pasted box included.
		assertEquals(boxes.getAsLong(), selected(view).size());
	}
}
