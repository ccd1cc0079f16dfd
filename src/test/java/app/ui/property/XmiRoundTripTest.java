package app.ui.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import app.ExportFormats;
import app.ExportXmiJob;

import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMI export and import, from behind the licence checks: the jobs ExportXMICommand and
 * ImportXMICommand run once their file is chosen (and, for the import, once CreateNewPrjSeq has
 * made the new project).
 */
class XmiRoundTripTest {

	@Test
	void exportedModelIsReadIntoANewProject(@TempDir Path dir) throws Exception {
		ProjectModel project = BehindLicence.newProject();
		Model model = (Model) ModelElementHelper.getRoot();
		project.modelEvent.beginTransaction();
		model.createOwnedClass("Order", false);
		project.modelEvent.endTransaction();

		File file = dir.resolve("shop.xmi").toFile();
		ExportFormats.Format xmi = ExportFormats.Registry.DEFAULT.formatsFor(null).stream()
				.filter(f -> f.getId().equals("xmi")).findFirst().get();
		ExportXmiJob export = new ExportXmiJob((TransactionalEditingDomain) project.modelEvent.getDomain(), xmi,
				URI.createFileURI(file.getAbsolutePath()), model);
		export.schedule();
		export.join();
		assertEquals(IStatus.OK, export.getResult().getSeverity(), export.getResult().toString());
		assertTrue(file.length() > 0);

		ProjectModel imported = BehindLicence.newProject();
		Model importedModel = (Model) ModelElementHelper.getRoot();
		assertNull(importedModel.getOwnedType("Order"));
		XmiImportJob job = new XmiImportJob((TransactionalEditingDomain) imported.modelEvent.getDomain(),
				ImportFormatRegistry.Catalog.FORMATS.get("xmi"), URI.createFileURI(file.getAbsolutePath()));
		job.options().put("truncateInvalidObjects", "false");
		job.schedule();
		job.join();
		assertEquals(IStatus.OK, job.getResult().getSeverity(), job.getResult().toString());
		assertNotNull(importedModel.getOwnedType("Order"));
	}

	@Test
	void fileExportXmiWritesTheModelOnTheTypeTheChooserShows(@TempDir Path dir) throws Exception {
		Model model = (Model) BehindLicence.newProject().modelEvent.getRootElement();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		OnDiagram.waitFor(() -> !model.getOwnedTypes().isEmpty() && model.getOwnedTypes().get(0).getName() != null, "Create Class");
		String name = model.getOwnedTypes().get(0).getName();

		// File > Export > XMI..., a name typed and Save, the type of file left as the chooser shows it
		SwingUtilities.invokeLater(OnDiagram.menuItem("ExportXMI")::doClick);
		OnDiagram.typeFileName(dir.resolve("shop").toFile());
		OnDiagram.waitFor(() -> Arrays.stream(dir.toFile().listFiles()).anyMatch(f -> f.getName().startsWith("shop.")
				&& text(f).contains("name=\"" + name + "\"")), "the model written to the file");
	}

	@Test
	void anExportOnTheAllFilesTypeLeavesTheFileItWasToOverwrite(@TempDir Path dir) throws Exception {
		BehindLicence.newProject();
		File existing = dir.resolve("shop.uml").toFile();
		Files.writeString(existing.toPath(), "kept");

		// File > Export > XMI..., the type of file set to All Files, the existing file's name typed and Save, Yes to overwrite
		SwingUtilities.invokeLater(OnDiagram.menuItem("ExportXMI")::doClick);
		JFileChooser chooser = OnDiagram.find(OnDiagram.shownDialog(), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> OnDiagram.find(chooser, JComboBox.class, types -> types.isShowing()
				&& IntStream.range(0, types.getItemCount()).anyMatch(i -> types.getItemAt(i) == chooser.getAcceptAllFileFilter()))
				.setSelectedItem(chooser.getAcceptAllFileFilter()));
		OnDiagram.typeFileName(existing);
		JDialog question = OnDiagram.shownDialog();
		SwingUtilities.invokeAndWait(() -> OnDiagram.find(question, JButton.class, b -> "Yes".equals(b.getText())).doClick());
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("kept", text(existing), "the file to overwrite is gone although no format was written to it");
	}

	private static String text(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (IOException e) {
			return "";
		}
	}
}
