package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The style jobs on a class diagram with two classes, an association, a text, a rectangle
 * interface and the plain shapes, each drawn with its palette item, made behind File &gt; New's licence check: each job runs from the editor's popup item
 * (or key, or the model row's Project Font item) on the selected canvas item, through its dialog when it has
 * one, changes what the element (or project) shows, and undo changes it back. One row a job.
 */
class StyleJobsTest {

	private static ProjectModel project;

	private static UMLDiagram diagram;

	private static ClassifierPresentation first;

	private static ClassifierPresentation second;

	private static AssociationPresentation association;

	private static TextPresentation text;

	private static ClassifierPresentation rectangleInterface;

	private static DiagramView editor;

	private static Object rectangle;

	private static Object plainLine;

	private static Object highlighter;

	/** The diagram point of each element where a click picks it. */
	private static final Map<Object, double[]> at = new HashMap<>();

	@BeforeAll
	static void classDiagram() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		project = BehindLicence.newProject();
		editor = OnDiagram.newDiagram("Create Class Diagram");
		diagram = (UMLDiagram) editor.getDiagram();
		first = OnDiagram.place(editor, "CreateClassMode", 50, 40);
		second = OnDiagram.place(editor, "CreateClassMode", 250, 140);
		rectangleInterface = OnDiagram.place(editor, "CreateRectangleInterfaceMode", 450, 40);
		text = OnDiagram.place(editor, "CreateTextMode", 50, 400);
		// the association: the palette item, then a click on each class
		OnDiagram.choose(editor, "SetMode%CreateAssociationMode");
		for (ClassifierPresentation box : List.of(first, second)) {
			OnDiagram.drag(editor, box.getArea().getCenterX(), box.getArea().getCenterY(), box.getArea().getCenterX(), box.getArea().getCenterY());
		}
		OnDiagram.choose(editor, "SetMode%DefaultSelectionModeCommand");
		association = (AssociationPresentation) diagram.getPresentations().stream().filter(AssociationPresentation.class::isInstance)
				.findFirst().orElseThrow(() -> new AssertionError("no association drawn"));
		// where a click picks each: a box by its lower left corner, a line half way
		for (ClassifierPresentation box : List.of(first, second, rectangleInterface)) {
			at.put(box, new double[] { box.getArea().getX() + 5, box.getArea().getMaxY() - 5 });
		}
		List<Point2D2> ends = association.getPoints();
		at.put(association, new double[] { (ends.get(0).x + ends.get(ends.size() - 1).x) / 2, (ends.get(0).y + ends.get(ends.size() - 1).y) / 2 });
		at.put(text, new double[] { text.getArea().getX() + 5, text.getArea().getY() + 5 });
		// the class whose style is copied differs from the other one: its font colour chosen in its popup's dialog
		select(first);
		SwingUtilities.invokeLater(() -> click(first, "SetFontColor"));
		JDialog colours = shownDialog();
		SwingUtilities.invokeAndWait(() -> chooseColour(Color.GREEN).accept(colours));
		waitFor(() -> StyleUtil.getStyleValue(first, "font.color"), Objects::nonNull);
		// the plain shapes, each drawn with its palette mode
		rectangle = draw("CreateRectMode", 50, 550, 150, 620);
		plainLine = draw("CreateLineMode", 250, 550, 350, 620);
		highlighter = draw("CreateHighlighterMode", 450, 550, 550, 620);
	}

	/** Draws a shape with the palette mode by a drag between the diagram points; the shape drawn. */
	private static Object draw(String mode, double x, double y, double toX, double toY) throws Exception {
		List<Object> before = new java.util.ArrayList<>(editor.getDiagram().getOwnedElements());
		OnDiagram.choose(editor, "SetMode%" + mode);
		OnDiagram.drag(editor, x, y, toX, toY);
		OnDiagram.choose(editor, "SetMode%DefaultSelectionModeCommand");
		List<Object> placed = new java.util.ArrayList<>(editor.getDiagram().getOwnedElements());
		placed.removeAll(before);
		assertEquals(1, placed.size(), mode);
		at.put(placed.get(0), new double[] { (x + toX) / 2, (y + toY) / 2 });
		return placed.get(0);
	}

	/** A style job: what it acts on, how it is run, its dialog's answer, and what it changes. */
	private record Job(String name, Supplier<Object> target, Runnable run, Consumer<JDialog> dialog,
			Supplier<Object> shown) {
		@Override
		public String toString() {
			return name;
		}
	}

	static Stream<Arguments> jobs() {
		return Stream.of(
				new Job("fill colour", () -> first, () -> click(first, "SetColor"), chooseColour(Color.BLUE),
						() -> StyleUtil.getStyleValue(first, "fill.color")),
				new Job("font colour", () -> first, () -> click(first, "SetFontColor"), chooseColour(Color.RED),
						() -> StyleUtil.getStyleValue(first, "font.color")),
				new Job("line colour", () -> first, () -> click(first, "Set Line Color"), chooseColour(Color.RED),
						() -> StyleUtil.getStyleValue(first, "line.color")),
				new Job("text style", () -> text, () -> click(text, "SetTextStyle%border_rect"), null,
						() -> StyleUtil.getStyleValue(text, "shape")),
				new Job("line type", () -> text, () -> click(text, "SetLineType%dash1"), null,
						() -> StyleUtil.getStyleValue(text, "line.type")),
				new Job("line width", () -> text, () -> click(text, "SetMMLineWidth%3"), null,
						() -> StyleUtil.getStyleValue(text, "line.width")),
				new Job("fill on and off", () -> text, () -> click(text, "SetDisplayBodyColor"), null,
						() -> StyleUtil.getStyleValue(text, "isfilled.color")),
				new Job("line shape", () -> association, () -> click(association, "SetLineShape%curve"), null,
						() -> StyleUtil.getStyleValue(association, "line.shape")),
				new Job("copy and paste style", () -> second, () -> {
					click(first, "CopyStyle");
					click(second, "PasteStyle");
				}, null, () -> StyleUtil.getStyleValue(second, "font.color")),
				new Job("show as icon", () -> rectangleInterface, () -> click(rectangleInterface, "ModIcon%alwaysChange"), null,
						() -> rectangleInterface.getIconMode()),
				new Job("project font", () -> first, () -> clickOnModelRow("Project Font..."),
						chooseFontSize(30),
						() -> net.dalvavo.jomt.jutil.FontUtil.fontOf(project.modelEvent).getSize()),
				new Job("bold key", () -> text, () -> type(KeyEvent.VK_B), null,
						() -> StyleUtil.getStyleValue(text, "font.style")),
				new Job("italic key", () -> text, () -> type(KeyEvent.VK_I), null,
						() -> StyleUtil.getStyleValue(text, "font.style")),
				new Job("opacity", () -> highlighter, () -> click(highlighter, "SetAlpha%0.7"), null,
						() -> StyleUtil.getValue(highlighter)),
				new Job("rectangle type", () -> rectangle, () -> click(rectangle, "SetRectType%round"), null,
						() -> StyleUtil.getRectType(rectangle)),
				new Job("line arrow", () -> plainLine, () -> click(plainLine, "SetLineArrow%botharrow"), null,
						() -> StyleUtil.getLineArrow(plainLine)),
				new Job("line width on a line", () -> plainLine, () -> click(plainLine, "SetMMLineWidth%4"), null,
						() -> StyleUtil.getLineWidth(plainLine)))
				.map(Arguments::of);
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("jobs")
	void jobChangesTheElementAndUndoChangesItBack(Job job) throws Exception {
		Object[] before = new Object[1];
		SwingUtilities.invokeAndWait(() -> before[0] = job.shown().get());
		select(job.target().get());
		SwingUtilities.invokeLater(job.run());
		if (job.dialog() != null) {
			JDialog dialog = shownDialog();
			SwingUtilities.invokeAndWait(() -> job.dialog().accept(dialog));
		}
		Object after = waitFor(job.shown(), value -> !Objects.equals(before[0], value));
		assertNotEquals(before[0], after, job.name() + " changed nothing");
		SwingUtilities.invokeAndWait(() -> OnDiagram.menuItem("Undo").doClick());
		assertEquals(before[0], waitFor(job.shown(), value -> Objects.equals(before[0], value)),
				"undo did not reverse " + job.name());
	}

	/** Edit &gt; Undo and Redo of the main menu step through the changes and are no steps themselves. */
	@Test
	void mainMenuUndoTwiceUndoesTwoEditsAndRedoRedoesOne() throws Exception {
		Supplier<Object> type = () -> StyleUtil.getStyleValue(text, "line.type");
		Supplier<Object> width = () -> StyleUtil.getStyleValue(text, "line.width");
		Object[] before = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			before[0] = type.get();
			before[1] = width.get();
			click(text, "SetLineType%dash1");
			click(text, "SetMMLineWidth%3");
		});
		Object changedType = waitFor(type, value -> !Objects.equals(before[0], value));
		Object changedWidth = waitFor(width, value -> !Objects.equals(before[1], value));
		assertNotEquals(before[0], changedType);
		assertNotEquals(before[1], changedWidth);
		SwingUtilities.invokeAndWait(() -> {
			OnDiagram.menuItem("Undo").doClick();
			OnDiagram.menuItem("Undo").doClick();
		});
		assertEquals(before[1], waitFor(width, value -> Objects.equals(before[1], value)), "the first undo");
		assertEquals(before[0], waitFor(type, value -> Objects.equals(before[0], value)), "the second undo");
		SwingUtilities.invokeAndWait(() -> OnDiagram.menuItem("Redo").doClick());
		assertEquals(changedType, waitFor(type, value -> Objects.equals(changedType, value)), "redo");
		assertEquals(before[1], width.get(), "redo redid more than one step");
	}

	/** Selects the element by a left click on it. */
	private static void select(Object element) throws Exception {
		OnDiagram.clickAt(editor, at.get(element)[0], at.get(element)[1], MouseEvent.BUTTON1, 0);
	}

	/** Clicks the item that runs the command or has the text in the popup a right-click on the element shows. */
	private static void click(Object element, String command) {
		try {
			OnDiagram.popupItem(editor, at.get(element)[0], at.get(element)[1], command).doClick();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the item with the text in the popup a click on the model's row of the project tree shows. */
	private static void clickOnModelRow(String text) {
		try {
			OnDiagram.popupItem(ModelElementHelper.getRoot(), text).doClick();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Types control and the key on the canvas, as the key map binds it. */
	private static void type(int key) {
		try {
			OnDiagram.typeOnCanvas(editor, key, KeyEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Consumer<JDialog> chooseColour(Color colour) {
		return dialog -> {
			OnDiagram.find(dialog, JColorChooser.class, chooser -> true).setColor(colour);
			String ok = UIManager.getString("ColorChooser.okText");
			JButton button = OnDiagram.find(dialog, JButton.class, b -> ok.equals(b.getText()));
			assertNotNull(button, "the colour dialog has no " + ok);
			button.doClick();
		};
	}

	private static Consumer<JDialog> chooseFontSize(int size) {
		return dialog -> {
			JComboBox<?> sizes = OnDiagram.find(dialog, JComboBox.class, box -> box.getItemAt(0) instanceof Integer);
			assertNotNull(sizes, "the font dialog asks for no size");
			sizes.setSelectedItem(size);
			dialog.getRootPane().getDefaultButton().doClick();
		};
	}

	private static Object waitFor(Supplier<Object> shown, java.util.function.Predicate<Object> done) throws Exception {
		Object[] value = new Object[1];
		for (int i = 0; i < 50; i++) {
			SwingUtilities.invokeAndWait(() -> value[0] = shown.get());
			if (done.test(value[0])) {
				break;
			}
			Thread.sleep(100);
		}
		return value[0];
	}
}
