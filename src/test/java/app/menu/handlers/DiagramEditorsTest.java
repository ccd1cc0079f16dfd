package app.menu.handlers;

import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.openEditor;
import static net.dalvavo.jomt.OnDiagram.saveAs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import app.ui.property.AppContext;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jcontrol.CreateClassifierCommand;
import net.dalvavo.jomt.jcontrol.CreateDiagramFromPrjCommand;
import net.dalvavo.jomt.jcontrol.mode.CreateClassMode;
import net.dalvavo.jomt.jview.DiagramView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each UML diagram kind, from behind the licence check: created by the command the project
 * popup's create-diagram item names, opened by the editor chooser as a tab of the main window
 * with its editor's palette, and kept in the saved project.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramEditorsTest {

	private static ProjectModel project;

	@BeforeAll
	static void openProject() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		project = BehindLicence.newProject();
	}

	/** Runs the named diagram creation command on the project's model. */
	private static Diagram create(String command) throws Exception {
		Diagram[] created = new Diagram[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance().createCommand(command);
			create.setDiagramOwner(ModelElementHelper.getRoot());
			// the tree selection the popup would make editable needs the project view
			create.setOpenEditor(false);
			assertEquals(0, CommandManager.getInstance().run(create), command);
			created[0] = create.getDiagram();
		});
		return created[0];
	}

	/** Creates a diagram as {@link #create} does and opens the diagram's editor. */
	private static DiagramView createAndOpen(String command) throws Exception {
		Diagram[] created = { create(command) };
		DiagramView[] view = new DiagramView[1];
		SwingUtilities.invokeAndWait(() -> view[0] = openEditor(created[0]));
		assertNotNull(created[0], command);
		assertNotNull(view[0], command + " opened no editor");
		assertSame(created[0], view[0].getDiagram());
		assertTrue(AppContext.EDITING.getEditorTabs().contains(view[0]), "the editor is no tab of the main window");
		assertNotNull(view[0].getDiagramEditor());
		return view[0];
	}

	private static List<String> palette(DiagramView view) {
		List<String> commands = new ArrayList<>();
		for (java.awt.Component c : ((SwingDiagramView) view).getToolBar().getComponents()) {
			if (c instanceof AbstractButton) {
				commands.add(((AbstractButton) c).getActionCommand());
			}
		}
		return commands;
	}

	@Test
	void eachDiagramKindOpensAsATabWithItsPalette() throws Exception {
		String[][] kinds = {
				{ "CreateClassDiagramFromPrj", "SetMode%CreateClassMode" },
				{ "CreateObjectDiagramFromPrj", "SetMode%CreateObjectMode" },
				{ "CreatePackageDiagramFromPrj", "SetMode%CreatePackageMode" },
				{ "CreateUseCaseDiagramFromPrj", "SetMode%CreateUseCaseMode" },
				{ "CreateStateChartDiagramFromPrj", "SetMode%CreateCompositeStateMode" },
				{ "CreateActivityDiagramFromPrj", "SetMode%CreateActionStateMode" },
				{ "CreateSequenceDiagramFromPrj", "SetMode%CreateLifelineMode" },
				{ "CreateCollaborationDiagramFromPrj", "SetMode%CreateLifelineMode" },
				{ "CreateCompositeStructureDiagramFromPrj", "SetMode%CreateStructureClassMode" } };
		for (String[] kind : kinds) {
			DiagramView view = createAndOpen(kind[0]);
			assertTrue(palette(view).contains(kind[1]), kind[0] + ": " + palette(view));
		}
	}

	/** The class palette item's own presentation and command, placed where the canvas would be clicked. */
	private static final class ClassItem extends CreateClassMode {
		void place(Diagram diagram, double x, double y) {
			CreateClassifierCommand command = createClassifierCommand();
			LabelPresentation presentation = createPresentation();
			presentation.setLocation(new Point2D2(x, y));
			command.setPresentation(presentation);
			command.setDiagram((net.dalvavo.jmodel.UMLDiagram) diagram);
			assertEquals(0, CommandManager.getInstance().run(command));
		}
	}

	@Test
	void classPlacedOnAClassDiagramIsMovedAndKeptInTheSavedProject(@TempDir Path dir) throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		org.eclipse.uml2.uml.Package model = ModelElementHelper.getRoot();
		int types = model.getOwnedTypes().size();
		SwingUtilities.invokeAndWait(() -> new ClassItem().place(view.getDiagram(), 100, 100));
		Diagram diagram = view.getDiagram();
		assertEquals(1, ((net.dalvavo.jmodel.UMLDiagram) diagram).getPresentations().size());
		assertEquals(types + 1, model.getOwnedTypes().size());

		// moved as the move mode moves it at the end of a drag
		net.dalvavo.jmodel.JomtPresentation placed = (net.dalvavo.jmodel.JomtPresentation) ((net.dalvavo.jmodel.UMLDiagram) diagram).getPresentations().get(0);
		SwingUtilities.invokeAndWait(() -> {
			net.dalvavo.jomt.jcontrol.MoveCommand move = new net.dalvavo.jomt.jcontrol.MoveCommand();
			move.setElements(List.of(placed));
			move.setMoveVector(new net.dalvavo.golf.geom2D.Offset(50, 30));
			assertEquals(0, CommandManager.getInstance().run(move));
		});
		assertEquals(150.0, placed.getLocation().getX());
		assertEquals(130.0, placed.getLocation().getY());

		String path = dir.resolve("diagrams" + ProjectFiles.EXTENSION).toString();
		SwingUtilities.invokeAndWait(() -> saveAs(new java.io.File(path)));
		ProjectModel opened = new ProjectModel();
		opened.open(path);
		Diagram reopened = (Diagram) opened.modelEvent.getElements().stream().filter(
				e -> e instanceof net.dalvavo.jmodel.UMLClassDiagram && !((Diagram) e).getOwnedElements().isEmpty())
				.findFirst().orElseThrow(() -> new AssertionError("no class diagram with its presentation reopened"));
		net.dalvavo.jmodel.JomtPresentation shape = (net.dalvavo.jmodel.JomtPresentation) reopened.getOwnedElements().get(0);
		// model, diagram and shape in the one project file
		assertSame(reopened.eResource(), shape.eResource());
		assertTrue(shape.getModelElement() instanceof org.eclipse.uml2.uml.Class);
		assertSame(reopened.eResource(), ((org.eclipse.emf.ecore.EObject) shape.getModelElement()).eResource());
	}

	@Test
	void undoTakesBackAPlacedClass() throws Exception {
		net.dalvavo.jmodel.UMLDiagram diagram = (net.dalvavo.jmodel.UMLDiagram) create("CreateClassDiagramFromPrj");
		int types = ModelElementHelper.getRoot().getOwnedTypes().size();
		SwingUtilities.invokeAndWait(() -> new ClassItem().place(diagram, 40, 40));
		assertEquals(types + 1, ModelElementHelper.getRoot().getOwnedTypes().size());
		SwingUtilities.invokeAndWait(() -> assertEquals(0, CommandManager.getInstance().run(CommandManager.getInstance().createCommand("Undo"))));
		assertEquals(types, ModelElementHelper.getRoot().getOwnedTypes().size());
		assertEquals(0, diagram.getPresentations().size());
	}

	/** Clicks the palette item that runs the command, as the user does. */
	private static void choose(DiagramView view, String command) {
		for (java.awt.Component c : ((SwingDiagramView) view).getToolBar().getComponents()) {
			if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) {
				((AbstractButton) c).doClick();
				return;
			}
		}
		throw new AssertionError(command + " not in the palette " + palette(view));
	}

	@Test
	void classPlacedByAClickWithTheClassPaletteItem() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		int types = ModelElementHelper.getRoot().getOwnedTypes().size();
		SwingUtilities.invokeAndWait(() -> choose(view, "SetMode%CreateClassMode"));
		drag(view, 120, 80, 120, 80);
		net.dalvavo.jmodel.UMLDiagram diagram = (net.dalvavo.jmodel.UMLDiagram) view.getDiagram();
		assertEquals(1, diagram.getPresentations().size());
		assertEquals(types + 1, ModelElementHelper.getRoot().getOwnedTypes().size());
		net.dalvavo.jmodel.JomtPresentation placed = (net.dalvavo.jmodel.JomtPresentation) diagram.getPresentations().get(0);
		assertTrue(placed.getArea().contains(121, 81), placed.getArea().toString());
		assertEquals(1, ((SwingDiagramView) view).getComponent().getItems().size());
	}

	@Test
	void classDraggedWithTheMouseIsMoved() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		SwingUtilities.invokeAndWait(() -> new ClassItem().place(view.getDiagram(), 100, 100));
		net.dalvavo.jmodel.JomtPresentation placed = (net.dalvavo.jmodel.JomtPresentation) ((net.dalvavo.jmodel.UMLDiagram) view.getDiagram()).getPresentations().get(0);
		drag(view, 110, 110, 160, 140);
		assertEquals(150.0, placed.getLocation().getX());
		assertEquals(130.0, placed.getLocation().getY());
	}

	@Test
	void classClickedIsSelectedAndResizedByItsCornerHandle() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		SwingUtilities.invokeAndWait(() -> new ClassItem().place(view.getDiagram(), 100, 100));
		net.dalvavo.jmodel.JomtPresentation placed = (net.dalvavo.jmodel.JomtPresentation) ((net.dalvavo.jmodel.UMLDiagram) view.getDiagram()).getPresentations().get(0);
		drag(view, 110, 110, 110, 110);
		assertEquals(List.of(placed), List.of(view.getSelectedDiagramElements()));
		net.dalvavo.golf.geom2D.Area before = placed.getArea();
		// the handle on the bottom right corner, just outside the class
		drag(view, before.getMaxX() + 2, before.getMaxY() + 2, before.getMaxX() + 202, before.getMaxY() + 152);
		// the corner goes where the handle is let go, the opposite corner stays
		assertEquals(before.getMaxX() + 202, placed.getArea().getMaxX(), 1.0);
		assertEquals(before.getMaxY() + 152, placed.getArea().getMaxY(), 1.0);
		assertEquals(before.getX(), placed.getArea().getX(), 0.01);
		assertEquals(before.getY(), placed.getArea().getY(), 0.01);
	}

	@Test
	void bendPointOfAnAssociationDraggedWithTheMouseReshapesItUntilUndone() throws Exception {
		// a project of its own: a project saved and reopened by another test leaves the session on that one
		project = BehindLicence.newProject();
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		net.dalvavo.jmodel.UMLDiagram diagram = (net.dalvavo.jmodel.UMLDiagram) view.getDiagram();
		SwingUtilities.invokeAndWait(() -> new ClassItem().place(diagram, 100, 100));
		SwingUtilities.invokeAndWait(() -> new ClassItem().place(diagram, 400, 100));
		net.dalvavo.golf.geom2D.Area first = ((net.dalvavo.jmodel.JomtPresentation) diagram.getPresentations().get(0)).getArea();
		net.dalvavo.golf.geom2D.Area second = ((net.dalvavo.jmodel.JomtPresentation) diagram.getPresentations().get(1)).getArea();
		// a click on one class, a click on empty space for a bend point, a click on the other
		SwingUtilities.invokeAndWait(() -> choose(view, "SetMode%CreateAssociationMode"));
		drag(view, first.getCenterX(), first.getCenterY(), first.getCenterX(), first.getCenterY());
		drag(view, 250, 300, 250, 300);
		drag(view, second.getCenterX(), second.getCenterY(), second.getCenterX(), second.getCenterY());
		net.dalvavo.jmodel.BinaryRelationPresentation association = (net.dalvavo.jmodel.BinaryRelationPresentation) diagram.getPresentations().stream()
				.filter(p -> p instanceof net.dalvavo.jmodel.BinaryRelationPresentation).findFirst().orElseThrow();
		assertEquals(List.of(new Point2D2(250, 300)), new ArrayList<>(association.getBendPoints()));

		SwingUtilities.invokeAndWait(() -> choose(view, "SetMode%DefaultSelectionModeCommand"));
		drag(view, 250, 300, 250, 360);
		assertEquals(List.of(new Point2D2(250, 360)), new ArrayList<>(association.getBendPoints()));
		SwingUtilities.invokeAndWait(() -> assertEquals(0, CommandManager.getInstance().run(CommandManager.getInstance().createCommand("Undo"))));
		assertEquals(List.of(new Point2D2(250, 300)), new ArrayList<>(association.getBendPoints()));
	}

	@Test
	void theOldestEditorClosesWhenMoreThanTheSettingAreOpen() throws Exception {
		int limit = app.ui.property.AppSettings.store.getInt("basic.max_opened_editor");
		app.ui.property.AppSettings.store.put("basic.max_opened_editor", 2);
		try {
			DiagramView oldest = createAndOpen("CreateClassDiagramFromPrj");
			DiagramView second = createAndOpen("CreateClassDiagramFromPrj");
			DiagramView third = createAndOpen("CreateClassDiagramFromPrj");
			List<?> tabs = AppContext.EDITING.getEditorTabs();
			assertTrue(tabs.contains(second) && tabs.contains(third), tabs.toString());
			assertTrue(!tabs.contains(oldest), tabs.toString());
		} finally {
			app.ui.property.AppSettings.store.put("basic.max_opened_editor", limit);
		}
	}
}
