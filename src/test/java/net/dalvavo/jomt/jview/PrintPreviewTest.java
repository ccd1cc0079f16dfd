package net.dalvavo.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import app.menu.handlers.PrintDialogRunner;
import app.menu.handlers.ViewPrinter;

import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File &gt; Print Preview and Print Several Diagrams' preview from the main window's menu bar, on a new project (made
 * from behind File &gt; New's licence check) whose first class diagram is open, and the open
 * diagram's print model (Print's) sent to a print service that writes PostScript to a file: Print
 * itself stops at its "no printer" check under Xvfb.
 */
class PrintPreviewTest {

	@Test
	void openDiagramIsPreviewedAndPrintedToAFileAndSeveralAreChosenOverTheMainWindow(@TempDir Path dir) throws Exception {
		JFrame frame = BehindLicence.startProgram();
		BehindLicence.newProject();
		OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(OnDiagram.newDiagram("Create Class Diagram"), "CreateClassMode", 100, 80);

		// File > Print Preview shows the diagram in front, its class drawn on the page
		SwingUtilities.invokeLater(OnDiagram.menuItem("PrintPreview")::doClick);
		assertEquals(List.of("Page 1 of 1"), pagesShownThenClose());
		assertTrue(drawn > 0, "the class is not drawn on the previewed page");

		// File > Print Several Diagrams' preview asks for the diagrams over the main window, all chosen
		SwingUtilities.invokeLater(OnDiagram.menuItem("PrintMultiDiagramPreview")::doClick);
		AbstractSelectionDialog chooser = (AbstractSelectionDialog) whenShown(ClassifierSelectionDialog.class);
		assertSame(frame, chooser.getOwner());
		SwingUtilities.invokeAndWait(chooser.okButton::doClick);
		assertEquals(List.of("Page 1 of 2", "Page 2 of 2"), pagesShownThenClose());

		Path file = dir.resolve("shop.ps");
		SwingUtilities.invokeAndWait(() -> {
			ViewPrinter printer = new ViewPrinter(false);
			assertTrue(printer.isReady());
			StreamPrintServiceFactory postScript = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
					DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0];
			try (OutputStream out = Files.newOutputStream(file)) {
				printer.applyPrintVisibility();
				new PrintDialogRunner(printer).sendJob(postScript.getPrintService(out), printer.buildBook(false),
						new HashPrintRequestAttributeSet(), DocFlavor.SERVICE_FORMATTED.PAGEABLE);
				printer.restoreVisibility();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		String printed = Files.readString(file, StandardCharsets.ISO_8859_1);
		assertTrue(printed.startsWith("%!PS") && printed.contains("showpage"), printed);
	}

	/** The pixels drawn on the first page a preview showed; -1 before one showed. */
	private static int drawn = -1;

	private static Window whenShown(Class<? extends Window> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The page labels of the preview dialog shown, which its Close button then closes. */
	private static List<String> pagesShownThenClose() throws Exception {
		Window preview = whenShown(PrintPreviewDialog.class);
		List<String> pages = new ArrayList<>();
		AbstractButton[] close = new AbstractButton[1];
		SwingUtilities.invokeAndWait(() -> collect(preview, pages, close));
		assertNotNull(close[0], "no Close button");
		SwingUtilities.invokeAndWait(close[0]::doClick);
		return pages;
	}

	private static void collect(Container container, List<String> pages, AbstractButton[] close) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && ((JLabel) component).getText() != null
					&& ((JLabel) component).getText().startsWith("Page ")) {
				pages.add(((JLabel) component).getText());
			}
			if (component.getClass().getSimpleName().equals("PagePreview") && drawn < 0) {
				java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(component.getWidth(), component.getHeight(),
						java.awt.image.BufferedImage.TYPE_INT_RGB);
				component.paint(page.getGraphics());
				// the pixels within the page's border that are not white
				drawn = 0;
				for (int x = 3; x < page.getWidth() - 3; x++) {
					for (int y = 3; y < page.getHeight() - 3; y++) {
						drawn += (page.getRGB(x, y) & 0xffffff) == 0xffffff ? 0 : 1;
					}
				}
			}
			if (component instanceof AbstractButton && "CLOSE".equals(((AbstractButton) component).getActionCommand())) {
				close[0] = (AbstractButton) component;
			}
			if (component instanceof Container) {
				collect((Container) component, pages, close);
			}
		}
	}
}
