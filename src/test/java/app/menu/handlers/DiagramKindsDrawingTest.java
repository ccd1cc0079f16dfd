package app.menu.handlers;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.createAndOpen;
import static net.dalvavo.jomt.OnDiagram.saveAs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each UML diagram kind drawn on with the mouse, from behind the licence check: the diagram
 * created as the project popup creates it and opened as a tab, two elements placed by clicks with
 * an element item of its palette, a drag with a relation item connecting them, and the project
 * saved and opened again with them. On a composite structure diagram the two parts are placed in
 * a structure class drawn and stretched first.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramKindsDrawingTest {

	@BeforeEach
	void newProject() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
	}

	@ParameterizedTest
	@CsvSource({
			"CreateClassDiagramFromPrj, CreateClassMode, CreateAssociationMode, Association,",
			"CreateObjectDiagramFromPrj, CreateObjectMode, CreateLinkObjectMode, InstanceSpecification,",
			"CreatePackageDiagramFromPrj, CreatePackageMode, CreateDependencyMode, Dependency,",
			"CreateUseCaseDiagramFromPrj, CreateUseCaseMode, CreateIncludeMode, Include,",
			"CreateStateChartDiagramFromPrj, CreateCompositeStateMode, CreateTransitionMode, Transition,",
			"CreateActivityDiagramFromPrj, CreateActionStateMode, CreateControlFlowMode, ControlFlow,",
			"CreateSequenceDiagramFromPrj, CreateLifelineMode, CreateMessageMode, Message,",
			"CreateCollaborationDiagramFromPrj, CreateLifelineMode, CreateLinkMode, Connector,",
			"CreateCompositeStructureDiagramFromPrj, CreatePartMode, CreateConnectorMode, Connector, CreateStructureClassMode" })
	void elementsAndARelationPlacedWithThePaletteAreKeptInTheSavedProject(String create, String element, String relation,
			String relationType, String container, @TempDir Path dir) throws Exception {
		DiagramView view = createAndOpen(create);
		UMLDiagram diagram = (UMLDiagram) view.getDiagram();
		List<String> expected = new java.util.ArrayList<>();
		if (container != null) {
			// the elements are placed inside a container, which is first drawn and stretched
			click(view, "SetMode%" + container, 60, 60);
			JomtPresentation outer = (JomtPresentation) diagram.getPresentations().get(0);
			click(view, "SetMode%DefaultSelectionModeCommand", 64, 64);
			drag(view, outer.getArea().getMaxX() + 2, outer.getArea().getMaxY() + 2, 600, 320);
			expected.add(outer.getModel().eClass().getName());
		}
		int before = shapes(diagram.getPresentations()).size();
		// a dialog asking for an element's type is answered with its default button: a new type
		javax.swing.Timer answer = new javax.swing.Timer(200, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isVisible() && ((javax.swing.JDialog) w).getRootPane().getDefaultButton() != null) {
					((javax.swing.JDialog) w).getRootPane().getDefaultButton().doClick();
				}
			}
		});
		answer.start();
		click(view, "SetMode%" + element, 100, 120);
		click(view, "SetMode%" + element, 340, 120);
		answer.stop();
		List<JomtPresentation> placed = shapes(diagram.getPresentations());
		assertEquals(before + 2, placed.size(), element);
		JomtPresentation first = placed.get(before);
		JomtPresentation second = placed.get(before + 1);

		choose(view, "SetMode%" + relation);
		drag(view, centre(first)[0], centre(first)[1] + 20, centre(second)[0], centre(second)[1] + 20);
		List<JomtPresentation> connected = shapes(diagram.getPresentations());
		// a message also starts an execution on each lifeline it joins
		long executions = connected.stream().filter(p -> p.getModel() instanceof org.eclipse.uml2.uml.ExecutionSpecification).count();
		assertEquals(before + 3, connected.size() - executions, relation);
		connected.removeAll(placed);
		EObject connection = connected.get(0).getModel();
		assertNotNull(connection, relation);
		assertEquals(relationType, connection.eClass().getName());

		String path = dir.resolve(element + ProjectFiles.EXTENSION).toString();
		SwingUtilities.invokeAndWait(() -> saveAs(new File(path)));
		ProjectModel opened = new ProjectModel();
		opened.open(path);
		Diagram reopened = (Diagram) opened.modelEvent.getElements().stream()
				.filter(e -> e instanceof Diagram && diagram.eClass() == ((Diagram) e).eClass())
				.findFirst().orElseThrow(() -> new AssertionError("no " + create + " reopened " + opened.modelEvent.getElements().stream().filter(e -> e instanceof Diagram).map(e -> ((EObject) e).eClass().getName()).collect(java.util.stream.Collectors.toList())));
		List<String> shown = new java.util.ArrayList<>();
		for (JomtPresentation p : shapes(reopened.getOwnedElements())) {
			shown.add(p.getModel().eClass().getName());
		}
		expected.addAll(List.of(first.getModel().eClass().getName(), second.getModel().eClass().getName()));
		for (JomtPresentation p : connected) {
			expected.add(p.getModel().eClass().getName());
		}
		assertEquals(expected, shown);
	}

	/** The presentations of model elements on a diagram, each followed by those it holds. */
	private static List<JomtPresentation> shapes(List<?> presentations) {
		List<JomtPresentation> shapes = new java.util.ArrayList<>();
		for (Object p : presentations) {
			if (p instanceof JomtPresentation && ((JomtPresentation) p).getModel() != null) {
				shapes.add((JomtPresentation) p);
			}
			if (p instanceof net.dalvavo.jmodel.PresentationContainer) {
				shapes.addAll(shapes(((net.dalvavo.jmodel.PresentationContainer) p).getChildren()));
			}
		}
		return shapes;
	}

	private static double[] centre(JomtPresentation presentation) {
		return new double[] { presentation.getArea().getCenterX(), presentation.getArea().getY() };
	}

	private static void click(DiagramView view, String command, double x, double y) throws Exception {
		choose(view, command);
		drag(view, x, y, x, y);
	}

	/**
	 * The mouse moved to a diagram point, pressed there, dragged to another and released there, on
	 * the view's canvas.
	 */
	private static void drag(DiagramView view, double x, double y, double toX, double toY) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			ViewTransform t = view.getViewTransform();
			int[] from = { t.toDeviceCoordX(x), t.toDeviceCoordY(y) };
			int[] to = { t.toDeviceCoordX(toX), t.toDeviceCoordY(toY) };
			long when = System.currentTimeMillis();
			dispatch(canvas, new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, when - 10, 0, from[0], from[1], 0, false, MouseEvent.NOBUTTON));
			dispatch(canvas, new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, from[0], from[1], 1, false, MouseEvent.BUTTON1));
			if (from[0] != to[0] || from[1] != to[1]) {
				dispatch(canvas, new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when + 10, InputEvent.BUTTON1_DOWN_MASK, to[0], to[1], 0, false, MouseEvent.NOBUTTON));
			}
			dispatch(canvas, new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, to[0], to[1], 1, false, MouseEvent.BUTTON1));
		});
	}

	private static void dispatch(Component canvas, AWTEvent event) {
		canvas.dispatchEvent(event);
	}
}
