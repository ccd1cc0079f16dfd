package net.dalvavo.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import app.menu.handlers.PrintDialogRunner;
import app.menu.handlers.ViewPrinter;

import net.dalvavo.jmodel.FrameModel;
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

	@Test
	void printSettingsAreKeptForTheProjectAndApartForADiagram() throws Exception {
		BehindLicence.startProgram();
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		officePrinter();

		// File > Print Settings: landscape, a left margin of 25 mm, kept when it is opened again
		Window dialog = settings(OnDiagram.menuItem("PrintConfig"));
		assertEquals(List.of("A4", "Letter"), paperNames(paper(dialog)));
		click(dialog, "Landscape");
		SwingUtilities.invokeAndWait(() -> margins(dialog).get(0).setText("25"));
		SwingUtilities.invokeAndWait(() -> paper(dialog).setSelectedItem(MediaSizeName.NA_LETTER));
		click(dialog, "OK");
		Window again = settings(OnDiagram.menuItem("PrintConfig"));
		assertTrue(button(again, "Landscape").isSelected(), "landscape was not kept");
		assertEquals("25", margins(again).get(0).getText());
		assertEquals(MediaSizeName.NA_LETTER, paper(again).getSelectedItem());
		click(again, "Cancel");

		// the diagram row's Diagram Print Settings: the project's until the diagram gets its own, portrait
		Window diagram = settings(OnDiagram.popupItem(view.getDiagram(), "Diagram Print Settings..."));
		assertTrue(button(diagram, "Landscape").isSelected() && button(diagram, "Use the project's print settings").isSelected());
		click(diagram, "Use the project's print settings");
		click(diagram, "Portrait");
		click(diagram, "OK");
		Window diagramAgain = settings(OnDiagram.popupItem(view.getDiagram(), "Diagram Print Settings..."));
		assertTrue(button(diagramAgain, "Portrait").isSelected(), "the diagram's portrait was not kept");
		assertTrue(!button(diagramAgain, "Use the project's print settings").isSelected());
		click(diagramAgain, "Cancel");
		assertTrue(button(settings(OnDiagram.menuItem("PrintConfig")), "Landscape").isSelected(), "the diagram's setting changed the project's");
		click(whenShown(PrintConfigDialog.class), "Cancel");

		// the project row's Print Settings runs the same command as File > Print Settings
		Object project = ((DefaultMutableTreeNode) OnDiagram.tree().getPathForRow(0).getLastPathComponent()).getUserObject();
		OnDiagram.popupItem(((FrameModel) project).getElement(), "Print Settings...");
	}

	@Test
	void yesToApplyingTheProjectPrintSettingsOfThePreviewToAllDiagramsGivesThemToADiagramWithItsOwn() throws Exception {
		BehindLicence.startProgram();
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		officePrinter();
		// the diagram row's Diagram Print Settings: its own, landscape
		Window own = settings(OnDiagram.popupItem(view.getDiagram(), "Diagram Print Settings..."));
		click(own, "Use the project's print settings");
		click(own, "Landscape");
		click(own, "OK");

		// Print Several Diagrams' preview > Project Print Settings: portrait, OK, and Yes to all the diagrams
		SwingUtilities.invokeLater(OnDiagram.menuItem("PrintMultiDiagramPreview")::doClick);
		SwingUtilities.invokeAndWait(((AbstractSelectionDialog) whenShown(ClassifierSelectionDialog.class)).okButton::doClick);
		SwingUtilities.invokeLater(button(whenShown(PrintPreviewDialog.class), "Project Print Settings...")::doClick);
		Window project = whenShown(PrintConfigDialog.class);
		click(project, "Portrait");
		click(project, "OK");
		Window[] question = new Window[1];
		OnDiagram.waitFor(() -> (question[0] = shownWith("Apply these print settings to all the diagrams printed?")) != null, "the question asked");
		assertEquals(List.of("Yes", "No"), buttonTexts(question[0]));
		click(question[0], "Yes");
		pagesShownThenClose();

		Window again = settings(OnDiagram.popupItem(view.getDiagram(), "Diagram Print Settings..."));
		assertTrue(button(again, "Portrait").isSelected(), "the diagram's own settings kept landscape");
		click(again, "Cancel");
	}

	@Test
	void aDiagramIsPreviewedFramedOnThePagesAcrossByDownOfThePrintSettingsWhateverTheZoomAndPan() throws Exception {
		BehindLicence.startProgram();
		BehindLicence.newProject();
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(view, "CreateClassMode", 40, 40);
		OnDiagram.place(view, "CreateClassMode", 600, 60);
		officePrinter();

		// File > Print Settings: the diagram over 2 pages across by 1 down, and a frame around the page
		Window dialog = overTwoPagesAcross();
		click(dialog, "Draw a frame around the page");
		click(dialog, "OK");

		// File > Print Preview: two pages, each framed
		SwingUtilities.invokeLater(OnDiagram.menuItem("PrintPreview")::doClick);
		assertEquals(List.of("Page 1 of 2", "Page 2 of 2"), pagesShownThenClose());
		List<BufferedImage> pages = new ArrayList<>(pageImages);
		for (BufferedImage page : pages) {
			assertTrue(framed(page), "a page has no frame");
		}

		// View > Zoom In, then the middle button drags the diagram 200 px right and 150 px down: the same pages
		OnDiagram.menu("ZoomInView");
		OnDiagram.panWithMiddleButton(view);
		SwingUtilities.invokeLater(OnDiagram.menuItem("PrintPreview")::doClick);
		assertEquals(List.of("Page 1 of 2", "Page 2 of 2"), pagesShownThenClose());
		for (int i = 0; i < pages.size(); i++) {
			assertEquals(0, OnDiagram.differing(pages.get(i), pageImages.get(i)), "page " + (i + 1) + " changed with the zoom and pan");
		}
	}

	@Test
	void severalDiagramsArePreviewedEachOnItsOwnPagesAcrossByDown() throws Exception {
		BehindLicence.startProgram();
		BehindLicence.newProject();
		DiagramView first = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(first, "CreateClassMode", 40, 40);
		OnDiagram.place(first, "CreateClassMode", 600, 60);
		DiagramView second = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.place(second, "CreateClassMode", 80, 300);
		OnDiagram.place(second, "CreateClassMode", 700, 100);
		officePrinter();
		click(overTwoPagesAcross(), "OK");

		// File > Print Preview of the second diagram, in front: its own two pages
		SwingUtilities.invokeLater(OnDiagram.menuItem("PrintPreview")::doClick);
		assertEquals(List.of("Page 1 of 2", "Page 2 of 2"), pagesShownThenClose());
		List<BufferedImage> own = new ArrayList<>(pageImages);

		// File > Print Preview of Several Diagrams, both chosen: the first diagram's two pages, then the second's as its own preview showed them
		SwingUtilities.invokeLater(OnDiagram.menuItem("PrintMultiDiagramPreview")::doClick);
		SwingUtilities.invokeAndWait(((AbstractSelectionDialog) whenShown(ClassifierSelectionDialog.class)).okButton::doClick);
		assertEquals(List.of("Page 1 of 4", "Page 2 of 4", "Page 3 of 4", "Page 4 of 4"), pagesShownThenClose());
		for (int i = 0; i < own.size(); i++) {
			assertEquals(0, OnDiagram.differing(own.get(i), pageImages.get(2 + i)), "page " + (3 + i) + " is not the second diagram's page " + (i + 1));
		}
	}

	/** File &gt; Print Settings, its Diagram tab: the diagram over 2 pages across by 1 down; the dialog, still shown. */
	private static Window overTwoPagesAcross() throws Exception {
		Window dialog = settings(OnDiagram.menuItem("PrintConfig"));
		JTabbedPane tabs = OnDiagram.find(dialog, JTabbedPane.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle tab = tabs.getBoundsAt(tabs.indexOfTab("Diagram"));
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					tab.x + tab.width / 2, tab.y + tab.height / 2, 1, false, MouseEvent.BUTTON1));
		});
		click(dialog, "Print over pages");
		JSpinner across = OnDiagram.find(OnDiagram.find(dialog, JLabel.class, l -> "Across:".equals(l.getText())).getParent(), JSpinner.class, c -> true);
		SwingUtilities.invokeAndWait(OnDiagram.find(across, AbstractButton.class, b -> "Spinner.nextButton".equals(b.getName()))::doClick);
		return dialog;
	}

	/** Whether the page shows a frame: a line down it near each side, within the page's edge. */
	private static boolean framed(BufferedImage page) {
		return lineDown(page, 3, page.getWidth() / 4) && lineDown(page, page.getWidth() * 3 / 4, page.getWidth() - 3);
	}

	/** Whether a column between the two is drawn all down the middle half of the page. */
	private static boolean lineDown(BufferedImage page, int from, int to) {
		for (int x = from; x < to; x++) {
			int y = page.getHeight() / 4;
			while (y < page.getHeight() * 3 / 4 && (page.getRGB(x, y) & 0xffffff) != 0xffffff) {
				y++;
			}
			if (y == page.getHeight() * 3 / 4) {
				return true;
			}
		}
		return false;
	}


	/** A printer on this machine, registered once: the settings stop at their "no printer" check without one. */
	private static void officePrinter() {
		if (printer) {
			return;
		}
		printer = PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(
				PrintPreviewTest.class.getClassLoader(), new Class<?>[] { PrintService.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getName", "toString" -> "office printer";
				case "isDocFlavorSupported", "equals" -> args[0] == proxy || args[0] instanceof DocFlavor;
				case "getSupportedAttributeValues" -> new Media[] {
						MediaSizeName.ISO_A4, MediaSizeName.NA_LETTER };
				case "hashCode" -> 1;
				default -> null;
				}));
	}

	private static boolean printer;

	/** The shown window with a label of the text, such as a question; null for none. */
	private static Window shownWith(String text) {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && OnDiagram.find(window, JLabel.class, l -> text.equals(l.getText())) != null) {
				return window;
			}
		}
		return null;
	}

	private static List<String> buttonTexts(Window window) {
		List<String> texts = new ArrayList<>();
		OnDiagram.find(window, AbstractButton.class, b -> !texts.add(b.getText()));
		return texts;
	}

	/** The print settings dialog that the item shows. */
	private static Window settings(JMenuItem item) throws Exception {
		SwingUtilities.invokeLater(item::doClick);
		return whenShown(PrintConfigDialog.class);
	}

	private static AbstractButton button(Window dialog, String text) {
		AbstractButton button = OnDiagram.find(dialog, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
		assertNotNull(button, "no " + text + " shown");
		return button;
	}

	private static void click(Window dialog, String text) throws Exception {
		SwingUtilities.invokeAndWait(button(dialog, text)::doClick);
	}

	private static JComboBox<?> paper(Window dialog) {
		return OnDiagram.find(dialog, JComboBox.class, c -> c.isShowing() && c.getItemCount() == 2);
	}

	/** The paper names the list shows, as its renderer draws them. */
	private static List<String> paperNames(JComboBox<?> combo) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			names.add(((JLabel) ((ListCellRenderer<Object>) combo.getRenderer()).getListCellRendererComponent(
					new JList<>(), combo.getItemAt(i), i, false, false)).getText());
		}
		return names;
	}

	/** The margin fields, left first, of the shown tab. */
	private static List<JTextField> margins(Window dialog) {
		List<JTextField> fields = new ArrayList<>();
		for (Component c : OnDiagram.find(dialog, JLabel.class, l -> "Left:".equals(l.getText()) && l.isShowing()).getParent().getComponents()) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			}
		}
		return fields;
	}

	/** The pixels drawn on the first page a preview showed; -1 before one showed. */
	private static int drawn = -1;

	/** The pages the last preview showed, as drawn. */
	private static final List<BufferedImage> pageImages = new ArrayList<>();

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
		pageImages.clear();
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
			if (component.getClass().getSimpleName().equals("PagePreview")) {
				BufferedImage page = new BufferedImage(component.getWidth(), component.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				component.paint(page.getGraphics());
				pageImages.add(page);
			}
			if (component.getClass().getSimpleName().equals("PagePreview") && drawn < 0) {
				BufferedImage page = pageImages.get(pageImages.size() - 1);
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
