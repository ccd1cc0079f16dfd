package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Image export of a class diagram of a new project (made from behind File &gt; New's licence
 * check), as the -image command line sets the export commands up after its launcher's licence
 * check: each diagram into the folder, no dialog. The diagram and its class are the data a saved
 * project holds.
 */
class DiagramImageExportTest {

	@Test
	void classDiagramIsWrittenAsReadablePngSvgAndJpeg(@TempDir Path dir) throws Exception {
		BehindLicence.newProject();
		File[] written = new File[3];
		Rectangle2D[] classBounds = new Rectangle2D[1];
		SwingUtilities.invokeAndWait(() -> {
			CreateClassDiagramFromPrjCommand create = new CreateClassDiagramFromPrjCommand();
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setDiagramName("Shop");
			create.setOpenEditor(false);
			create.execute();
			Diagram diagram = create.getDiagram();

			// as CreateClassMode places a class
			ClassifierPresentation presentation = JmodelFactory.INSTANCE.createClassPresentation();
			ClassifierCreator.initClassifier(presentation);
			((RectPresentation) presentation).setLocation(100, 80);
			CreateClassCommand createClass = new CreateClassCommand();
			createClass.setPresentation(presentation);
			createClass.setDiagram((UMLDiagram) diagram);
			createClass.setClassName("Order");
			createClass.execute();
			classBounds[0] = presentation.getArea();

			JudeToImageCommand[] commands = { new JudeToPngCommand(), new JudeToSvgCommand(), new JudeToJpegCommand() };
			for (int i = 0; i < commands.length; i++) {
				commands[i].setDiagrams(List.of(diagram));
				commands[i].applyOption("multi");
				commands[i].setOutputDir(dir.toString() + File.separator);
				commands[i].execute();
				written[i] = new File(dir.toFile(), commands[i].getLastOutputPath());
			}
		});

		assertEquals("Shop.png", written[0].getName());
		BufferedImage png = ImageIO.read(written[0]);
		assertNotNull(png, "not a readable image");
		assertTrue(png.getWidth() > 0 && png.getHeight() > 0);
		// the class is drawn where it lies: the image begins a margin before the diagram's bounds
		assertTrue(drawnPixels(png, 10, 10, classBounds[0].getWidth(), classBounds[0].getHeight()) > 0, "the class is not drawn in the PNG");
		assertEquals("Shop.svg", written[1].getName());
		String svg = Files.readString(written[1].toPath(), StandardCharsets.UTF_8);
		assertTrue(svg.contains("<svg"), svg);
		// the class's outline at its bounds (batik writes the text as shapes)
		assertTrue(svg.contains(String.format("<rect x=\"%d\" y=\"%d\" width=\"%d\"", (int) classBounds[0].getX(),
				(int) classBounds[0].getY(), (int) classBounds[0].getWidth())), svg);
		assertEquals("Shop.jpg", written[2].getName());
		assertNotNull(ImageIO.read(written[2]), "not a readable image");
	}

	@Test
	void fileExportMenuWritesTheOpenDiagramToTheFileNameTypedInTheChooser(@TempDir Path dir) throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		ClassifierPresentation order = OnDiagram.place(view, "CreateClassMode", 100, 80);
		// each format has its own writer: ImageIO for PNG and JPEG, batik for SVG, EmfGraphics for EMF
		String[][] formats = { { "JudeToPng", "png" }, { "JudeToJpeg", "jpg" }, { "JudeToSvg", "svg" }, { "JudeToEmf", "emf" } };
		for (String[] format : formats) {
			SwingUtilities.invokeLater(OnDiagram.menuItem(format[0])::doClick);
			File file = dir.resolve("shop." + format[1]).toFile();
			OnDiagram.typeFileName(file);
			OnDiagram.waitFor(() -> file.length() > 0, "writing " + file);
		}
		// at the export resolution (96 dpi), the class with a margin of 10 around it
		Rectangle2D bounds = order.getArea();
		int width = (int) ((Math.round(bounds.getWidth()) + 20) * 96 / 72.0);
		int height = (int) ((Math.round(bounds.getHeight()) + 20) * 96 / 72.0);
		for (String name : new String[] { "shop.png", "shop.jpg" }) {
			BufferedImage image = ImageIO.read(dir.resolve(name).toFile());
			assertNotNull(image, name + " is not a readable image");
			assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight(), name);
		}
		assertTrue(Files.readString(dir.resolve("shop.svg")).startsWith("<?xml"), "shop.svg is no SVG");
		// an EMF file begins with its header record, type 1
		assertEquals(1, Files.readAllBytes(dir.resolve("shop.emf"))[0]);
	}

	@Test
	void aZoomedAndPannedDiagramIsExportedAsAtZoomOneNotPanned(@TempDir Path dir) throws Exception {
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		for (int[] at : new int[][] { { 40, 40 }, { 500, 60 }, { 80, 420 }, { 650, 380 }, { 300, 250 } }) {
			OnDiagram.place(view, "CreateClassMode", at[0], at[1]);
		}
		File plain = dir.resolve("plain.png").toFile();
		SwingUtilities.invokeLater(OnDiagram.menuItem("JudeToPng")::doClick);
		OnDiagram.typeFileName(plain);
		OnDiagram.waitFor(() -> plain.length() > 0, "writing " + plain);
		// View > Zoom In twice, then the middle button drags the diagram 200 px right and 150 px down in the window
		OnDiagram.menu("ZoomInView");
		OnDiagram.menu("ZoomInView");
		OnDiagram.panWithMiddleButton(view);
		File zoomed = dir.resolve("zoomed.png").toFile();
		SwingUtilities.invokeLater(OnDiagram.menuItem("JudeToPng")::doClick);
		OnDiagram.typeFileName(zoomed);
		OnDiagram.waitFor(() -> zoomed.length() > 0, "writing " + zoomed);
		// every box is drawn where it is at zoom 1 with the view not panned: the two images are the same
		BufferedImage expected = ImageIO.read(plain);
		BufferedImage image = ImageIO.read(zoomed);
		assertEquals(0, OnDiagram.differing(expected, image), "pixels not as at zoom 1");
	}

	/** The pixels of the image's part (at x, y with the size) that are not the white background. */
	private static int drawnPixels(BufferedImage image, double x, double y, double width, double height) {
		int drawn = 0;
		for (int px = (int) x; px < Math.min(image.getWidth(), x + width); px++) {
			for (int py = (int) y; py < Math.min(image.getHeight(), y + height); py++) {
				if ((image.getRGB(px, py) & 0xffffff) != 0xffffff) {
					drawn++;
				}
			}
		}
		return drawn;
	}
}
