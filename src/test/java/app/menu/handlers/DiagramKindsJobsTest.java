/*
 * Tests that drive the diagram editor as a user would: a palette mode is chosen through OnDiagram,
 * mouse drags are sent to the canvas, and then the model behind the new presentations and the
 * pixels of the rendered canvas are checked. Each test begins with a fresh project in batch error
 * mode, and each opens its own diagram. Many tests pick presentations by their index in shapes
 * order, which lists a shape and then the shapes it holds, so the order in which things are placed
 * matters. The private helpers walk presentations, sample canvas pixels, answer type dialogs on a
 * timer and build a common sequence-diagram starting point.
 */
package app.menu.handlers;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.createAndOpen;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.drawWith;
import static net.dalvavo.jomt.OnDiagram.paletteItems;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.State;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Drawing on the sequence, communication, composite structure, activity and state machine
 * diagrams from behind the licence check, with palette clicks and the mouse on the canvas, reading
 * the model and the canvas's pixels.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramKindsJobsTest {

	/**
	 * Runs before every test, so no test sees elements or diagrams left by another.
	 */
	@BeforeEach
	void newProject() throws Exception {
		// Batch mode is set first; one test turns it off to see a refusal shown in a dialog, and
		// this line sets it back for the next test.
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
	}

	@Test
	void aSequenceDiagramsLifelinesHangTheirLinesAndAMessageDragLeavesTheViewWhereItIs() throws Exception {
		DiagramView view = createAndOpen("CreateSequenceDiagramFromPrj");
		// Two lifelines at diagram x 100 and 300, each placed by a zero-length drag, which acts as
		// a click.
		click(view, "SetMode%CreateLifelineMode", 100, 60);
		click(view, "SetMode%CreateLifelineMode", 300, 60);
		JomtPresentation first = shapes(view).get(0);
		double x = first.getArea().getCenterX();
		// Samples the canvas straight down from 10 to 200 units below the head's bottom edge, at
		// the head's centre x.
		assertTrue(drawn(view, x, first.getArea().getMaxY() + 10, x, first.getArea().getMaxY() + 200), "no line below the lifeline");
		choose(view, "SetMode%CreateMessageMode");
		// At y 150 this runs from the first lifeline's line at x 150 to the second's at x 350.
		drag(view, 150, 150, 350, 150);
		assertTrue(shapes(view).stream().anyMatch(p -> p.getModel() instanceof Message), "no message between the lifelines");
		choose(view, "SetMode%CreateReturnMessageMode");
		drag(view, 350, 170, 150, 170);
		// The first lifeline was placed at x 100, so its left edge still maps to device x 100 only
		// if the return-message drag left the transform as it was.
		assertEquals(100, view.getViewTransform().toDeviceCoordX(first.getArea().getX()), "the view moved");
		choose(view, "SetMode%DefaultSelectionModeCommand");
		// A selection drag on empty canvas, below the messages.
		drag(view, 150, 400, 350, 450);
		assertEquals(100, view.getViewTransform().toDeviceCoordX(first.getArea().getX()), "a drag on the canvas panned the view");
	}

	@Test
	void aRubberBandOnAClassDiagramSelectsTheBoxesItCovers() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		click(view, "SetMode%CreateClassMode", 100, 100);
		click(view, "SetMode%CreateClassMode", 300, 100);
		choose(view, "SetMode%DefaultSelectionModeCommand");
		// The rubber band from (60, 60) to (500, 300) covers both boxes placed at x 100 and 300, y
		// 100.
		drag(view, 60, 60, 500, 300);
		// Both the selection's contents and their order must match shapes order.
		assertEquals(List.of(shapes(view).get(0), shapes(view).get(1)), List.of(view.getSelectedDiagramElements()));
		// The middle-button drag is built by hand with BUTTON2 rather than through OnDiagram.drag,
		// and it is dispatched on the event dispatch thread.
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			int mask = InputEvent.BUTTON2_DOWN_MASK;
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 1, mask, 400, 400, 1, false, MouseEvent.BUTTON2));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 2, mask, 450, 400, 0, false, MouseEvent.NOBUTTON));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 3, 0, 450, 400, 1, false, MouseEvent.BUTTON2));
		});
		// The check reads the device x that diagram x 100 maps to after the 50-pixel middle-button
		// drag.
		assertEquals(150, view.getViewTransform().toDeviceCoordX(100), "a middle-button drag does not pan");
	}

	@Test
	void aMessageClickedOnALinkIsSentOverItAndDrawnBesideIt() throws Exception {
		DiagramView view = createAndOpen("CreateCollaborationDiagramFromPrj");
		click(view, "SetMode%CreateLifelineMode", 100, 100);
		click(view, "SetMode%CreateLifelineMode", 400, 100);
		choose(view, "SetMode%CreateLinkMode");
		// The link is dragged between points 50 right and 20 below each lifeline's placement
		// point.
		drag(view, 150, 120, 450, 120);
		// Index 2 follows the two lifelines in shapes order.
		ConnectorPresentation link = (ConnectorPresentation) shapes(view).get(2);
		double x = link.getArea().getCenterX();
		double y = link.getArea().getCenterY();
		// The message mode is chosen and clicked at the link's centre, and then a second
		// zero-length drag follows 30 units below.
		click(view, "SetMode%CreateMessageCLMode", x, y);
		drag(view, x, y + 30, x, y + 30);
		CommunicationMessagePresentation message = (CommunicationMessagePresentation) shapes(view).get(3);
		// The message must be sent over the very connector drawn by the link mode.
		assertEquals(link.getModel(), ((Message) message.getModel()).getConnector());
		// The arrow may be drawn above or below the link, so either band 20 units away counts.
		assertTrue(drawn(view, x + 5, y - 20, x + 25, y - 20) || drawn(view, x + 5, y + 20, x + 25, y + 20), "no arrow beside the link");
	}

	@Test
	void aConnectorBetweenTwoPartsIsDrawnOverTheirClass() throws Exception {
		DiagramView view = createAndOpen("CreateCompositeStructureDiagramFromPrj");
		// The structure class is placed first; its handle just outside the bottom-right corner is
		// then dragged to (600, 320) so that both parts at x 100 and 340 fall inside it.
		click(view, "SetMode%CreateStructureClassMode", 60, 60);
		JomtPresentation outer = shapes(view).get(0);
		click(view, "SetMode%DefaultSelectionModeCommand", 64, 64);
		drag(view, outer.getArea().getMaxX() + 2, outer.getArea().getMaxY() + 2, 600, 320);
		// Part creation may ask for a type, and this timer answers with the default button until
		// it is stopped.
		Timer newType = answerDialogs();
		for (double x : new double[] { 100, 340 }) {
			choose(view, "SetMode%CreatePartMode");
			// A one-unit drag places the part, at y 120 for both parts.
			drag(view, x, 120, x + 1, 121);
		}
		newType.stop();
		// Index 0 is the structure class, and the two parts held in it follow it in shapes order.
		JomtPresentation one = shapes(view).get(1);
		JomtPresentation other = shapes(view).get(2);
		choose(view, "SetMode%CreateConnectorMode");
		drag(view, one.getArea().getCenterX(), one.getArea().getCenterY(), other.getArea().getCenterX(), other.getArea().getCenterY());
		// The connector is the fourth shape, listed after the parts inside the class.
		assertTrue(shapes(view).get(3).getModel() instanceof Connector);
		double y = one.getArea().getCenterY();
		// The line is sampled at the height of the first part's centre, from 20 right of the first
		// part to 20 left of the second.
		assertTrue(drawn(view, one.getArea().getMaxX() + 20, y, other.getArea().getX() - 20, y), "no line between the parts");
	}

	@Test
	void aLaneOverAnActionIsLaidOutAtTheOriginAndALaneAcrossItCrossesItBothHeadersShown() throws Exception {
		DiagramView view = createAndOpen("CreateActivityDiagramFromPrj");
		// The action comes first, so the lane placed after it is at index 1 and the row at index
		// 2.
		click(view, "SetMode%CreateActionStateMode", 300, 200);
		click(view, "SetMode%CreateActivityPartitionMode", 100, 60);
		ActivityPartitionPresentation lane = (ActivityPartitionPresentation) shapes(view).get(1);
		click(view, "SetMode%CreateHorizontalActivityPartitionMode", 200, 400);
		ActivityPartitionPresentation row = (ActivityPartitionPresentation) shapes(view).get(2);

		// The lane sits at x 0 and one unit above y 0, wherever it was clicked.
		assertEquals(List.of(0.0, -lane.getUnit()), List.of(lane.getX(), lane.getY()));
		// The row takes the mirrored place: one unit left of x 0, at y 0.
		assertEquals(List.of(-lane.getUnit(), 0.0), List.of(row.getX(), row.getY()), "the row does not cross the lane");
		// The lane's header is sampled along its top edge, and the row's along its left edge from
		// 5 to 50 units down.
		assertTrue(drawn(view, 10, lane.getY(), 100, lane.getY()) && drawn(view, row.getX(), row.getY() + 5, row.getX(), row.getY() + 50), "a header is not drawn");
	}

	@Test
	void anActionPlacedInALaneIsANodeOfItsPartition() throws Exception {
		DiagramView view = createAndOpen("CreateActivityDiagramFromPrj");
		click(view, "SetMode%CreateActivityPartitionMode", 100, 60);
		ActivityPartitionPresentation lane = (ActivityPartitionPresentation) shapes(view).get(0);

		// The action goes at the lane's centre x, one unit plus 40 below the lane's top, which is
		// inside the lane.
		drawWith(view, "CreateActionStateMode", lane.getArea().getCenterX(), lane.getY() + lane.getUnit() + 40, lane.getArea().getCenterX(), lane.getY() + lane.getUnit() + 40);

		// The search uses all(), so the action is found wherever the diagram holds its
		// presentation.
		List<Object> actions = all(view).stream().filter(p -> p.getModel() instanceof OpaqueAction).map(p -> (Object) p.getModel()).toList();
		assertEquals(1, actions.size());
		// The partition's node list must hold exactly this one action.
		assertEquals(actions, ((ActivityPartition) lane.getModel()).getNodes());
	}

	@Test
	void aPartitionOnADiagramWithAnActionLeavesItShownAndASecondIsRefusedInWords() throws Exception {
		// Without batch mode the refusal is shown in a dialog that this test reads.
		ErrorReporter.setBatchMode(false);
		DiagramView view = createAndOpen("CreateActivityDiagramFromPrj");
		click(view, "SetMode%CreateActionStateMode", 300, 100);
		JomtPresentation action = shapes(view).get(0);
		click(view, "SetMode%CreateActivityPartitionMode", 100, 100);
		// A one-slot array carries the message out of the answering thread; join below makes the
		// write visible here.
		Object[] said = new Object[1];
		// The thread starts before the second click and waits in shownDialog for the dialog the
		// click raises. It then reads the option pane's message and closes the dialog on the event
		// dispatch thread.
		Thread answer = new Thread(() -> {
			try {
				JDialog dialog = OnDiagram.shownDialog();
				said[0] = OnDiagram.find(dialog, JOptionPane.class, p -> true).getMessage();
				SwingUtilities.invokeLater(dialog::dispose);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		answer.start();

		click(view, "SetMode%CreateActivityPartitionMode", 600, 100);
		answer.join();

		assertEquals("A partition cannot be drawn across the partitions already on the diagram.", said[0]);
		// Only the action and the first lane remain; the refused partition adds no shape.
		assertEquals(2, shapes(view).size());
		double y = action.getArea().getMaxY();
		// The action's bottom edge, sampled 5 units in from each end, must still show through the
		// lane.
		assertTrue(drawn(view, action.getArea().getX() + 5, y, action.getArea().getMaxX() - 5, y), "the lane hides the action");
	}

	@Test
	void theStateItemPlacesASimpleState() throws Exception {
		DiagramView view = createAndOpen("CreateStateChartDiagramFromPrj");
		// The palette button is found by its tooltip, and its action command is chosen as the
		// mode.
		AbstractButton state = paletteItems(view).stream().filter(b -> "State".equals(b.getToolTipText())).findFirst().orElseThrow();
		choose(view, state.getActionCommand());
		drag(view, 100, 100, 100, 100);
		assertTrue(((State) shapes(view).get(0).getModel()).isSimple());
	}

	@ParameterizedTest
	@CsvSource({ "CreateCreateMessageMode, 150, 300, 550, 300, Message",
			"CreateCombinedFragmentMode, 50, 240, 400, 300, CombinedFragment",
			"CreateInteractionUseMode, 50, 240, 400, 280, InteractionUse",
			"CreateStateInvariantMode, 150, 260, 150, 260, StateInvariant",
			"CreateDestroyMessageMode, 150, 260, 350, 260, Message",
			"CreateTerminationMode, 350, 260, 350, 260, DestructionOccurrenceSpecification",
			"CreateDurationConstraintMode, 250, 150, 250, 200, DurationConstraint",
			"CreateReturnMessageMode, 350, 165, 350, 165, Message",
			"CreateTimeConstraintMode, 250, 150, 250, 150, TimeConstraint" })
	void aSequenceItemPutsItsElementOnTheCanvas(String mode, double x, double y, double toX, double toY, String type) throws Exception {
		// three lifelines (lines at x 150, 350, 550), a call at y 150 and an asynchronous message at y 200 from the first to the second
		DiagramView view = lifelinesAndACall(100, 300, 500);
		// A second, asynchronous message at y 200 gives the items under test a later message to
		// attach to.
		choose(view, "SetMode%CreateAsynMessageMode");
		drag(view, 150, 200, 350, 200);
		// A snapshot of every presentation before the item is used; only what the item adds is
		// checked.
		List<JomtPresentation> before = all(view);

		drawWith(view, mode, x, y, toX, toY);

		List<JomtPresentation> placed = all(view);
		placed.removeAll(before);
		// An item may add more than one presentation, so only those of the expected model type are
		// kept; exactly one must remain.
		placed.removeIf(p -> !type.equals(p.getModel().eClass().getName()));
		assertEquals(1, placed.size(), mode + " placed " + placed);
		String name = placed.get(0).getModel() instanceof NamedElement ? ((NamedElement) placed.get(0).getModel()).getName() : null;
		// A generated name, if any, must not contain a dot.
		assertTrue(name == null || !name.contains("."), "named " + name);
		for (JomtPresentation shown : all(view)) {
			// The new presentation and every lifeline must each have a PresentationItem among the
			// view's items.
			if (shown == placed.get(0) || shown instanceof LifelinePresentation) {
				assertTrue(view.getItems().stream().anyMatch(i -> i instanceof PresentationItem && ((PresentationItem) i).getPresentation() == shown),
						shown + " is not on the canvas");
			}
		}
	}

	@Test
	void aMessageRunsLevelBetweenTheLinesOfItsLifelinesAfterAFragmentCoversThem() throws Exception {
		DiagramView view = lifelinesAndACall(100, 300);
		choose(view, "SetMode%CreateCombinedFragmentMode");
		// The fragment from (50, 200) to (400, 300) covers both lifelines below the call at y 150.
		drag(view, 50, 200, 400, 300);

		// Near the head of the call, pixels at y 149 to 151 must be dark while those from y 153 to
		// 170 must not be, so the line stays at y 150.
		assertTrue(drawn(view, 340, 149, 340, 151) && !drawn(view, 320, 153, 320, 170), "the message does not run level");
		// Both lifelines' lines at x 150 and 350 must still be drawn below the fragment, from y
		// 310 to 370.
		assertTrue(drawn(view, 150, 310, 150, 370) && drawn(view, 350, 310, 350, 370), "a lifeline's line moved");
	}

	@Test
	void anInteractionUseKeepsTheSizeItIsDraggedTo() throws Exception {
		DiagramView view = lifelinesAndACall(100, 300);
		// The drag runs from (50, 200) to (400, 300).
		drawWith(view, "CreateInteractionUseMode", 50, 200, 400, 300);

		JomtPresentation use = all(view).stream().filter(p -> p.getModel() instanceof InteractionUse).findFirst().orElseThrow();
		// The area must be exactly the dragged rectangle: origin (50, 200), width 400 − 50 = 350
		// and height 300 − 200 = 100.
		assertEquals(List.of(50.0, 200.0, 350.0, 100.0), List.of(use.getArea().getX(), use.getArea().getY(), use.getArea().getWidth(), use.getArea().getHeight()));
		// The right edge at x 400 and the bottom edge at y 300 are sampled.
		assertTrue(drawn(view, 400, 220, 400, 280) && drawn(view, 200, 300, 250, 300), "the frame is not drawn where it was dragged");
	}

	/** A new sequence diagram with lifelines placed at the x (their lines 50 to the right) and a call at y 150 from the first to the second. */
	private static DiagramView lifelinesAndACall(double... xs) throws Exception {
		// At least two x values are needed, since the call joins the first two lifelines.
		DiagramView view = createAndOpen("CreateSequenceDiagramFromPrj");
		for (double x : xs) {
			click(view, "SetMode%CreateLifelineMode", x, 60);
		}
		choose(view, "SetMode%CreateMessageMode");
		// Each lifeline's line is 50 right of its placement x, so with 100 and 300 the call runs
		// from x 150 to x 350.
		drag(view, xs[0] + 50, 150, xs[1] + 50, 150);
		return view;
	}

	/** The presentations of model elements on the diagram, however deep. */
	private static List<JomtPresentation> all(DiagramView view) {
		List<JomtPresentation> all = new ArrayList<>();
		// eAllContents reaches every level of containment under the diagram, not just
		// PresentationContainer children; presentations with no model are skipped.
		view.getDiagram().eAllContents().forEachRemaining(p -> {
			if (p instanceof JomtPresentation && ((JomtPresentation) p).getModel() != null) {
				all.add((JomtPresentation) p);
			}
		});
		return all;
	}

	private static void click(DiagramView view, String command, double x, double y) throws Exception {
		choose(view, command);
		drag(view, x, y, x, y);
	}

	/** Answers a dialog that asks for an element's type with its default button: a new type. */
	private static Timer answerDialogs() {
		// The timer fires on the event dispatch thread every 200 ms and clicks the default button
		// of each visible dialog that has one. The caller must stop it, or it goes on answering
		// later dialogs.
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getRootPane().getDefaultButton() != null) {
					((JDialog) w).getRootPane().getDefaultButton().doClick();
				}
			}
		});
		answer.start();
		return answer;
	}

	/** The presentations on the diagram, each followed by those it holds. */
	private static List<JomtPresentation> shapes(DiagramView view) {
		List<JomtPresentation> shapes = new ArrayList<>();
		// The walk starts at the diagram's owned elements and is depth-first.
		collect(view.getDiagram().getOwnedElements(), shapes);
		return shapes;
	}

	private static void collect(List<?> presentations, List<JomtPresentation> shapes) {
		for (Object p : presentations) {
			// A presentation with no model element is left out, but its children are still walked.
			if (p instanceof JomtPresentation && ((JomtPresentation) p).getModel() != null) {
				shapes.add((JomtPresentation) p);
			}
			if (p instanceof PresentationContainer) {
				collect(((PresentationContainer) p).getChildren(), shapes);
			}
		}
	}

	/** Whether the canvas shows a dark pixel on the line between the two diagram points. */
	static boolean drawn(DiagramView view, double x, double y, double toX, double toY) throws Exception {
		// The canvas is rendered to an image, and the diagram points are mapped to device pixels
		// through the current view transform.
		BufferedImage image = OnDiagram.canvasImage(view);
		ViewTransform t = view.getViewTransform();
		// The segment is sampled in steps of a hundredth of its length, from one end to the other.
		for (double s = 0; s <= 1; s += 0.01) {
			int px = t.toDeviceCoordX(x + (toX - x) * s);
			int py = t.toDeviceCoordY(y + (toY - y) * s);
			// Points off the image are skipped. A pixel counts as dark when its lowest byte, the
			// blue channel, is below 128.
			if (px >= 0 && py >= 0 && px < image.getWidth() && py < image.getHeight() && (image.getRGB(px, py) & 0xff) < 128) {
				return true;
			}
		}
		return false;
	}
}
