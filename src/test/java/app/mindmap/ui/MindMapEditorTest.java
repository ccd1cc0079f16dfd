/*
 * Creates a mind map in a new project by running the named creation command with editor opening
 * turned off. It then gets the editor factory by adapting the diagram and builds the editor
 * itself. Finally it checks that editor's refresher, its palette and its modes. The BeforeAll
 * turns on batch error reporting and makes the project whose model root owns the map. Every test
 * has 120 seconds.
 */
package app.mindmap.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import app.menu.handlers.SwingDiagramView;
import app.ui.property.DiagramHolder;
import app.menu.handlers.ViewTransform;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jcontrol.CreateDiagramFromPrjCommand;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Mind maps from behind their licence check: the test does what CreateMindmapDiagramHandler does
 * after its verify (runs the named creation command), then makes the map's editor as
 * OpenDiagramEditorCommand does, without showing it as a tab of the main window.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class MindMapEditorTest {

	@BeforeAll
	static void openProject() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
	}

	@Test
	void newMindMapGetsItsEditorWithPaletteAndAllModes() throws Exception {
		// A one-element array lets the lambda on the event thread hand the view back to the test
		// thread.
		DiagramView[] view = new DiagramView[1];
		// An assertion failing inside this block surfaces from invokeAndWait as an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance()
					.createCommand("CreateMindMapDiagramFromPrj");
			create.setDiagramOwner(ModelElementHelper.getRoot());
			// The command must not open an editor itself, because the editor is built from the
			// factory below.
			create.setOpenEditor(false);
			// A run result of 0 is taken as success; the diagram is read from the command only
			// after it.
			assertEquals(0, CommandManager.getInstance().run(create));
			Diagram map = create.getDiagram();
			assertTrue(map instanceof MMDiagram);
			IDiagramEditorFactory factory = Adapters.adapt(map, IDiagramEditorFactory.class);
			assertTrue(factory instanceof MindMapModeEditor, String.valueOf(factory));
			// The editor is built over the new map with a fresh view transform; the assertion
			// after it checks that the view shows that same map.
			view[0] = factory.createEditor(new DiagramHolder(map, new ViewTransform()), null);
			assertSame(map, view[0].getDiagram());
		});
		assertTrue(view[0].getDiagramEditor() instanceof DiagramRefresher, "the mind-map commands find no refresher");
		List<String> palette = new ArrayList<>();
		// Action commands are collected so that the failure message lists everything the palette
		// offers.
		for (AbstractButton c : OnDiagram.paletteItems(view[0])) {
			palette.add(c.getActionCommand());
		}
		assertTrue(palette.contains("SetMode%CreateMMTopicMode"), palette.toString());
		List<String> modes = new ArrayList<>();
		// Modes are compared by simple class name, and containsAll lets the dispatcher hold modes
		// beyond the listed ten.
		for (Object mode : ((SwingDiagramView) view[0]).getModeDispatcher().getModes()) {
			modes.add(mode.getClass().getSimpleName());
		}
		assertTrue(modes.containsAll(List.of("MoveMode", "PluralMoveMode", "DiagramPopupMode", "DiagramZoomMode",
				"ResizeMode", "MoveFeatureMode", "RelationMode", "MindMapMode", "MMDiagramDnDMode", "IconButtonMode")),
				modes.toString());
	}
}
