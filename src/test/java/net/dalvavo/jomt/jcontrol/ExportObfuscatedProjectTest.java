/*
 * Builds a one-class model in a new project, saves it through the export command's saveTo, and
 * checks that the written file carries a replacement name while the in-memory model keeps the
 * original one. The class is added inside a model transaction. The save runs on the event thread.
 * The file is read only after the Eclipse job manager is idle, or after about ten seconds.
 */
package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import app.ui.property.AppRegistry;

import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export Obfuscated Project on a new project (made from behind File &gt; New's licence check), as
 * the command saves once its Save As licence check has passed and its file is chosen.
 */
class ExportObfuscatedProjectTest {

	@Test
	void projectIsWrittenWithItsNamesReplaced(@TempDir Path dir) throws Exception {
		ProjectModel project = BehindLicence.newProject();
		Model model = (Model) ModelElementHelper.getRoot();
		// The class is created between beginTransaction and endTransaction, the bracket the
		// project's model events use for a change.
		project.modelEvent.beginTransaction();
		model.createOwnedClass("SecretOrder", false);
		project.modelEvent.endTransaction();
		Path file = dir.resolve("shop_obfuscated.axmz");

		SwingUtilities.invokeAndWait(() -> assertTrue(
				new ExportObfuscatedProjectCommand().saveTo(AppRegistry.instance.getCurrentProject(), file.toString())));
		// Polls at most 100 times, 100 ms apart, so the read waits up to about ten seconds for any
		// job the save starts. After that it reads whatever is on disk.
		for (int i = 0; i < 100 && !Job.getJobManager().isIdle(); i++) {
			Thread.sleep(100);
		}

		String written = Files.readString(file, StandardCharsets.UTF_8);
		// The written text is passed as the assertion message, so a failure shows the whole file.
		assertFalse(written.contains("SecretOrder"), written);
		assertTrue(written.contains("Class1"), written);
		// The export must leave the live model untouched: the class is still found under, and
		// named by, its given name.
		assertEquals("SecretOrder", model.getOwnedType("SecretOrder").getName());
	}
}
