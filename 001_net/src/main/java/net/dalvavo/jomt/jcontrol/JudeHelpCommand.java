/*
 * Opens the local help manual in a browser, and shows a warning when the manual path is missing,
 * unreadable or cannot be opened.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jutil.BrowserLauncher;
import net.dalvavo.jomt.jutil.InstallPaths;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JudeHelpCommand extends AbstractCommand {

	/**
	 * Static fields are set before instance initialisers run, so manualUrl is already loaded here.
	 * getHelpBasePath is called during construction, so a subclass override runs before that
	 * subclass's own fields are set.
	 */
	protected String manualPath = getHelpBasePath() + manualUrl;
	private static final Logger logger = LoggerFactory.getLogger(JudeHelpCommand.class);

	/**
	 * Read once when the class loads. It is appended directly to the base path with no separator
	 * added.
	 */
	public static String manualUrl =
			MessageResources.getInstance().getString("url.manual");

	public String getHelpBasePath() {
		return InstallPaths.getHelpBasePath();
	}

	@Override
	public void execute() {
		File helpDir = new File(manualPath);
		if (helpDir.exists() && helpDir.canRead()) {

			try {
				URL url = helpDir.toURI().toURL();
				BrowserLauncher.openUrl(url);
			} catch (MalformedURLException e) {
				showHelpError();
				logger.error("error has occurred.", e);
			} catch (Exception e) {
				showHelpError();
				logger.error("error has occurred.", e);
			}

		} else {
			showHelpError();
		}

	}

	/**
	 * A failure while showing the warning is itself passed to reportError instead of being thrown.
	 */
	private void showHelpError() {
		try {
			ErrorReporter.showWarning("app", "tell_open_jude_help_fail.message");
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
	}
	
}
