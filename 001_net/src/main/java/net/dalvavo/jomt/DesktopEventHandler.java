/*
 * Connects the platform desktop's About, Preferences, open-file and quit requests to the
 * application's own commands. Creating an instance has a side effect: the constructor registers
 * the object as all four handlers. For opened files, only the first file is used. It either opens
 * in this process, on a background runner, or goes to a new application instance when the
 * multi-instance setting is on and a project is already loaded.
 */
package net.dalvavo.jomt;

import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.io.File;
import java.io.IOException;

import net.dalvavo.jomt.jcontrol.OpenPrjSeqCommand;
import net.dalvavo.jomt.jcontrol.QuitCommand;
import net.dalvavo.jomt.jcontrol.SystemPropertyCommand;
import net.dalvavo.jomt.jcontrol.VersionInfoCommand;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  handles desktop events, such as the about event
 */
public class DesktopEventHandler implements AboutHandler, OpenFilesHandler, PreferencesHandler, QuitHandler {
	
	private static final Logger logger = LoggerFactory.getLogger(DesktopEventHandler.class);

	public DesktopEventHandler () {
		super();
		
		// Desktop.getDesktop throws if the desktop API is unsupported, and each set call throws if
		// that action is unsupported, so construction can fail before all four handlers are set.
		Desktop desktop = Desktop.getDesktop();
		desktop.setAboutHandler(this);
		desktop.setPreferencesHandler(this);
		desktop.setOpenFileHandler(this);
		desktop.setQuitHandler(this);
    }
    
	@Override
    public void handleAbout(AboutEvent e) {
		new VersionInfoCommand().execute();
	}

	@Override
	public void openFiles(OpenFilesEvent e) {

		// Only the first file in the event is handled, and any further files are ignored; an empty
		// list yields null and the method returns early.
		File file = Iterables.getFirst(e.getFiles(), null);
		if (null == file) { return; }
		final String filePath = file.getAbsolutePath();
				
		boolean isSupportMultiJude = Messages.settings.getBoolean("jude.support_multi_jude");
		boolean isProjectOpen = ProjectHolder.current.getProject() != null;
		if (isSupportMultiJude && isProjectOpen) {	
			// runs a new instance of Dalvavo if another project is open
			String[] cmds = { "open", "-n", filePath };
			try {
				// Runs the system "open" command with "-n" so a separate application instance
				// opens the file; only an IOException from launching is reported.
				Runtime.getRuntime().exec(cmds);
			} catch (IOException ex) {
				ErrorReporter.showError("app", "cannot_run_dalvavo.message");
			}
			
		} else {
			// otherwise opens the project in this instance
			runOpenProject(filePath);
		}
	}
	
	private void runOpenProject(final String path) {

		// Opening runs through BackgroundRunner, so openFiles returns without waiting for the
		// project to load.
		BackgroundRunner.run(
			new Runnable() {
				@Override
				public void run() {
					OpenPrjSeqCommand command = createOpenPrjSeqCommand();
					command.setArgument(path);
					command.execute();
				}
			});
	}

	private OpenPrjSeqCommand createOpenPrjSeqCommand() {
		try {
			// The concrete command class is named in the resource bundle. Any failure, such as a
			// missing key, an unknown class, no no-arg constructor or a class that is not an
			// OpenPrjSeqCommand, falls back to the base command.
			String commandName = MessageResources.getInstance().getString(
					"jude.open_prj_seq");
			return (OpenPrjSeqCommand) Class.forName(commandName)
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return new OpenPrjSeqCommand();
		}
	}

	@Override
	public void handlePreferences(PreferencesEvent e) {
		new SystemPropertyCommand().execute();
	}

	@Override
	public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
		// The quit request is passed to QuitCommand.
		new QuitCommand().execute();
	}
}
