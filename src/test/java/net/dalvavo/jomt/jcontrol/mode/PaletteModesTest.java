/*
 * Tests the diagram editors' mode palettes end to end. One test builds each palette straight from
 * the menu resource and checks its action commands. The others open a diagram behind a new
 * project, press palette items and click, drag or type on the canvas, then check the resulting
 * model elements, presentations, selection or screen pixels. Each test makes its own project and
 * diagram, and the event thread and the open windows are the only things shared between tests. The
 * class-level timeout runs each test on a separate thread and fails it after 120 seconds, so a
 * modal dialog left open cannot hang the run.
 */
package net.dalvavo.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import app.MenuItemFactory;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import app.menu.handlers.SwingDiagramView;
import app.ui.property.AppContext;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.control.ModeCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DecisionNode;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.slf4j.LoggerFactory;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The palettes of the diagram editors and what their items create, beginning behind the licence
 * check (a new project): each item clicked, then the canvas where the element goes.
 */
@Timeout(value = 120, threadMode = ThreadMode.SEPARATE_THREAD)
class PaletteModesTest {

	/**
	 * Toolbar key stems: each one, wrapped as diagramview.modetoolbar.<kind>_modetoolbar, names
	 * one diagram kind's palette. Only the first test reads this array.
	 */
	private static final String[] KINDS = { "class", "object", "package", "usecase", "statechart", "activitygraph",
			"sequence", "collaboration", "compositestructure", "mindmap" };

