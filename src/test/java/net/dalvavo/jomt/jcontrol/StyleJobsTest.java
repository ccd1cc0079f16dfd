package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import app.menu.handlers.SwingDiagramView;
import app.ui.property.AppContext;
import app.ui.property.DefaultViewOptions;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.NamedElement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The style jobs on a class diagram with two classes, an association, a text, a rectangle
 * interface and the plain shapes drawn with their palette modes (rectangle, line, highlighter), made behind File &gt; New's licence check: each job runs from the editor's popup item
 * (or key, or the project font handler) on the selected canvas item, through its dialog when it has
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

	@BeforeAll
	static void classDiagram() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		project = BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> {
			project.modelEvent.beginTransaction();
			diagram = new CreateClassDiagramFromPrjCommand().createClassDiagram(project.modelEvent,
					(NamedElement) ModelElementHelper.getRoot());
			project.modelEvent.commit();
			first = createClass(50, 40);
			second = createClass(250, 140);
			association = JmodelFactory.INSTANCE.createAssociationPresentation();
			association.setPoints(List.of(new Point2D2(60, 50), new Point2D2(260, 150)));
			CreateAssociationCommand line = new CreateAssociationCommand();
			line.setSourcePresentation(first);
			line.setTargetPresentation(second);
			line.setRelationPresentation(association);
			line.setDiagram(diagram);
			line.execute();
			// as the text mode places one
			text = JmodelFactory.eINSTANCE.createTextPresentation();
			text.setLocation(new Point2D2(50, 400));
			text.setText("Note this");
			CreateTextCommand create = new CreateTextCommand();
			create.setShape(text);
			create.setDiagram(diagram);
			create.execute();
			// as the rectangle interface mode places one
			rectangleInterface = JmodelFactory.instance.createClassifierPresentation();
			rectangleInterface.setClassifierKind(0);
			ClassifierCreator.initClassifier(rectangleInterface);
			rectangleInterface.setLocation(new Point2D2(450, 40));
			CreateInterfaceCommand createInterface = new CreateInterfaceCommand();
			createInterface.setPresentation(rectangleInterface);
			createInterface.setDiagram(diagram);
			createInterface.execute();
			OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
			open.setOptions(new DiagramOpenOptions(diagram, new DefaultViewOptions()));
			assertEquals(0, CommandManager.getInstance().run(open));
			editor = AppContext.EDITING.getCurrentDiagramView();
			// the plain shapes, each drawn with its palette mode
			rectangle = draw("CreateRectMode", 50, 550, 150, 620);
			plainLine = draw("CreateLineMode", 250, 550, 350, 620);
			highlighter = draw("CreateHighlighterMode", 450, 550, 550, 620);
			// the class whose style is copied differs from the other one
			project.modelEvent.beginTransaction();
			first.getStyleMap().put("font.color", "#00ff00");
			project.modelEvent.commit();
		});
	}

	private static ClassifierPresentation createClass(double x, double y) {
		ClassifierPresentation presentation = JmodelFactory.INSTANCE.createClassPresentation();
		ClassifierCreator.initClassifier(presentation);
		presentation.setLocation(new Point2D2(x, y));
		CreateClassCommand command = new CreateClassCommand();
		command.setPresentation(presentation);
		command.setDiagram(diagram);
		command.execute();
		return presentation;
	}

	/** Draws a shape with the palette mode by a drag between the diagram points; the shape drawn. */
	private static Object draw(String mode, double x, double y, double toX, double toY) {
		List<Object> before = new java.util.ArrayList<>(editor.getDiagram().getOwnedElements());
		for (Component c : ((SwingDiagramView) editor).getToolBar().getComponents()) {
			if (c instanceof AbstractButton && ("SetMode%" + mode).equals(((AbstractButton) c).getActionCommand())) {
				((AbstractButton) c).doClick();
			}
		}
		Component canvas = ((SwingDiagramView) editor).getComponent();
		app.menu.handlers.ViewTransform t = editor.getViewTransform();
		long when = System.currentTimeMillis();
		int mask = java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
		canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, when, mask,
				t.toDeviceCoordX(x), t.toDeviceCoordY(y), 1, false, java.awt.event.MouseEvent.BUTTON1));
		canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED, when + 10, mask,
				t.toDeviceCoordX(toX), t.toDeviceCoordY(toY), 0, false, java.awt.event.MouseEvent.NOBUTTON));
		canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, when + 20, 0,
				t.toDeviceCoordX(toX), t.toDeviceCoordY(toY), 1, false, java.awt.event.MouseEvent.BUTTON1));
		List<Object> placed = new java.util.ArrayList<>(editor.getDiagram().getOwnedElements());
		placed.removeAll(before);
		assertEquals(1, placed.size(), mode);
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
				new Job("fill colour", () -> first, () -> click("class_popup", "SetColor"), chooseColour(Color.BLUE),
						() -> StyleUtil.getStyleValue(first, "fill.color")),
				new Job("font colour", () -> first, () -> click("class_popup", "SetFontColor"), chooseColour(Color.RED),
						() -> StyleUtil.getStyleValue(first, "font.color")),
				new Job("line colour", () -> first, () -> click("class_popup", "Set Line Color"), chooseColour(Color.RED),
						() -> StyleUtil.getStyleValue(first, "line.color")),
				new Job("text style", () -> text, () -> click("text_popup", "SetTextStyle%border_rect"), null,
						() -> StyleUtil.getStyleValue(text, "shape")),
				new Job("line type", () -> text, () -> click("text_popup", "SetLineType%dash1"), null,
						() -> StyleUtil.getStyleValue(text, "line.type")),
				new Job("line width", () -> text, () -> click("text_popup", "SetMMLineWidth%3"), null,
						() -> StyleUtil.getStyleValue(text, "line.width")),
				new Job("fill on and off", () -> text, () -> click("text_popup", "SetDisplayBodyColor"), null,
						() -> StyleUtil.getStyleValue(text, "isfilled.color")),
				new Job("line shape", () -> association, () -> click("association_popup", "SetLineShape%curve"), null,
						() -> StyleUtil.getStyleValue(association, "line.shape")),
				new Job("copy and paste style", () -> second, () -> {
					select(first);
					click("class_popup", "CopyStyle");
					select(second);
					click("class_popup", "PasteStyle");
				}, null, () -> StyleUtil.getStyleValue(second, "font.color")),
				new Job("show as icon", () -> rectangleInterface, () -> click("interface_popup", "ModIcon%alwaysChange"), null,
						() -> rectangleInterface.getIconMode()),
				new Job("project font", () -> first, () -> new app.ui.SetProjectFontHandler().openFont(
						new java.awt.event.ActionEvent(editor, java.awt.event.ActionEvent.ACTION_PERFORMED, "SetProjectFont")),
						chooseFontSize(30),
						() -> net.dalvavo.jomt.jutil.FontUtil.fontOf(project.modelEvent).getSize()),
				new Job("bold key", () -> text, () -> press(KeyEvent.VK_B), null,
						() -> StyleUtil.getStyleValue(text, "font.style")),
				new Job("italic key", () -> text, () -> press(KeyEvent.VK_I), null,
						() -> StyleUtil.getStyleValue(text, "font.style")),
				new Job("opacity", () -> highlighter, () -> click("highlight_popup", "SetAlpha%0.7"), null,
						() -> StyleUtil.getValue(highlighter)),
				new Job("rectangle type", () -> rectangle, () -> click("rect_popup", "SetRectType%round"), null,
						() -> StyleUtil.getRectType(rectangle)),
				new Job("line arrow", () -> plainLine, () -> click("line_popup", "SetLineArrow%botharrow"), null,
						() -> StyleUtil.getLineArrow(plainLine)),
				new Job("line width on a line", () -> plainLine, () -> click("line_popup", "SetMMLineWidth%4"), null,
						() -> StyleUtil.getLineWidth(plainLine)))
				.map(Arguments::of);
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("jobs")
	void jobChangesTheElementAndUndoChangesItBack(Job job) throws Exception {
		Object[] before = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			before[0] = job.shown().get();
			select(job.target().get());
		});
		SwingUtilities.invokeLater(job.run());
		if (job.dialog() != null) {
			JDialog dialog = shownDialog();
			SwingUtilities.invokeAndWait(() -> job.dialog().accept(dialog));
		}
		Object after = waitFor(job.shown(), value -> !Objects.equals(before[0], value));
		assertNotEquals(before[0], after, job.name() + " changed nothing");
		SwingUtilities.invokeAndWait(() -> new UndoCommand().execute());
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
			select(text);
			click("text_popup", "SetLineType%dash1");
			click("text_popup", "SetMMLineWidth%3");
		});
		Object changedType = waitFor(type, value -> !Objects.equals(before[0], value));
		Object changedWidth = waitFor(width, value -> !Objects.equals(before[1], value));
		assertNotEquals(before[0], changedType);
		assertNotEquals(before[1], changedWidth);
		SwingUtilities.invokeAndWait(() -> {
			menu("Undo").doClick();
			menu("Undo").doClick();
		});
		assertEquals(before[1], waitFor(width, value -> Objects.equals(before[1], value)), "the first undo");
		assertEquals(before[0], waitFor(type, value -> Objects.equals(before[0], value)), "the second undo");
		SwingUtilities.invokeAndWait(() -> menu("Redo").doClick());
		assertEquals(changedType, waitFor(type, value -> Objects.equals(changedType, value)), "redo");
		assertEquals(before[1], width.get(), "redo redid more than one step");
	}

	private static JMenuItem menu(String command) {
		JMenuItem item = app.MenuItemFactory.findItem(BehindLicence.mainMenu().getSubElements(), command);
		assertNotNull(item, "the main menu has no " + command);
		return item;
	}

	/** Selects the presentation's canvas item, as a click on it does. */
	private static void select(Object presentation) {
		editor.select(editor.getCanvas().getItems().stream().filter(item -> item instanceof app.menu.handlers.PresentationItem
				&& ((app.menu.handlers.PresentationItem) item).getPresentation() == presentation).findFirst().orElseThrow());
	}

	/** Clicks the item of the editor's popup under the key that runs the command or has the text. */
	private static void click(String popup, String command) {
		JPopupMenu menu = (JPopupMenu) ((SwingDiagramView) editor).getPopup("diagramview.popupmenu." + popup)
				.getComponent();
		for (PopupMenuListener listener : menu.getPopupMenuListeners()) {
			listener.popupMenuWillBecomeVisible(new PopupMenuEvent(menu));
		}
		JMenuItem item = find(menu.getComponents(), command);
		assertNotNull(item, popup + " has no item " + command);
		item.doClick();
	}

	private static JMenuItem find(Component[] components, String command) {
		for (Component component : components) {
			if (component instanceof JMenu) {
				JMenuItem found = find(((JMenu) component).getMenuComponents(), command);
				if (found != null) {
					return found;
				}
			} else if (component instanceof JMenuItem && component.isVisible() && component.isEnabled()
					&& (command.equals(((JMenuItem) component).getActionCommand())
							|| command.equals(((JMenuItem) component).getText()))) {
				return (JMenuItem) component;
			}
		}
		return null;
	}

	/** Presses control and the key on the editor's canvas, as the key map binds it. */
	private static void press(int key) {
		Component canvas = (Component) ((SwingDiagramView) editor).getDiagramWidget();
		for (java.awt.event.KeyListener listener : canvas.getKeyListeners()) {
			listener.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					KeyEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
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
