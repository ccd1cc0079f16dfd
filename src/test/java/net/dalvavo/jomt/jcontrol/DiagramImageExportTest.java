package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Image export of a class diagram of a new project (made from behind File &gt; New's licence
 * check), as the -image command line sets the export commands up: each diagram into the folder,
 * no dialog.
 */
class DiagramImageExportTest {

	@Test
	void classDiagramIsWrittenAsReadablePngSvgAndJpeg(@TempDir Path dir) throws Exception {
		BehindLicence.newProject();
		File[] written = new File[3];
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
		assertEquals("Shop.svg", written[1].getName());
		String svg = Files.readString(written[1].toPath(), StandardCharsets.UTF_8);
		assertTrue(svg.contains("<svg"), svg);
		assertEquals("Shop.jpg", written[2].getName());
		assertNotNull(ImageIO.read(written[2]), "not a readable image");
	}
}
