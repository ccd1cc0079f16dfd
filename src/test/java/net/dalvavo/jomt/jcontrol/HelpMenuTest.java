/*
 * Starts the main window once and points the system settings' browser command at a shell script
 * that writes its first argument to a file. Help menu items are then clicked by their action
 * command. The browser tests read that file to learn which URL was opened. The dialog tests wait
 * for the dialog's window and check its title. Every click looks the item up on the event thread
 * and posts doClick, so a modal dialog cannot hold the test thread.
 */
package net.dalvavo.jomt.jcontrol;

import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.shownDialog;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import app.MenuItemFactory;
import app.ui.property.ConfigReader;
import app.ui.property.Resources;

import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.CheckVersionDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Help menu of the main window, its items clicked: the manual and the support site go to the
 * browser command of the system settings (the desktop here cannot browse), the inquiry information
 * and the check for updates show their dialogs, worded.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class HelpMenuTest {

	@TempDir
	static Path dir;

	private static JFrame frame;

	/** The browser: a script that writes the URL it is given. */
	@BeforeAll
	static void start() throws Exception {
		frame = BehindLicence.startProgram();
		Path script = dir.resolve("browser.sh");
		// The script overwrites opened.txt with its first argument, so the file holds only the
		// last URL it was given.
		Files.writeString(script, "#!/bin/sh\necho \"$1\" > " + dir.resolve("opened.txt") + "\n");
		script.toFile().setExecutable(true);
		Properties settings = new Properties();
		// Loads the shipped system settings so every other key keeps its value; only the browser
		// command is replaced.
		try (InputStream in = Resources.class.getResourceAsStream("res/system.properties")) {
			settings.load(in);
		}
		settings.setProperty("default_browser_command_other_os0", script.toString());
		// The changed settings are stored as properties text and read back into a
		// PropertyResourceBundle, which is the form ConfigReader takes here.
		StringWriter text = new StringWriter();
		settings.store(text, null);
		// Replaces the reader cached under the key system in Resources' private READERS map,
		// reached by reflection, so later lookups of the browser command return the script's path.
		Field readers = Resources.class.getDeclaredField("READERS");
		readers.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, ConfigReader> map = (Map<String, ConfigReader>) readers.get(null);
		map.put("system", new ConfigReader(new PropertyResourceBundle(new StringReader(text.toString()))));
	}

	/** Clicks the Help item that runs the command. */
	private static void click(String command) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Component item : MenuItemFactory.findMenu(frame.getJMenuBar().getSubElements(), "managementview.menu.help")
					.getMenuComponents()) {
				if (item instanceof JMenuItem && command.equals(((JMenuItem) item).getActionCommand())) {
					// The click is posted rather than run inline, so invokeAndWait returns even
					// when the item opens a modal dialog that would hold the event thread.
					SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
					return;
				}
			}
			// Thrown on the event thread when no menu component has the action command; it reaches
			// the test wrapped in invokeAndWait's InvocationTargetException.
			throw new AssertionError("Help has no item for " + command);
		});
	}

	private static String opened(String command) throws Exception {
		Path out = dir.resolve("opened.txt");
		// Deleting the old file first means the wait below can see only this click's run of the
		// browser.
		Files.deleteIfExists(out);
		click(command);
		waitFor(() -> Files.exists(out), "the browser's start");
		// The file can exist before echo has finished writing to it; the short pause lets the line
		// land before it is read.
		Thread.sleep(200);
		return Files.readString(out).trim();
	}

	@Test
	void manualAndSupportSiteOpenInTheBrowser() throws Exception {
		assertTrue(opened("JudeHelp").endsWith("help/manual.html"));
		// With no licence, the support item opens a fixed address, which is compared whole.
		assertEquals("http://product.vendor.example/no-license-id.var", opened("OpenSupportSite"));
	}

	@Test
	void inquiryInformationIsShown() throws Exception {
		click("InquiryInfo");
		JDialog dialog = shownDialog();
		assertEquals("Information for Inquiries", dialog.getTitle());
		// Any text area in the dialog will do; the first one found must mention the version.
		assertTrue(find(dialog, JTextArea.class, t -> true).getText().contains("version"));
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** With no licence there is no product to ask about: the dialog closes by itself. */
	@Test
	void checkForUpdatesShowsItsDialog() throws Exception {
		// Records every window opened from this point on. The list is thread-safe because AWT adds
		// to it on the event thread while the test reads it on its own thread.
		List<Window> shown = new CopyOnWriteArrayList<>();
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED) {
				shown.add(((WindowEvent) e).getWindow());
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
		click("CheckVersion");
		waitFor(() -> shown.stream().anyMatch(CheckVersionDialog.class::isInstance), "the dialog's showing");
		JDialog dialog = (JDialog) shown.stream().filter(CheckVersionDialog.class::isInstance).findFirst().get();
		assertEquals("Check for Updates", dialog.getTitle());
		// Passes only if the dialog closes by itself within waitFor's limit.
		waitFor(() -> !dialog.isShowing(), "the dialog's closing");
	}
}
