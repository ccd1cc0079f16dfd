package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.print.Book;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import net.dalvavo.jomt.jview.PrintPreviewDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Printing several diagrams of a project (made from behind File &gt; New's licence check), with
 * the diagrams chosen: the print job's pages, the preview dialog showing them, and the job sent to
 * a print service that writes PostScript to a file.
 */
class DiagramPrintJobTest {

	@Test
	void classDiagramPrintsOnAPageThePreviewShowsAndToAFile(@TempDir Path dir) throws Exception {
		JFrame frame = BehindLicence.startProgram();
		if (ProjectModel.getInstance().getCurrentProject() == null) {
			BehindLicence.newProject();
		}
		Path file = dir.resolve("shop.ps");
		List<String> pageLabels = new ArrayList<>();
		int[] pages = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateClassDiagramFromPrjCommand create = new CreateClassDiagramFromPrjCommand();
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setDiagramName("Shop");
			create.setOpenEditor(false);
			create.execute();

			MultiDiagramPrintJob job = new MultiDiagramPrintJob(false, new UMLDiagram[] { (UMLDiagram) create.getDiagram() });
			Book book = job.buildBook(false);
			pages[0] = book.getNumberOfPages();

			PrintPreviewDialog preview = new PrintPreviewDialog(frame, job, book);
			collectLabels(preview.getContentPane(), pageLabels);
			preview.dispose();

			StreamPrintServiceFactory postScript = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
					DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0];
			try (OutputStream out = Files.newOutputStream(file)) {
				new PrintDialogRunner(job).sendJob(postScript.getPrintService(out), job.buildBook(false),
						new HashPrintRequestAttributeSet(), DocFlavor.SERVICE_FORMATTED.PAGEABLE);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});

		assertEquals(1, pages[0]);
		assertTrue(pageLabels.contains("Page 1 of 1"), pageLabels.toString());
		String printed = Files.readString(file, StandardCharsets.ISO_8859_1);
		assertTrue(printed.startsWith("%!PS") && printed.contains("showpage"), printed);
	}

	private static void collectLabels(Container container, List<String> labels) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel) {
				labels.add(((JLabel) component).getText());
			}
			if (component instanceof Container) {
				collectLabels((Container) component, labels);
			}
		}
	}
}
