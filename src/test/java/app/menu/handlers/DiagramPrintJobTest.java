package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PrinterException;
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

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateClassCommand;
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
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			CreateClassDiagramFromPrjCommand create = new CreateClassDiagramFromPrjCommand();
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setDiagramName("Shop");
			create.setOpenEditor(false);
			create.execute();
			placeClass((UMLDiagram) create.getDiagram(), "Order");

			MultiDiagramPrintJob job = new MultiDiagramPrintJob(false, new UMLDiagram[] { (UMLDiagram) create.getDiagram() });
			Book book = job.buildBook(false);
			pages[0] = book.getNumberOfPages();
			Graphics2D g = page.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			try {
				book.getPrintable(0).print(g, book.getPageFormat(0), 0);
			} catch (PrinterException e) {
				throw new IllegalStateException(e);
			}
			g.dispose();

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
		assertTrue(drawnPixels(page) > 0, "the class is not drawn on the printed page");
		assertTrue(pageLabels.contains("Page 1 of 1"), pageLabels.toString());
		String printed = Files.readString(file, StandardCharsets.ISO_8859_1);
		assertTrue(printed.startsWith("%!PS") && printed.contains("showpage"), printed);
	}

	/** Places a class on the diagram as the class palette item does. */
	private static void placeClass(UMLDiagram diagram, String name) {
		ClassifierPresentation presentation = JmodelFactory.INSTANCE.createClassPresentation();
		ClassifierCreator.initClassifier(presentation);
		((RectPresentation) presentation).setLocation(100, 80);
		CreateClassCommand createClass = new CreateClassCommand();
		createClass.setPresentation(presentation);
		createClass.setDiagram(diagram);
		createClass.setClassName(name);
		createClass.execute();
	}

	private static int drawnPixels(BufferedImage image) {
		int drawn = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
					drawn++;
				}
			}
		}
		return drawn;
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
