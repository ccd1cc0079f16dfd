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
import app.ui.property.AppContext;
import app.ui.property.DefaultViewOptions;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorCommand;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File &gt; Print Preview and Print Several Diagrams' preview run by name on a new project (made
 * from behind File &gt; New's licence check) whose first class diagram is open, and the open
 * diagram's print model (Print's) sent to a print service that writes PostScript to a file: Print
 * itself stops at its "no printer" check under Xvfb.
 */
class PrintPreviewTest {

	private static Diagram create(String name) {
		CreateClassDiagramFromPrjCommand create = new CreateClassDiagramFromPrjCommand();
		create.setDiagramOwner(ModelElementHelper.getRoot());
		create.setDiagramName(name);
		create.setOpenEditor(false);
		assertEquals(0, CommandManager.getInstance().run(create));
		return create.getDiagram();
	}

	@Test
	void openDiagramIsPreviewedAndPrintedToAFileAndSeveralAreChosenOverTheMainWindow(@TempDir Path dir) throws Exception {
		JFrame frame = BehindLicence.startProgram();
		BehindLicence.newProject();
		SwingUtilities.invokeAndWait(() -> {
			Diagram shop = create("Shop");
			create("Stock");
			OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
			open.setOptions(new DiagramOpenOptions(shop, new DefaultViewOptions()));
			assertEquals(0, CommandManager.getInstance().run(open));
			assertEquals(shop, AppContext.EDITING.getCurrentDiagramView().getDiagram());
		});

		SwingUtilities.invokeLater(() -> CommandManager.getInstance().runNamed("PrintPreview"));
		assertEquals(List.of("Page 1 of 1"), pagesShownThenClose());

		// Print Several Diagrams' preview asks for the diagrams over the main window, all chosen
		SwingUtilities.invokeLater(() -> CommandManager.getInstance().runNamed("PrintMultiDiagramPreview"));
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
			if (component instanceof AbstractButton && "CLOSE".equals(((AbstractButton) component).getActionCommand())) {
				close[0] = (AbstractButton) component;
			}
			if (component instanceof Container) {
				collect((Container) component, pages, close);
			}
		}
	}
}
