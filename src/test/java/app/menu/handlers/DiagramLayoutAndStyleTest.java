/*
 * Tests layout and style operations on a diagram, each reached the way a user reaches it: a mode,
 * a handle drag, a popup item or a menu item such as Undo. All tests share one project opened once
 * in openProject. Each test opens its own diagram with newDiagram or createAndOpen, so elements
 * from one test are not on another test's diagram. Positions and sizes are read back from
 * presentation areas, and undo is checked by reading them again.
 */
package app.menu.handlers;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.newDiagram;
import static net.dalvavo.jomt.OnDiagram.place;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Layout and style on an open diagram, from behind the licence check, each through the mode,
 * handle or menu item that runs it: a line's segment dragged, a lifeline resized, a class moved into a package, an expanded picture and a selection copied as an image.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramLayoutAndStyleTest {

	/**
	 * Runs once for the class, so every test works in the same project.
	 */
	@BeforeAll
	static void openProject() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
	}

	/**
	 * Runs the Undo menu item, which undoes the last edit made on the open diagram.
	 */
	private static void undo() throws Exception {
		OnDiagram.menu("Undo");
	}

	@Test
	void straightLinesMiddleDraggedInTheDefaultModeGetsABendPointUntilUndone() throws Exception {
		DiagramView view = newDiagram("Create Class Diagram");
		UMLDiagram diagram = (UMLDiagram) view.getDiagram();
		Area[] box = { ((JomtPresentation) place(view, "CreateClassMode", 100, 100)).getArea(),
				((JomtPresentation) place(view, "CreateClassMode", 400, 100)).getArea() };
		choose(view, "SetMode%CreateAssociationMode");
		// An association is drawn with two clicks, one at each box's centre, rather than one drag.
		drag(view, box[0].getCenterX(), box[0].getCenterY(), box[0].getCenterX(), box[0].getCenterY());
		drag(view, box[1].getCenterX(), box[1].getCenterY(), box[1].getCenterX(), box[1].getCenterY());
		BinaryRelationPresentation line = (BinaryRelationPresentation) diagram.getPresentations().stream()
				.filter(p -> p instanceof BinaryRelationPresentation).findFirst().orElseThrow();
		// A fresh association between two boxes at the same height starts with no bend points.
		assertTrue(line.getBendPoints().isEmpty(), line.getBendPoints().toString());

		choose(view, "SetMode%DefaultSelectionModeCommand");
		// The midpoint between the first box's right edge and the second box's left edge lies on
		// the line, clear of both boxes.
		double midX = (box[0].getMaxX() + box[1].getX()) / 2;
		drag(view, midX, box[0].getCenterY(), midX, box[0].getCenterY() + 80);
		// Dragging there 80 units down adds exactly one bend point, at the release point.
		assertEquals(List.of(new Point2D2(midX, box[0].getCenterY() + 80)), new ArrayList<>(line.getBendPoints()));
		undo();
		assertTrue(line.getBendPoints().isEmpty(), line.getBendPoints().toString());
	}

	@Test
	void lifelineHeadResizedByItsCornerHandleTakesTheNewWidth() throws Exception {
		DiagramView view = newDiagram("Create Sequence Diagram");
		UMLDiagram diagram = (UMLDiagram) view.getDiagram();
		choose(view, "SetMode%CreateLifelineMode");
		drag(view, 100, 80, 100, 80);
		net.dalvavo.jmodel.LifelinePresentation lifeline = (net.dalvavo.jmodel.LifelinePresentation) diagram.getPresentations().stream()
				.filter(p -> p instanceof net.dalvavo.jmodel.LifelinePresentation).findFirst().orElseThrow();
		choose(view, "SetMode%DefaultSelectionModeCommand");
		Area before = lifeline.getArea();
		// A click on the lifeline's head, 5 units below its top, comes before the handle drag.
		drag(view, before.getCenterX(), before.getY() + 5, before.getCenterX(), before.getY() + 5);
		Area area = lifeline.getArea();
		// The handle is grabbed 2 units beyond the bottom-right corner and moved 60 units to the
		// right only, so the height is unchanged.
		drag(view, area.getMaxX() + 2, area.getMaxY() + 2, area.getMaxX() + 62, area.getMaxY() + 2);
		// the corner goes where the handle is let go, the opposite corner stays
		assertEquals(area.getMaxX() + 62, lifeline.getArea().getMaxX(), 1.0, lifeline.getArea().toString());
		assertEquals(area.getX(), lifeline.getArea().getX(), 0.01);
	}

	@Test
	void classDraggedIntoAPackageMovesThereAndIntoThePackagesNamespace() throws Exception {
		DiagramView view = newDiagram("Create Class Diagram");
		UMLDiagram diagram = (UMLDiagram) view.getDiagram();
		choose(view, "SetMode%CreatePackageMode");
		drag(view, 300, 100, 300, 100);
		// The package is the diagram's only presentation, so index 0 holds it.
		JomtPresentation pkg = (JomtPresentation) diagram.getPresentations().get(0);
		choose(view, "SetMode%DefaultSelectionModeCommand");
		// the package stretched by its corner handle, so a class fits in it
		drag(view, pkg.getArea().getCenterX(), pkg.getArea().getCenterY(), pkg.getArea().getCenterX(), pkg.getArea().getCenterY());
		drag(view, pkg.getArea().getMaxX() + 2, pkg.getArea().getMaxY() + 2, 600, 400);
		// The class is placed at (50, 50), outside the stretched package.
		JomtPresentation[] box = { place(view, "CreateClassMode", 50, 50) };
		Area area = box[0].getArea();
		Area inside = pkg.getArea();
		// The class is moved by dragging its centre to the package's centre.
		drag(view, area.getCenterX(), area.getCenterY(), inside.getCenterX(), inside.getCenterY());
		assertTrue(inside.contains(box[0].getArea()), box[0].getArea() + " not in " + inside);
		// Moving the class inside the package also moves its model element into the package's
		// namespace.
		assertEquals(pkg.getModel(), ((org.eclipse.uml2.uml.NamedElement) box[0].getModel()).getNamespace());
		// One undo must reverse both the move and the change of namespace.
		undo();
		assertNotEquals(pkg.getModel(), ((org.eclipse.uml2.uml.NamedElement) box[0].getModel()).getNamespace());
		assertFalse(inside.contains(box[0].getArea()), box[0].getArea() + " still in " + inside);
	}

	@Test
	void copyAsImageFromAClassBoxsPopupPutsTheDiagramsImageOnTheClipboard() throws Exception {
		DiagramView view = newDiagram("Create Class Diagram");
		UMLDiagram diagram = (UMLDiagram) view.getDiagram();
		JomtPresentation[] box = { place(view, "CreateClassMode", 100, 100) };
		// The popup is opened at the box's centre, and the item is found by its text.
		JMenuItem copy = OnDiagram.popupItem(view, box[0].getArea().getCenterX(), box[0].getArea().getCenterY(), "Copy To Bmp Png");
		SwingUtilities.invokeAndWait(copy::doClick);
		java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
		java.awt.Image image = (java.awt.Image) clipboard.getData(java.awt.datatransfer.DataFlavor.imageFlavor);
		// The clipboard image is drawn into an RGB buffer so its pixels can be read one by one.
		java.awt.image.BufferedImage pixels = new java.awt.image.BufferedImage(image.getWidth(null), image.getHeight(null),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		pixels.getGraphics().drawImage(image, 0, 0, null);
		// The image counts as non-blank when any pixel differs from the top-left one.
		int first = pixels.getRGB(0, 0);
		boolean drawn = false;
		for (int x = 0; x < pixels.getWidth() && !drawn; x++) {
			for (int y = 0; y < pixels.getHeight() && !drawn; y++) {
				drawn = pixels.getRGB(x, y) != first;
			}
		}
		assertTrue(drawn, "the copied image is blank");
	}

	@Test
	void showExpandedImageOfATopicWithAPictureShowsThePicture(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		java.io.File png = dir.resolve("picture.png").toFile();
		// A 60 by 40 picture is written to the test's temporary directory.
		java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(picture, "png", png);
		// what the Create Mind Map item's handler runs once the mind map's licence check has passed
		DiagramView view = OnDiagram.createAndOpen("CreateMindMapDiagramFromPrj");
		net.dalvavo.notation.mindmap.MMDiagram map = (net.dalvavo.notation.mindmap.MMDiagram) view.getDiagram();
		// the topic's picture, added with the item of the topic's popup and the file chosen
		SwingUtilities.invokeLater(OnDiagram.popupItem(view, 250, 250, "Add Image...")::doClick);
		javax.swing.JDialog chooser = shownDialog();
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser files = OnDiagram.find(chooser, JFileChooser.class, c -> true);
			files.setSelectedFile(png);
			files.approveSelection();
		});
		// An empty task waits until the events already queued on the event dispatch thread have
		// run.
		SwingUtilities.invokeAndWait(() -> { });
		assertNotNull(map.getRootTopic().getImage(), "the topic got no picture");

		SwingUtilities.invokeLater(OnDiagram.popupItem(view, 250, 250, "Show Expanded Image")::doClick);
		javax.swing.JDialog shown = shownDialog();
		javax.swing.JLabel[] label = new javax.swing.JLabel[1];
		SwingUtilities.invokeAndWait(() -> {
			// The label carrying an icon is looked up, and the dialog is closed in the same task.
			label[0] = OnDiagram.find(shown, JLabel.class, l -> l.getIcon() != null);
			shown.dispose();
		});
		assertNotNull(label[0].getIcon(), "the dialog shows no picture");
		// The icon's size matches the picture's 60 by 40, so the picture is shown at its own size.
		assertEquals(60, label[0].getIcon().getIconWidth());
		assertEquals(40, label[0].getIcon().getIconHeight());
	}

	@Test
	void anImageChosenInThePalettesImageModeIsPlacedWhereTheDiagramIsClicked() throws Exception {
		DiagramView view = newDiagram("Create Class Diagram");
		// A 20 by 20 picture file is used for the image mode.
		java.io.File png = java.io.File.createTempFile("picture", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		choose(view, "SetMode%CreateImageMode");
		// the click opens the image file chooser and waits for it
		Thread click = new Thread(() -> {
			try {
				drag(view, 200, 200, 200, 200);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		click.start();
		// This thread waits for the chooser the click opened, then picks the picture and approves
		// it.
		javax.swing.JFileChooser chooser = OnDiagram.find(shownDialog(), javax.swing.JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(png);
			chooser.approveSelection();
		});
		// The join is bounded at ten seconds, so an unanswered chooser cannot hang the test beyond
		// that.
		click.join(10000);
		assertTrue(view.getDiagram().getPresentations().stream().anyMatch(p -> p instanceof net.dalvavo.jmodel.ImagePresentation),
				"no image on the diagram");
	}
}
