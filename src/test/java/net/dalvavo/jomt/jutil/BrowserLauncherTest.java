package net.dalvavo.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ui.property.Resources;
import net.dalvavo.jomt.jcontrol.HyperlinkOpener;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Hyperlink;

/**
 * Where the platform's desktop is not supported (this JVM is headless), a file hyperlink is opened
 * by the first browser command of the system settings that "which" finds on the PATH, given the
 * file's URL.
 */
class BrowserLauncherTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	void fileHyperlinkIsHandedToTheFirstBrowserCommandOnThePath(@TempDir Path dir) throws Exception {
		// The first browser command of the shipped system settings, found on the PATH the build gives.
		Path bin = Files.createDirectories(Path.of("target", "test-bin"));
		String command = Resources.getSystemResources().getString("default_browser_command_other_os0");
		Path out = dir.resolve("opened.txt");
		Path script = bin.resolve(command);
		Files.writeString(script, "#!/bin/sh\necho \"$1\" > " + out + "\n");
		script.toFile().setExecutable(true);

		File target = Files.createFile(dir.resolve("linked.txt")).toFile();
		Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
		hyperlink.setUri(URI.createFileURI(target.getAbsolutePath()));
		try {
			HyperlinkOpener.openHyperlink(hyperlink);
			for (int i = 0; i < 200 && !Files.exists(out); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(200);
			assertEquals(target.getCanonicalFile().toURI().toURL().toString(), Files.readString(out).trim());
		} finally {
			Files.delete(script);
		}
	}
}
