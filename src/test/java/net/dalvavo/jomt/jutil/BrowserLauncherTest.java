package net.dalvavo.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ui.property.ConfigReader;
import app.ui.property.Resources;
import net.dalvavo.jomt.jcontrol.HyperlinkOpener;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Hyperlink;

/**
 * Where the platform's desktop is not supported (this JVM is headless), a file hyperlink is opened
 * by the first browser command of the system settings that "which" finds, given the file's URL.
 */
class BrowserLauncherTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	void fileHyperlinkIsHandedToTheConfiguredCommand(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("opened.txt");
		Path script = dir.resolve("browser.sh");
		Files.writeString(script, "#!/bin/sh\necho \"$1\" > " + out + "\n");
		script.toFile().setExecutable(true);
		// The shipped settings, the first command pointed at the script.
		Properties settings = new Properties();
		try (InputStream in = Resources.class.getResourceAsStream("res/system.properties")) {
			settings.load(in);
		}
		settings.setProperty("default_browser_command_other_os0", script.toString());
		StringWriter text = new StringWriter();
		settings.store(text, null);
		Field readers = Resources.class.getDeclaredField("READERS");
		readers.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, ConfigReader> map = (Map<String, ConfigReader>) readers.get(null);
		map.put("system", new ConfigReader(new PropertyResourceBundle(new StringReader(text.toString()))));

		File target = Files.createFile(dir.resolve("linked.txt")).toFile();
		Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
		hyperlink.setUri(URI.createFileURI(target.getAbsolutePath()));
		HyperlinkOpener.openHyperlink(hyperlink);
		for (int i = 0; i < 200 && !Files.exists(out); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		assertEquals(target.getCanonicalFile().toURI().toURL().toString(), Files.readString(out).trim());
	}
}