	@Test
	void everyPaletteHasTheEditorTogglesAndItemsThatNameALoadableMode() throws Exception {
		// Builds toolbars from the menu resource alone, with no project or window, so this check
		// needs no running program.
		MenuItemFactory factory = new MenuItemFactory(DiagramView.getMenuResource());
		for (String kind : KINDS) {
			// Example: the stem class gives the key diagramview.modetoolbar.class_modetoolbar.
			JToolBar bar = factory.createToolBar("diagramview.modetoolbar." + kind + "_modetoolbar");
			List<String> commands = new ArrayList<>();
			// Only buttons carry action commands, so separators and any other components are
			// skipped.
			for (Component c : bar.getComponents()) {
				if (c instanceof AbstractButton) {
					commands.add(((AbstractButton) c).getActionCommand());
				}
			}
			// The lock and right-angle toggles must be on every palette. The failure message names
			// the kind and lists every command found.
			assertTrue(commands.contains("diagramview.modetoolbar.lock"), kind + " " + commands);
			assertTrue(commands.contains("diagramview.modetoolbar.right_angle_mode"), kind + " " + commands);
			for (String command : commands) {
				// Only SetMode% commands name a mode class. The default selection command and
				// CreateMMBoundaryMode are passed over, so neither has to load as a ModeCommand
				// here.
				if (!command.startsWith("SetMode%") || command.endsWith("%DefaultSelectionModeCommand")
						|| command.endsWith("CreateMMBoundaryMode")) {
					continue;
				}
				// Example: SetMode%CreateClassMode gives CreateClassMode, which has no dot and is
				// looked up in net.dalvavo.jomt.jcontrol.mode. A name containing a dot is taken as
				// fully qualified.
				String mode = command.substring("SetMode%".length());
				// A name that does not load makes Class.forName throw ClassNotFoundException,
				// which ends the test with an error rather than a failed assertion.
				Class<?> type = Class.forName(mode.contains(".") ? mode : "net.dalvavo.jomt.jcontrol.mode." + mode);
				// The loaded class must be ModeCommand or a subtype of it, and must not be
				// abstract.
				assertTrue(ModeCommand.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers()),
						kind + ": " + mode);
			}
		}
		// Also checks that the state chart palette has the initial state item, which several later
		// tests place.
		JToolBar statechart = factory.createToolBar("diagramview.modetoolbar.statechart_modetoolbar");
		assertTrue(List.of(statechart.getComponents()).stream().anyMatch(c -> c instanceof AbstractButton
				&& "SetMode%CreateInitialStateMode".equals(((AbstractButton) c).getActionCommand())));
	}

	@Test
	void everyItemOfEachPaletteIsClickedWhereItShowsInTheDefaultWindowAndHasItsLabelAsTip() throws Exception {
		// Each UI test starts with BehindLicence.newProject before it opens or uses any diagram.
		BehindLicence.newProject();
		// startProgram returns the main window. The asserted 1200 by 800 is the size at which
		// every item must then be pressable.
		assertEquals(new Dimension(1200, 800), BehindLicence.startProgram().getSize(), "the window's default size");
		// Entries starting with "Create " are opened through newDiagram. The mind map entry lacks
		// that prefix and goes through createAndOpen instead.
		for (String kind : new String[] { "Create Class Diagram", "Create Object Diagram", "Create Package Diagram", "Create Use Case Diagram",
				"Create Statemachine Diagram", "Create Activity Diagram", "Create Sequence Diagram", "Create Communication Diagram",
				"Create Composite Structure Diagram", "CreateMindMapDiagramFromPrj" }) {
			DiagramView view = kind.startsWith("Create ") ? OnDiagram.newDiagram(kind) : OnDiagram.createAndOpen(kind);
			List<AbstractButton> items = OnDiagram.paletteItems(view);
			// the last first: a row too long for the window pushes those out of it
			Collections.reverse(items);
			// Each item is pressed in turn, and its toggle must be on after its own press.
			for (AbstractButton item : items) {
				String label = item.getToolTipText();
				// Each item shows an icon and no text. Its tooltip starts with a capital and
				// continues with word characters, spaces and hyphens, optionally followed by one
				// word in parentheses. So "Insert Space" and "Initial State (Pseudo)" match, while
				// "class" does not.
				assertTrue(item.getIcon() != null && item.getText() == null && label.matches("[A-Z][\\w -]*( \\(\\w+\\))?"),
						kind + ": " + item.getActionCommand() + " shows " + item.getText() + ", tip " + label);
				OnDiagram.pressItem(item);
				assertTrue(item.isSelected(), kind + ": " + label + " is not on");
				// Closes any popup menu the press left open, so the next item's press is not taken
				// by a menu still showing.
				SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
			}
		}
	}

	/** The palette's items that the screen shows in no colour but the band's (the most common colour of its capture). */
	private static List<String> unseenItems(DiagramView view) throws Exception {
		// Single-element array so the lambda run on the event thread can hand the toolbar's screen
		// bounds back to this method.
		Rectangle[] band = new Rectangle[1];
		List<AbstractButton> items = OnDiagram.paletteItems(view);
		List<Rectangle> shown = new ArrayList<>();
		// Screen locations are read on the event dispatch thread, and invokeAndWait blocks until
		// every rectangle is recorded.
		SwingUtilities.invokeAndWait(() -> {
			JToolBar bar = ((SwingDiagramView) view).getToolBar();
			// The band is the whole toolbar in screen coordinates, which is what the Robot capture
			// takes.
			band[0] = new Rectangle(bar.getLocationOnScreen(), bar.getSize());
			// Holds one rectangle per item, in the same order as items, so the loop below can pair
			// them by index.
			items.forEach(item -> shown.add(new Rectangle(item.getLocationOnScreen(), item.getSize())));
		});
		// Robot needs a real display. Its constructor throws AWTException when the environment is
		// headless.
		BufferedImage screen = new Robot().createScreenCapture(band[0]);
		// Counts every ARGB value over the whole capture.
		Map<Integer, Integer> counts = new HashMap<>();
		for (int x = 0; x < screen.getWidth(); x++) {
			for (int y = 0; y < screen.getHeight(); y++) {
				counts.merge(screen.getRGB(x, y), 1, Integer::sum);
			}
		}
		// The most frequent colour is taken as the band's background. On a tie, Collections.max
		// keeps whichever tied entry comes first in the HashMap's iteration order.
		int background = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
		List<String> unseen = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			Rectangle r = shown.get(i);
			int differing = 0;
			// Subtracting the band's origin turns screen coordinates into capture coordinates.
			// Example: an item at screen x 410 on a band starting at x 400 begins at capture
			// column 10.
			for (int x = r.x - band[0].x; x < r.x - band[0].x + r.width; x++) {
				for (int y = r.y - band[0].y; y < r.y - band[0].y + r.height; y++) {
					differing += screen.getRGB(x, y) != background ? 1 : 0;
				}
			}
			// An item counts as unseen when fewer of its pixels differ from the background than
			// its width in pixels. Example: a 24 by 24 item needs at least 24 differing pixels, so
			// an area with only a few stray pixels is still reported.
			if (differing < r.width) {
				// Unseen items are reported by their tooltip text.
				unseen.add(items.get(i).getToolTipText());
			}
		}
		return unseen;
	}

	@Test
	void eachPaletteItemIsSeenOnItsBandInTheDefaultWindow() throws Exception {
		BehindLicence.newProject();
		// A class diagram is used because its palette holds the row whose popup the comment below
		// closes.
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		// the model row's popup, left open by its item, closes as at the user's next click
		SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
		// waited for until painted
		List<String> unseen = new ArrayList<>();
		// The condition is checked again until it holds or waitFor gives up with the given
		// description. Each check takes a fresh capture.
		OnDiagram.waitFor(() -> {
			try {
				// Cleared first so the list holds only the latest attempt's result, not results
				// gathered over several retries.
				unseen.clear();
				unseen.addAll(unseenItems(view));
			} catch (Exception e) {
				// The capture's checked exceptions cannot leave the supplier, so they are rethrown
				// unchecked as an AssertionError.
				throw new AssertionError(e);
			}
			return unseen.isEmpty();
		}, "every palette item seen on the screen");
	}

	@Test
	void eachPaletteItemIsStillSeenOnItsBandAfterAnItemIsPressed() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
		// Pressing the class item turns a toggle on, so the check below covers a palette with one
		// item selected.
		OnDiagram.choose(view, "SetMode%CreateClassMode");

		// polled until painted
		OnDiagram.waitFor(() -> {
			try {
				return unseenItems(view).isEmpty();
			} catch (Exception e) {
				// Wrapped unchecked because the supplier cannot throw checked exceptions. Unlike
				// the test above, this one rethrows as IllegalStateException.
				throw new IllegalStateException(e);
			}
		}, "every palette item shown on the screen after a press");
	}

	@Test
	void aGeneralizationDrawnFromAClassToAnotherIsMadeByTheCommandItsModeNames() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		// The specific class is placed at y 300 and the general one above it at y 80, so the two
		// boxes do not overlap.
		ClassifierPresentation specific = OnDiagram.place(view, "CreateClassMode", 100, 300);
		ClassifierPresentation general = OnDiagram.place(view, "CreateClassMode", 100, 80);
		// A logback ListAppender keeps every event that CommandManager's logger emits from now on.
		// It must be started, or it drops the events it is given.
		ListAppender<ILoggingEvent> logged = new ListAppender<>();
		logged.start();
		((Logger) LoggerFactory.getLogger(CommandManager.class)).addAppender(logged);

		OnDiagram.choose(view, "SetMode%CreateGeneralizationMode");
		// A press and release at each box's centre, specific first and general second. The
		// generalization is expected to run from the first box clicked to the second.
		for (ClassifierPresentation box : List.of(specific, general)) {
			OnDiagram.drag(view, box.getArea().getCenterX(), box.getArea().getCenterY(), box.getArea().getCenterX(), box.getArea().getCenterY());
		}

		// The specific class must have exactly one general: the upper class.
		assertEquals(List.of(general.getModel()), ((Classifier) specific.getModel()).getGenerals());
		// An empty list means CommandManager logged nothing while the generalization was made.
		assertEquals(List.of(), logged.list.stream().map(ILoggingEvent::getFormattedMessage).toList());
	}

	@Test
	void withKeepToolOnOnePressOfTheMessageItemDrawsTwoMessages() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Sequence Diagram");
		// Two lifelines placed 300 apart. Only their centre x values are kept, because messages
		// are drawn between them.
		double a = OnDiagram.<JomtPresentation>place(view, "CreateLifelineMode", 100, 60).getArea().getCenterX();
		double b = OnDiagram.<JomtPresentation>place(view, "CreateLifelineMode", 400, 60).getArea().getCenterX();
		// Keep Tool is turned on before the message tool is picked.
		OnDiagram.choose(view, "diagramview.modetoolbar.lock");

		// the message tool goes back to the selection after one message unless Keep Tool is on
		OnDiagram.choose(view, "SetMode%CreateMessageMode");
		// Two horizontal drags, at y 150 and y 300, from the left lifeline to the right one, with
		// no press of the message item in between.
		OnDiagram.drag(view, a, 150, b, 150);
		OnDiagram.drag(view, a, 300, b, 300);

		// Exactly two message presentations must exist among the diagram's owned elements.
		assertEquals(2, view.getDiagram().getOwnedElements().stream().filter(SequenceMessagePresentation.class::isInstance).count());
		// The lock toggle itself must still be selected after both messages are drawn.
		assertTrue(OnDiagram.paletteItems(view).stream().filter(i -> "diagramview.modetoolbar.lock".equals(i.getActionCommand())).findFirst().orElseThrow().isSelected(), "Keep Tool went off");
	}

	@Test
	void initialStateItemAddsAPseudostateToTheRegionAndTheDiagramWhereClicked() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Statemachine Diagram");
		UMLStateChartDiagram diagram = (UMLStateChartDiagram) view.getDiagram();

		// Placed by a click at 100, 80. The area check below uses the point one unit inside it,
		// 101, 81.
		PseudoStatePresentation initial = OnDiagram.place(view, "CreateInitialStateMode", 100, 80);

		Pseudostate state = (Pseudostate) initial.getModel();
		assertEquals(PseudostateKind.INITIAL_LITERAL, state.getKind());
		// The pseudostate's container must be the first region of the diagram's state machine.
		assertEquals(region(diagram), state.getContainer());
		assertTrue(initial.getArea().contains(101, 81), initial.getArea().toString());
	}

	@Test
	void submachineStateItemPlacesAStateWithASubmachineInTheRegionWhoseDiagramItsPopupOpens() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Statemachine Diagram");
		UMLStateChartDiagram diagram = (UMLStateChartDiagram) view.getDiagram();

		// the click's release asks for the submachine: OK on the entry first selected, a new state machine
		String[] offered = new String[1];
		// A separate thread waits for the dialog while the test thread performs the click that
		// opens it. The dialog's list and button are then used on the event thread.
		Thread answer = new Thread(() -> {
			try {
				JDialog dialog = OnDiagram.shownDialog();
				SwingUtilities.invokeLater(() -> {
					@SuppressWarnings("unchecked")
					JList<Object> list = OnDiagram.find(dialog, JList.class, l -> true);
					// Reads the label the renderer gives the selected entry, as index 0,
					// unselected and without focus. The cast needs the renderer to return a
					// JLabel.
					offered[0] = ((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
							list.getSelectedValue(), 0, false, false)).getText();
					// Presses the root pane's default button, the OK of the comment above.
					dialog.getRootPane().getDefaultButton().doClick();
				});
			} catch (InterruptedException e) {
				// Restores the interrupt flag, which catching InterruptedException clears.
				Thread.currentThread().interrupt();
			}
		});
		answer.start();
		SubmachineStatePresentation shape = OnDiagram.place(view, "CreateSubmachineStateMode", 120, 80);
		// Waits for the answer thread to end before the results are checked.
		answer.join();

		// The entry first selected must read "(StateMachine)", the choice of a new state machine.
		assertEquals("(StateMachine)", offered[0]);
		State state = (State) shape.getModel();
		// The submachine must be set and must not be the diagram's own state machine. The failure
		// message shows whatever submachine was set.
		assertTrue(state.isSubmachineState() && state.getSubmachine() != diagram.getStateMachine(), String.valueOf(state.getSubmachine()));
		assertEquals(region(diagram), state.getContainer());
		assertTrue(shape.getArea().contains(121, 81), shape.getArea().toString());

		// its popup's Open Nested Diagram opens the submachine's diagram
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(view, 130, 90, "OpenNestedDiagram")::doClick);
		// Opening the nested diagram changes the current view, so waitFor polls AppContext.EDITING
		// until it no longer returns this view.
		OnDiagram.waitFor(() -> AppContext.EDITING.getCurrentDiagramView() != view, "Open Nested Diagram");
		// The newly current diagram must show the state's submachine.
		assertEquals(state.getSubmachine(), ((UMLStateChartDiagram) AppContext.EDITING.getCurrentDiagramView().getDiagram()).getStateMachine());
	}

	@Test
	void decisionNodeItemAddsADecisionNodeToTheDiagramsActivity() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		UMLActivityDiagram diagram = (UMLActivityDiagram) view.getDiagram();
		// A new activity diagram must already show an activity, since the node placed below is
		// checked against it.
		assertNotNull(diagram.getActivity(), "the diagram shows no activity");

		ActivityNodePresentation presentation = OnDiagram.place(view, "CreateDecisionNodeMode", 120, 60);

		DecisionNode node = (DecisionNode) presentation.getModel();
		// The node's owning activity must be the diagram's activity.
		assertEquals(diagram.getActivity(), node.getActivity());
		assertTrue(presentation.getArea().contains(121, 61), presentation.getArea().toString());
	}

	@Test
	void theMindMapsFilledTextBoxItemPlacesATextFilledInItsBox() throws Exception {
		BehindLicence.newProject();
		// The mind map is made from the project through createAndOpen, as in the palette-pressing
		// test.
		DiagramView view = OnDiagram.createAndOpen("CreateMindMapDiagramFromPrj");

		// The mode is given with its full package, unlike the simple names used elsewhere, because
		// it is outside this test's package. Its start and end are the same point, so it acts as a
		// single click.
		OnDiagram.drawWith(view, "net.dalvavo.ui.control.mode.CreateColorFilledTextBoxMode", 120, 300, 120, 300);

		// Polls until a GraphicalShape is among the diagram's owned elements. The first one found
		// is then taken as the text box.
		OnDiagram.waitFor(() -> view.getDiagram().getOwnedElements().stream().anyMatch(e -> e instanceof net.dalvavo.notation.GraphicalShape), "the text box placed");
		net.dalvavo.notation.GraphicalShape text = (net.dalvavo.notation.GraphicalShape) view.getDiagram().getOwnedElements().stream()
				.filter(e -> e instanceof net.dalvavo.notation.GraphicalShape).findFirst().get();
		// The first style of the shape's graphical element must have a fill.
		assertNotNull(text.getGraphicalElement().getStyles().get(0).getFill(), "the text box is not filled");
	}

	@Test
	void aVertexPlacedOnATransitionSplitsItInTwo() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Statemachine Diagram");
		UMLStateChartDiagram diagram = (UMLStateChartDiagram) view.getDiagram();
		// An initial state on the left and a choice on the right, both at y 100, so the transition
		// between them is drawn horizontally.
		PseudoStatePresentation initial = OnDiagram.place(view, "CreateInitialStateMode", 40, 100);
		PseudoStatePresentation end = OnDiagram.place(view, "CreateChoiceMode", 300, 100);
		// the transition: its palette item, a click on each vertex
		OnDiagram.choose(view, "SetMode%CreateTransitionMode");
		// A click, meaning a press and release in place, on the centre of each vertex, source
		// first.
		for (PseudoStatePresentation vertex : List.of(initial, end)) {
			OnDiagram.drag(view, vertex.getArea().getCenterX(), vertex.getArea().getCenterY(), vertex.getArea().getCenterX(), vertex.getArea().getCenterY());
		}
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		// Exactly one transition must be in the region before the split.
		assertEquals(1, region(diagram).getTransitions().size());
		TransitionPresentation line = (TransitionPresentation) diagram.getPresentations().stream()
				.filter(TransitionPresentation.class::isInstance).findFirst().orElseThrow();

		// a junction placed on the line's middle
		List<Point2D2> points = line.getPoints();
		// Midpoint of the line's first and last points. Example: ends at x 50 and x 310 give x
		// 180, at the shared y.
		PseudoStatePresentation junction = OnDiagram.place(view, "CreateJunctionMode", (points.get(0).x + points.get(points.size() - 1).x) / 2,
				(points.get(0).y + points.get(points.size() - 1).y) / 2);

		List<Transition> transitions = region(diagram).getTransitions();
		// The region must hold two transitions after the junction is placed.
		assertEquals(2, transitions.size(), transitions.toString());
		Vertex middle = (Vertex) junction.getModel();
		List<Vertex> sources = new ArrayList<>();
		for (Transition t : transitions) {
			sources.add(t.getSource());
			// No transition may still run straight from the initial state to the choice.
			assertFalse(t.getSource() == initial.getModel() && t.getTarget() == end.getModel(), "the line was not split");
		}
		// One part must leave the initial state and the other must leave the junction. The targets
		// are not checked.
		assertTrue(sources.contains(initial.getModel()) && sources.contains(middle), sources.toString());
	}

	@Test
	void insertSpaceDraggedBetweenTwoNodesMovesTheLowerDownAndRemoveSpaceMovesItBack() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		ActivityNodePresentation upper = OnDiagram.place(view, "CreateDecisionNodeMode", 120, 60);
		ActivityNodePresentation lower = OnDiagram.place(view, "CreateDecisionNodeMode", 120, 200);
		// The upper node's top, which must not move during either drag.
		double top = upper.getArea().getY();
		double y = lower.getArea().getY();
		// Halfway between the upper node's bottom and the lower node's top. Example: a bottom of
		// 90 and a top of 200 give 145.
		double between = (upper.getArea().getMaxY() + y) / 2;

		// The Insert Space item is identified by its action command, and its tooltip must read
		// "Insert Space".
		assertEquals("Insert Space", OnDiagram.find(((SwingDiagramView) view).getToolBar(), AbstractButton.class,
				b -> "SetMode%ExpandActivityDiagramSpaceMode".equals(b.getActionCommand())).getToolTipText());
		OnDiagram.choose(view, "SetMode%ExpandActivityDiagramSpaceMode");
		// A drag 40 down from the gap, at x 300, to the right of both nodes.
		OnDiagram.drag(view, 300, between, 300, between + 40);
		// The lower node must move down by exactly the drag length, within 0.01.
		assertEquals(y + 40, lower.getArea().getY(), 0.01);
		assertEquals(top, upper.getArea().getY(), 0.01);

		OnDiagram.choose(view, "SetMode%RemoveActivityDiagramSpaceMode");
		// The reverse drag, from 40 below the gap back up to it.
		OnDiagram.drag(view, 300, between + 40, 300, between);
		// Removing the space must bring the lower node back to its first y.
		assertEquals(y, lower.getArea().getY(), 0.01);
		assertEquals(top, upper.getArea().getY(), 0.01);
	}

	@Test
	void insertSpaceClickedWithTheHandShakingThenDraggedMovesTheLowerNodeDown() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		ActivityNodePresentation upper = OnDiagram.place(view, "CreateDecisionNodeMode", 120, 60);
		ActivityNodePresentation lower = OnDiagram.place(view, "CreateDecisionNodeMode", 120, 200);
		double y = lower.getArea().getY();
		double between = (upper.getArea().getMaxY() + y) / 2;

		OnDiagram.choose(view, "SetMode%ExpandActivityDiagramSpaceMode");
		// a click, the pointer one unit lower on release
		OnDiagram.drag(view, 300, between, 300, between + 1);
		// The lower node must end exactly 40 lower, which shows that the one-unit move in the
		// click before did not insert any space.
		OnDiagram.drag(view, 300, between, 300, between + 40);
		assertEquals(y + 40, lower.getArea().getY(), 0.01);
	}

	@Test
	void insertSpaceBetweenTwoMessagesMovesTheLowerDownAndRemoveSpaceMovesItBack() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Sequence Diagram");
		JomtPresentation caller = OnDiagram.place(view, "CreateLifelineMode", 100, 60);
		JomtPresentation callee = OnDiagram.place(view, "CreateLifelineMode", 400, 60);
		// The message item is pressed before each message, because Keep Tool is not on in this
		// test.
		for (double y : new double[] { 150, 300 }) {
			OnDiagram.choose(view, "SetMode%CreateMessageMode");
			OnDiagram.drag(view, caller.getArea().getCenterX(), y, callee.getArea().getCenterX(), y);
		}
		// The message drawn at y 300 is the only one below y 200.
		SequenceMessagePresentation lower = (SequenceMessagePresentation) view.getDiagram().getOwnedElements().stream()
				.filter(e -> e instanceof SequenceMessagePresentation && ((SequenceMessagePresentation) e).getMessageY() > 200)
				.findFirst().orElseThrow();

		OnDiagram.choose(view, "SetMode%ExpandSequenceDiagramSpaceMode");
		// A drag from y 225, between the messages at 150 and 300, down to y 265, at x 600 beyond
		// the right lifeline.
		OnDiagram.drag(view, 600, 225, 600, 265);
		// The message moves down by the 40 of the drag: 300 + 40 = 340.
		assertEquals(340, lower.getMessageY(), 0.01);

		OnDiagram.choose(view, "SetMode%RemoveSequenceDiagramSpaceMode");
		OnDiagram.drag(view, 600, 265, 600, 225);
		// Removing the same 40 brings the message back to y 300.
		assertEquals(300, lower.getMessageY(), 0.01);
	}

	@Test
	void aDestroyMessageLeavesItsTargetLifelineOnTheDiagram() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Sequence Diagram");
		JomtPresentation caller = OnDiagram.place(view, "CreateLifelineMode", 100, 60);
		JomtPresentation callee = OnDiagram.place(view, "CreateLifelineMode", 400, 60);
		OnDiagram.choose(view, "SetMode%CreateDestroyMessageMode");
		// The destroy message is drawn at y 200, from the caller's centre x to the callee's centre
		// x.
		OnDiagram.drag(view, caller.getArea().getCenterX(), 200, callee.getArea().getCenterX(), 200);
		OnDiagram.waitFor(() -> view.getDiagram().getOwnedElements().stream().anyMatch(SequenceMessagePresentation.class::isInstance),
				"the destroy message");

		// The callee's presentation must still be among the diagram's owned elements.
		assertTrue(view.getDiagram().getOwnedElements().contains(callee), "the lifeline left the diagram");
	}

	@Test
	void aMessageClickedAndDraggedDownMovesDownWithTheExecutionItStarts() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Sequence Diagram");
		JomtPresentation caller = OnDiagram.place(view, "CreateLifelineMode", 100, 60);
		JomtPresentation callee = OnDiagram.place(view, "CreateLifelineMode", 400, 60);
		OnDiagram.choose(view, "SetMode%CreateMessageMode");
		OnDiagram.drag(view, caller.getArea().getCenterX(), 150, callee.getArea().getCenterX(), 150);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		SequenceMessagePresentation message = (SequenceMessagePresentation) view.getDiagram().getOwnedElements().stream()
				.filter(SequenceMessagePresentation.class::isInstance).findFirst().orElseThrow();
		// Midway between the two lifelines, on the message at y 150 and away from either lifeline.
		double x = (caller.getArea().getCenterX() + callee.getArea().getCenterX()) / 2;

		// A plain left click with no modifiers selects the message before it is dragged.
		OnDiagram.clickAt(view, x, 150, MouseEvent.BUTTON1, 0);
		assertTrue(List.of(view.getSelectedElements()).contains(message), "the click did not select the message");
		// A drag 40 down from the message.
		OnDiagram.drag(view, x, 150, x, 190);

		// The message must end at y 190.
		assertEquals(190, message.getMessageY(), 0.01);
		// The message's target presentation must have its top at 190 as well.
		assertEquals(190, message.getTargetPresentation().getArea().getY(), 0.01, "the execution the message starts");
	}

	@Test
	void aLineCancelledWithEscapeIsDrawnAgainFromTheNextClickToTheClickAfterTheMove() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		// a click starts the line, the pointer moves, Escape cancels it
		OnDiagram.drawWith(view, "CreateLineMode", 100, 100, 100, 100);
		OnDiagram.movePointer(view, 200, 150);
		// Escape is sent as a key with no character, after the pointer has moved.
		OnDiagram.typeOnCanvas(view, java.awt.event.KeyEvent.VK_ESCAPE, 0, java.awt.event.KeyEvent.CHAR_UNDEFINED);
		// a click starts the next line, which the click after a move ends
		OnDiagram.clickAt(view, 300, 300, MouseEvent.BUTTON1, 0);
		// The pointer moves before the ending click, so the line runs from 300, 300 to 400, 350.
		OnDiagram.movePointer(view, 400, 350);
		OnDiagram.clickAt(view, 400, 350, MouseEvent.BUTTON1, 0);

		// Polls until a line is among the diagram's owned elements.
		OnDiagram.waitFor(() -> view.getDiagram().getOwnedElements().stream().anyMatch(net.dalvavo.jmodel.LinePresentation.class::isInstance),
				"a line");
		List<Point2D2> points = view.getDiagram().getOwnedElements().stream().filter(net.dalvavo.jmodel.LinePresentation.class::isInstance)
				.map(l -> ((net.dalvavo.jmodel.LinePresentation) l).getPoints()).findFirst().orElseThrow();
		// Only the first and last points are compared. A line starting at 100, 100 would mean the
		// cancelled line had been kept.
		assertEquals(List.of(300.0, 300.0, 400.0, 350.0), List.of(points.get(0).x, points.get(0).y,
				points.get(points.size() - 1).x, points.get(points.size() - 1).y));
	}

	/**
	 * Each row gives the mode, the EMF class name, the element name, the expected location, then
	 * the expected width and height. Example: the vertical partition row expects Partition0 at 0,
	 * -24, 175 wide, and at least as tall as the visible canvas.
	 */
	@ParameterizedTest
	@CsvSource({ "CreateAcceptTimeEventActionMode, AcceptEventAction, time, 100, 120, 30, 40",
			"CreateCallBehaviorActionMode, CallBehaviorAction, CallBehaviorAction0, 100, 120, 0, 0",
			"CreateActivityPartitionMode, ActivityPartition, Partition0, 0, -24, 175, -1",
			"CreateHorizontalActivityPartitionMode, ActivityPartition, Partition0, -24, 0, -1, 175" })
	void anActivityItemPlacesItsNamedShapeWhereClickedAFirstLaneAtTheOrigin(String mode, String type, String name, double x, double y,
			double width, double height) throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		// The visible part of the canvas, read before placing, is the lower bound that a lane's
		// stretched side is compared with.
		Rectangle shown = ((SwingDiagramView) view).getComponent().getVisibleRect();

		// Every row is placed by a click at 100, 120.
		LabelPresentation shape = OnDiagram.place(view, mode, 100, 120);

		// Compares the EMF class name and the element's name as one string, so a failure shows
		// both.
		assertEquals(type + " " + name, shape.getModel().eClass().getName() + " " + ((NamedElement) shape.getModel()).getName());
		// a first lane is laid out at the origin, its header before it
		assertEquals(new Point2D2(x, y), shape.getLocation());
		// a size given, 0: its name's, -1: as far as the canvas shows (a lane)
		assertTrue(width == 0 || (width < 0 ? shape.getWidth() >= shown.width : shape.getWidth() == width), shape.getArea().toString());
		assertTrue(height == 0 || (height < 0 ? shape.getHeight() >= shown.height : shape.getHeight() == height), shape.getArea().toString());
	}

	@Test
	void pinItemsPutTheirPinsOnTheActionClicked() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		// An action is placed first, because both pins must be put on it.
		ActivityNodePresentation action = OnDiagram.place(view, "CreateActionStateMode", 100, 100);

		double y = action.getArea().getCenterY();
		// The output pin is clicked 2 inside the action's right border at its middle height, and
		// the input pin 2 inside its left border.
		OnDiagram.drawWith(view, "CreateOutputPinMode", action.getArea().getMaxX() - 2, y, action.getArea().getMaxX() - 2, y);
		OnDiagram.drawWith(view, "CreateInputPinMode", action.getArea().getX() + 2, y, action.getArea().getX() + 2, y);
		// a pin is nested in its action
		PinPresentation pin = (PinPresentation) ((PresentationContainer) action).getChildren().get(0);
		// Children are expected in creation order: the output pin first, then the input pin.
		Presentation input = ((PresentationContainer) action).getChildren().get(1);

		assertTrue(pin.getModel() instanceof OutputPin, String.valueOf(pin.getModel()));
		// The output pin's centre must be exactly on the right border at the action's middle
		// height, even though it was clicked 2 inside.
		assertEquals(new Point2D2(action.getArea().getMaxX(), action.getArea().getCenterY()),
				new Point2D2(pin.getArea().getCenterX(), pin.getArea().getCenterY()), "not centred on the action's border");
		Action owner = (Action) action.getModel();
		// The action's outputs and inputs must each hold exactly the one pin placed for it.
		assertEquals(List.of(List.of(pin.getModel()), List.of(input.getModel())), List.of(owner.getOutputs(), owner.getInputs()), "the action's pins");
	}

	@Test
	void anActionDeletedFromTheDiagramTakesItsPinOffTheCanvas() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		ActivityNodePresentation action = OnDiagram.place(view, "CreateActionStateMode", 100, 100);
		double y = action.getArea().getCenterY();
		OnDiagram.drawWith(view, "CreateOutputPinMode", action.getArea().getMaxX() - 2, y, action.getArea().getMaxX() - 2, y);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		// The pin's area is recorded before the deletion, so the same pixels can be checked
		// afterwards.
		java.awt.geom.Rectangle2D pin = ((PinPresentation) ((PresentationContainer) action).getChildren().get(0)).getArea();
		// A positive darkPixels count over the pin's area is taken as the pin being drawn.
		assertTrue(PopupItemsWorkTest.darkPixels(view, pin.getX(), pin.getY(), pin.getMaxX(), pin.getMaxY()) > 0, "the pin not drawn");

		// Delete from diagram is clicked in the popup opened 10 inside the action's left edge,
		// away from the output pin on the right.
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(view, action.getArea().getX() + 10, y, "DeleteFromDgm")::doClick);
		// The diagram's owned elements must end up empty.
		OnDiagram.waitFor(() -> view.getDiagram().getOwnedElements().isEmpty(), "the action's removal from the diagram");
		// No dark pixels may remain where the pin was drawn.
		assertEquals(0, PopupItemsWorkTest.darkPixels(view, pin.getX(), pin.getY(), pin.getMaxX(), pin.getMaxY()), "the pin still drawn");
	}

	@Test
	void aControlFlowDrawnToTheCentreOfAnActionWithAnInputPinOnItsSideEndsOnTheActionThatADragMovesWithItsPin() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		ActivityNodePresentation action = OnDiagram.place(view, "CreateActionStateMode", 100, 100);
		ActivityNodePresentation other = OnDiagram.place(view, "CreateActionStateMode", 100, 300);
		double x = action.getArea().getCenterX();
		double y = action.getArea().getCenterY();
		// The input pin goes on the action's left border at its middle height.
		OnDiagram.drawWith(view, "CreateInputPinMode", action.getArea().getX() + 2, y, action.getArea().getX() + 2, y);

		// Snapshot of the owned elements, so the new flow can be found by difference.
		List<Object> before = new ArrayList<>(view.getDiagram().getOwnedElements());
		// a flow refused is told in a modal message: the drawing goes on beside the test, which reads what shows
		Thread drawing = new Thread(() -> {
			try {
				// From the lower action's centre to this action's centre.
				OnDiagram.drawWith(view, "CreateControlFlowMode", other.getArea().getCenterX(), other.getArea().getCenterY(), x, y);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		drawing.start();
		// Waits until the drawing thread ends or a dialog shows, whichever comes first.
		OnDiagram.waitFor(() -> !drawing.isAlive() || OnDiagram.showingDialog() != null, "the flow drawn");
		JDialog message = OnDiagram.showingDialog();
		// A dialog means the flow was refused. Its message is reported, and the dialog is disposed
		// on the event thread so it is not left open.
		if (message != null) {
			String told = OnDiagram.find(message, JOptionPane.class, p -> true).getMessage().toString();
			SwingUtilities.invokeLater(message::dispose);
			throw new AssertionError("the flow is refused: " + told);
		}
		List<Object> drawn = new ArrayList<>(view.getDiagram().getOwnedElements());
		// Leaves only the elements added by the flow.
		drawn.removeAll(before);
		// The first new element is taken as the flow. Its target must be the action itself, not
		// the pin.
		assertEquals(action, ((BinaryRelationPresentation) drawn.get(0)).getTargetPresentation(), "the flow's end");

		PinPresentation pin = (PinPresentation) ((PresentationContainer) action).getChildren().get(0);
		// The pin's centre x before the move.
		double pinX = pin.getArea().getCenterX();
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		// A drag 40 to the right, from 10 right of the action's centre, using the selection tool.
		OnDiagram.drag(view, x + 10, y, x + 50, y);
		// Exact equality: the pin must move by exactly 40.
		OnDiagram.waitFor(() -> pin.getArea().getCenterX() == pinX + 40, "the pin moved with its action");
		// drawn there, left of the action's border, and no longer where it was
		assertTrue(PopupItemsWorkTest.darkPixels(view, pinX + 33, y - 7, pinX + 39, y + 7) > 0, "the pin not drawn where it went");
		// The new centre is pinX + 40, so pinX + 33 to + 39 is the new pin's left half. pinX - 7
		// to - 1 is the old pin's left half, which must now be clear.
		assertEquals(0, PopupItemsWorkTest.darkPixels(view, pinX - 7, y - 7, pinX - 1, y + 7), "the pin still drawn where it was");
	}

	@Test
	void aPinDraggedAlongItsActionsSideStaysCentredOnThatSide() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		ActivityNodePresentation action = OnDiagram.place(view, "CreateActionStateMode", 100, 100);
		double x = action.getArea().getX();
		double y = action.getArea().getCenterY();
		// The pin goes on the action's left border at its middle height.
		OnDiagram.drawWith(view, "CreateInputPinMode", x + 2, y, x + 2, y);
		PinPresentation pin = (PinPresentation) ((PresentationContainer) action).getChildren().get(0);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");

		// A drag 8 down, starting on the border.
		OnDiagram.drag(view, x, y, x, y + 8);
		OnDiagram.waitFor(() -> pin.getArea().getCenterY() != y, "the pin moved");
		// drawn 8 lower, its left and right sides 7.5 either side of the action's left border
		assertTrue(PopupItemsWorkTest.darkPixels(view, x - 8, y + 4, x - 7, y + 12) > 0, "the pin's left side not drawn left of the border");
		// The sampled columns lie on either side of the border, and rows y + 4 to y + 12 fall
		// inside the pin around its new centre at y + 8.
		assertTrue(PopupItemsWorkTest.darkPixels(view, x + 7, y + 4, x + 8, y + 12) > 0, "the pin's right side not drawn right of the border");
		// The old pin spanned y - 7.5 to y + 7.5. After an 8-unit move, rows y - 8 to y - 1 of its
		// left half must be clear.
		assertEquals(0, PopupItemsWorkTest.darkPixels(view, x - 6, y - 8, x - 1, y - 1), "the pin still drawn where it was");
	}

	@Test
	void aPinDraggedToNearACornerOfItsActionStaysWhereDragged() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Activity Diagram");
		ActivityNodePresentation action = OnDiagram.place(view, "CreateActionStateMode", 100, 100);
		double x = action.getArea().getX();
		double y = action.getArea().getCenterY();
		// The action's bottom, which sets the drop point 4 above it.
		double bottom = action.getArea().getMaxY();
		OnDiagram.drawWith(view, "CreateInputPinMode", x + 2, y, x + 2, y);
		PinPresentation pin = (PinPresentation) ((PresentationContainer) action).getChildren().get(0);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");

		// dragged down to 4 above the action's bottom left corner
		OnDiagram.drag(view, x, y, x, bottom - 4);
		// Polls until the pin's centre y has moved.
		OnDiagram.waitFor(() -> pin.getArea().getCenterY() != y, "the pin moved");
		// The pin's centre must be exactly where it was dropped: on the left border, 4 above the
		// bottom.
		assertEquals(new Point2D2(x, bottom - 4), new Point2D2(pin.getArea().getCenterX(), pin.getArea().getCenterY()), "the pin's centre");
		// drawn there, its left side left of the border down to the action's bottom, and no longer where it was
		assertTrue(PopupItemsWorkTest.darkPixels(view, x - 8, bottom - 7, x - 7, bottom - 1) > 0, "the pin's left side not drawn near the corner");
		// A strip left of the border around the old pin's top edge at y - 7.5, which must now be
		// clear.
		assertEquals(0, PopupItemsWorkTest.darkPixels(view, x - 6, y - 8, x - 1, y - 7), "the pin still drawn where it was");
	}

	@Test
	void entryAndExitPointsGoOnTheLeftAndRightBordersOfAState() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Statemachine Diagram");
		// A composite state, which the entry and exit points are put on.
		JomtPresentation state = OnDiagram.place(view, "CreateCompositeStateMode", 100, 100);
		double y = state.getArea().getCenterY();

		// Entry is clicked exactly on the left border and exit exactly on the right border, both
		// at the state's middle height.
		OnDiagram.drawWith(view, "CreateEntryPointMode", state.getArea().getX(), y, state.getArea().getX(), y);
		OnDiagram.drawWith(view, "CreateExitPointMode", state.getArea().getMaxX(), y, state.getArea().getMaxX(), y);

		List<PseudostateKind> kinds = new ArrayList<>();
		List<Double> centres = new ArrayList<>();
		// Children are read in creation order: entry first, then exit.
		for (Presentation point : ((PresentationContainer) state).getChildren()) {
			kinds.add(((Pseudostate) point.getModel()).getKind());
			centres.add(((JomtPresentation) point).getArea().getCenterX());
		}
		assertEquals(List.of(PseudostateKind.ENTRY_POINT_LITERAL, PseudostateKind.EXIT_POINT_LITERAL), kinds);
		// Each point's centre x must equal the x of the border it was clicked on.
		assertEquals(List.of(state.getArea().getX(), state.getArea().getMaxX()), centres);
	}

	@Test
	void aFreeHandStrokeCancelledByARightClickBeforeTheLeftButtonComesUpDrawsNoLine() throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.choose(view, "SetMode%CreatePolyLineMode");
		Component canvas = ((SwingDiagramView) view).getComponent();
		// Model coordinate 100 converted to canvas pixels, because the events below are dispatched
		// in device coordinates.
		int x = view.getViewTransform().toDeviceCoordX(100);
		int y = view.getViewTransform().toDeviceCoordY(100);
		int left = java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
		// Modifier mask for while both the left and right buttons are held.
		int both = left | java.awt.event.InputEvent.BUTTON3_DOWN_MASK;
		// a stroke begun with the left button, then a right-click while it is held, then the left button let go
		SwingUtilities.invokeAndWait(() -> {
			// Events are sent straight to the canvas on the event thread, with timestamps 10 ms
			// apart.
			long when = System.currentTimeMillis();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, left, x, y, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when + 10, left, x + 100, y + 50, 0, false, MouseEvent.NOBUTTON));
			// The right press reports both buttons down and has its popup trigger flag set.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when + 20, both, x + 100, y + 50, 1, true, MouseEvent.BUTTON3));
			// The right release still reports the left button as held.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 30, left, x + 100, y + 50, 1, false, MouseEvent.BUTTON3));
			// The left release comes last, with no buttons down.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 40, 0, x + 100, y + 50, 1, false, MouseEvent.BUTTON1));
		});
		// Closes any popup the right press opened before the next stroke.
		SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
		// then a stroke drawn to its end, lower down
		OnDiagram.choose(view, "SetMode%CreatePolyLineMode");
		// A stroke from 100, 300 to 200, 350.
		OnDiagram.drag(view, 100, 300, 200, 350);
		// Waits for the second stroke, told apart by its area starting below y 250.
		OnDiagram.waitFor(() -> view.getDiagram().getOwnedElements().stream().anyMatch(e -> e instanceof net.dalvavo.jmodel.PolyLinePresentation
				&& ((net.dalvavo.jmodel.PolyLinePresentation) e).getArea().getY() > 250), "the second stroke drawn");
		// Only one polyline may exist, so the cancelled stroke must have left none.
		assertEquals(1, view.getDiagram().getOwnedElements().stream()
				.filter(e -> e instanceof net.dalvavo.jmodel.PolyLinePresentation).count(), "lines drawn");
	}

	/**
	 * Returns the first region of the diagram's state machine, where the state chart tests expect
	 * new vertices and transitions. It throws if the machine has no region.
	 */
	private static Region region(UMLStateChartDiagram diagram) {
		return diagram.getStateMachine().getRegions().get(0);
	}
}
