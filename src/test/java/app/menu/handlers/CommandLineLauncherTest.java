package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import net.dalvavo.jomt.jview.CompareDialog;
import net.dalvavo.jomt.jview.EasyMergeDialog;
import net.dalvavo.project.Project;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line from behind the licence check in its launcher: what
 * {@link CommandLineLauncher#run} does once the licence is granted, the project the arguments name
 * opened as OpenPrjCommand opens it after its own check.
 */
class CommandLineLauncherTest {

	private final int[] status = { -1 };

	private Project opened;

	/** The launcher's steps after its check; the parsed commands run on the thread returned. */
	private Thread runAfterCheck(String... args) throws Throwable {
		BehindLicence.startProgram();
		Map<String, String> diagramTypes = CommandLineLauncher.getDiagramTypes();
		CommandLineParser parser = new CommandLineParser(args, CommandLineLauncher.getExportFormats(diagramTypes));
		opened = BehindLicence.openProject(new File(parser.getProjectPath()).getAbsoluteFile());
		Thread commands = new Thread(() -> status[0] = CommandLineLauncher.runCommands(parser, diagramTypes));
		commands.start();
		return commands;
	}


	@Test
	void diffThroughMainEndsAtTheLicenceCheckWithStatusZero(@TempDir Path dir) throws Exception {
		File base = BehindLicence.saved(null, dir, "base", "Order");
		File other = BehindLicence.saved(null, dir, "other", "Customer");
		Process amerigo = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Ddalvavo.config.dir=" + dir.resolve("home"),
				"net.dalvavo.jomt.Amerigo", "-diff", base.getPath(), other.getPath())
				.redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
		boolean ended = amerigo.waitFor(60, TimeUnit.SECONDS);
		amerigo.destroyForcibly();
		String output = Files.readString(dir.resolve("log"));
		assertTrue(ended, output);
		assertEquals(0, amerigo.exitValue(), output);
		assertTrue(output.contains("No license for dalvavo"), output);
		assertFalse(output.contains("Exception"), output);
	}

	@Test
	void diffShowsTheDifferenceAndMergesItIntoTheFirstProject(@TempDir Path dir) throws Throwable {
		File base = BehindLicence.saved(null, dir, "base", "Order");
		ProjectModel copy = new ProjectModel();
		copy.open(base.getPath());
		File other = BehindLicence.saved(copy, dir, "other", "Customer");

		Thread commands = runAfterCheck("-diff", base.getPath(), other.getPath());
		Model model = (Model) opened.modelEvent.getRootElement();
		assertNull(model.getOwnedType("Customer"));
		// The comparison dialog shows the difference; its merge button opens the merge dialog,
		// whose OK merges the other project's class into the opened one.
		clickWhenShown(CompareDialog.class, b -> "Merge".equals(b.getActionCommand()));
		clickWhenShown(EasyMergeDialog.class,
				b -> b.getAction() != null && "MergeAction".equals(b.getAction().getClass().getSimpleName()));
		commands.join(20000);
		assertEquals(0, status[0]);
		assertNotNull(model.getOwnedType("Customer"));
		assertNotNull(model.getOwnedType("Order"));
	}

	@Test
	void diffWithAMissingProjectEndsWithAnErrorStatus(@TempDir Path dir) throws Throwable {
		File base = BehindLicence.saved(null, dir, "base", "Order");

		Thread commands = runAfterCheck("-diff", base.getPath(), dir.resolve("missing" + ProjectFiles.EXTENSION).toString());
		commands.join(20000);
		assertEquals(1, status[0]);
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof CompareDialog && w.isShowing()));
	}

	@Test
	void imageWritesEachClassDiagramOfTheSavedProjectIntoTheFolder(@TempDir Path dir) throws Throwable {
		ProjectModel project = BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> {
			CreateClassDiagramFromPrjCommand create = new CreateClassDiagramFromPrjCommand();
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setDiagramName("Shop");
			create.setOpenEditor(false);
			create.execute();
		});
		File file = BehindLicence.saved(project, dir, "shop");
		File out = dir.resolve("images").toFile();

		Thread commands = runAfterCheck("-image", "UMLClassDiagram", "-f", file.getPath(), "-o", out.getPath(), "-t", "jpg");
		commands.join(20000);
		assertEquals(0, status[0]);
		// the diagram is found through the opened project's UML facet
		assertNotNull(ImageIO.read(new File(out, "Shop.jpg")), "no readable image of the diagram");
	}

	/** Waits for the dialog of the type and clicks its button. */
	private static void clickWhenShown(Class<? extends JDialog> type, Predicate<AbstractButton> which) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				// the button is clicked once the user can click it: shown, enabled and in the focused dialog
				// (a modal dialog shown off the event thread takes its clicks once its loop runs)
				AbstractButton button = type.isInstance(window) && window.isShowing() ? find(window, which) : null;
				if (button != null && button.isShowing() && button.isEnabled()) {
					OnDiagram.focus(window);
					SwingUtilities.invokeLater(button::doClick);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown with that button enabled");
	}

	private static AbstractButton find(Container container, Predicate<AbstractButton> which) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && which.test((AbstractButton) component)) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton found = find((Container) component, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
