/*
 * Writes a UML model with one class to an XMI file and runs the import command through a subclass
 * whose createNewProject makes the project directly. The file is then picked in the command's file
 * chooser on the event thread. The test polls until the root model differs from the one open
 * before, no job is running and the imported class is present. Finally it checks that the class
 * landed only in the new project.
 */
package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.find;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import app.ui.property.AppRegistry;
import app.ui.property.DefaultViewOptions;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ModelProject;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File &gt; Import XMI: the file chosen in the command's open dialog is read into a new project,
 * made as CreateNewPrjSeqCommand makes it once its licence check has passed.
 */
class ImportXMICommandTest {

	/** The command, its new project made from behind the licence check. */
	private static final class BehindCheck extends ImportXMICommand {
		@Override
		protected boolean createNewProject() {
			// Returns true only when a project exists afterwards and it is not the one that was
			// current before.
			ModelProject oldProject = AppRegistry.projectManager.getCurrentProject();
			BehindLicence.newProjectOnEventThread();
			ModelProject newProject = AppRegistry.projectManager.getCurrentProject();
			return newProject != null && newProject != oldProject;
		}
	}

	@Test
	void chosenXmiFileIsReadIntoANewProject(@TempDir Path dir) throws Exception {
		BehindLicence.newProject();
		Model open = (Model) ModelElementHelper.getRoot();
		// no editor is open: the open dialog's parent is the main window
		File file = dir.resolve("shop.xmi").toFile();
		Model shop = UMLFactory.eINSTANCE.createModel();
		shop.setName("Shop");
		shop.createOwnedClass("Order", false);
		// A standalone resource set and XMI resource factory write the file with plain EMF.
		Resource xmi = new XMIResourceFactoryImpl().createResource(URI.createFileURI(file.getPath()));
		new ResourceSetImpl().getResources().add(xmi);
		xmi.getContents().add(shop);
		xmi.save(null);

		// Posted, not waited on: execute shows the modal chooser, which would block an
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> new BehindCheck().execute());
		JFileChooser chooser = shownChooser();
		SwingUtilities.invokeAndWait(() -> {
			// Picks the first filter whose description mentions XMI; get() fails the test if there
			// is none.
			FileFilter xmiFilter = Arrays.stream(chooser.getChoosableFileFilters())
					.filter(f -> f.getDescription().contains("XMI")).findFirst().get();
			chooser.setFileFilter(xmiFilter);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// the new project is made before the import job reads the file into it
		for (int i = 0; i < 200 && (ModelElementHelper.getRoot() == open || !Job.getJobManager().isIdle()
				|| ((Model) ModelElementHelper.getRoot()).getOwnedType("Order") == null); i++) {
			Thread.sleep(100);
		}

		Model imported = (Model) ModelElementHelper.getRoot();
		assertNotSame(open, imported);
		assertNotNull(imported.getOwnedType("Order"));
		// The project open before the import must not gain the class.
		assertNull(open.getOwnedType("Order"));
	}

	private static JFileChooser shownChooser() throws Exception {
		// Searches every showing window up to 100 times, 100 ms apart, and returns the first file
		// chooser found inside one.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class, c -> true) : null;
				if (chooser != null) {
					return chooser;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser shown");
	}
}
