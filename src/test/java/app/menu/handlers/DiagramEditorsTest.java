package app.menu.handlers;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.menu;
import static net.dalvavo.jomt.OnDiagram.newDiagram;
import static net.dalvavo.jomt.OnDiagram.paletteItems;
import static net.dalvavo.jomt.OnDiagram.place;
import static net.dalvavo.jomt.OnDiagram.saveAs;
import static org.junit.jupiter.api.Assertions.assertEquals;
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
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.DiagramView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each UML diagram kind, from behind the licence check: created with the project popup's
 * create-diagram item, opened as a tab of the main window with its editor's palette, drawn on with
 * the mouse, and kept in the saved project.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramEditorsTest {

	@BeforeAll
	static void openProject() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
	}

	/** Creates the diagram with the model's popup item; its editor is a tab of the main window. */
	private static DiagramView createAndOpen(String item) throws Exception {
		DiagramView view = newDiagram(item);
		assertTrue(AppContext.EDITING.getEditorTabs().contains(view), "the editor is no tab of the main window");
		return view;
	}

	private static List<String> palette(DiagramView view) {
		List<String> commands = new ArrayList<>();
		for (AbstractButton c : paletteItems(view)) {
			commands.add(c.getActionCommand());
		}
		return commands;
	}

	@Test
	void eachDiagramKindOpensAsATabWithItsPalette() throws Exception {
		String[][] kinds = {
				{ "Create Class Diagram", "SetMode%CreateClassMode" },
				{ "Create Object Diagram", "SetMode%CreateObjectMode" },
				{ "Create Package Diagram", "SetMode%CreatePackageMode" },
				{ "Create Use Case Diagram", "SetMode%CreateUseCaseMode" },
				{ "Create Statemachine Diagram", "SetMode%CreateCompositeStateMode" },
				{ "Create Activity Diagram", "SetMode%CreateActionStateMode" },
				{ "Create Sequence Diagram", "SetMode%CreateLifelineMode" },
				{ "Create Communication Diagram", "SetMode%CreateLifelineMode" },
				{ "Create Composite Structure Diagram", "SetMode%CreateStructureClassMode" } };
		for (String[] kind : kinds) {
			DiagramView view = createAndOpen(kind[0]);
			assertTrue(palette(view).contains(kind[1]), kind[0] + ": " + palette(view));
		}
	}

	@Test
	void classPlacedWithThePaletteDraggedUndoneAndKeptInTheSavedProject(@TempDir Path dir) throws Exception {
		DiagramView view = createAndOpen("Create Class Diagram");
		org.eclipse.uml2.uml.Package model = ModelElementHelper.getRoot();
		int types = model.getOwnedTypes().size();
		JomtPresentation placed = place(view, "CreateClassMode", 120, 80);
		assertEquals(types + 1, model.getOwnedTypes().size());
		assertTrue(placed.getArea().contains(121, 81), placed.getArea().toString());
		assertEquals(1, ((SwingDiagramView) view).getComponent().getItems().size());

		drag(view, placed.getArea().getX() + 10, placed.getArea().getY() + 10, placed.getArea().getX() + 60, placed.getArea().getY() + 40);
		assertEquals(new Point2D2(170, 110), placed.getLocation());
		menu("Undo");
		assertEquals(new Point2D2(120, 80), placed.getLocation());
		menu("Undo");
		assertEquals(types, model.getOwnedTypes().size());
		menu("Redo");
		assertEquals(types + 1, model.getOwnedTypes().size());

		String path = dir.resolve("diagrams" + ProjectFiles.EXTENSION).toString();
		SwingUtilities.invokeAndWait(() -> saveAs(new java.io.File(path)));
		ProjectModel opened = new ProjectModel();
		opened.open(path);
		Diagram reopened = (Diagram) opened.modelEvent.getElements().stream().filter(
				e -> e instanceof net.dalvavo.jmodel.UMLClassDiagram && !((Diagram) e).getOwnedElements().isEmpty())
				.findFirst().orElseThrow(() -> new AssertionError("no class diagram with its presentation reopened"));
		JomtPresentation shape = (JomtPresentation) reopened.getOwnedElements().get(0);
		// model, diagram and shape in the one project file
		assertSame(reopened.eResource(), shape.eResource());
		assertTrue(shape.getModelElement() instanceof org.eclipse.uml2.uml.Class);
		assertSame(reopened.eResource(), shape.getModelElement().eResource());
	}

	@Test
	void classClickedIsSelectedAndResizedByItsCornerHandle() throws Exception {
		DiagramView view = createAndOpen("Create Class Diagram");
		JomtPresentation placed = place(view, "CreateClassMode", 100, 100);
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
		BehindLicence.newProject();
		DiagramView view = createAndOpen("Create Class Diagram");
		UMLDiagram diagram = (UMLDiagram) view.getDiagram();
		net.dalvavo.golf.geom2D.Area first = ((JomtPresentation) place(view, "CreateClassMode", 100, 100)).getArea();
		net.dalvavo.golf.geom2D.Area second = ((JomtPresentation) place(view, "CreateClassMode", 400, 100)).getArea();
		// a click on one class, a click on empty space for a bend point, a click on the other
		choose(view, "SetMode%CreateAssociationMode");
		drag(view, first.getCenterX(), first.getCenterY(), first.getCenterX(), first.getCenterY());
		drag(view, 250, 300, 250, 300);
		drag(view, second.getCenterX(), second.getCenterY(), second.getCenterX(), second.getCenterY());
		net.dalvavo.jmodel.BinaryRelationPresentation association = (net.dalvavo.jmodel.BinaryRelationPresentation) diagram.getPresentations().stream()
				.filter(p -> p instanceof net.dalvavo.jmodel.BinaryRelationPresentation).findFirst().orElseThrow();
		assertEquals(List.of(new Point2D2(250, 300)), new ArrayList<>(association.getBendPoints()));

		choose(view, "SetMode%DefaultSelectionModeCommand");
		drag(view, 250, 300, 250, 360);
		assertEquals(List.of(new Point2D2(250, 360)), new ArrayList<>(association.getBendPoints()));
		menu("Undo");
		assertEquals(List.of(new Point2D2(250, 300)), new ArrayList<>(association.getBendPoints()));
	}

	@Test
	void theOldestEditorClosesWhenMoreThanTheSettingAreOpen() throws Exception {
		// the setting as the settings file holds it (no dialog edits it)
		int limit = app.ui.property.AppSettings.store.getInt("basic.max_opened_editor");
		app.ui.property.AppSettings.store.put("basic.max_opened_editor", 2);
		try {
			DiagramView oldest = createAndOpen("Create Class Diagram");
			DiagramView second = createAndOpen("Create Class Diagram");
			DiagramView third = createAndOpen("Create Class Diagram");
			List<?> tabs = AppContext.EDITING.getEditorTabs();
			assertTrue(tabs.contains(second) && tabs.contains(third), tabs.toString());
			assertTrue(!tabs.contains(oldest), tabs.toString());
		} finally {
			app.ui.property.AppSettings.store.put("basic.max_opened_editor", limit);
		}
	}
}
