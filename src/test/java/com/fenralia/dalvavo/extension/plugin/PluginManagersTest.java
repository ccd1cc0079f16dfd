package com.fenralia.dalvavo.extension.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jomt.jcontrol.QuitCommand;
import net.dalvavo.jomt.jutil.PluginSettings;

import org.junit.jupiter.api.Test;

/**
 * Plugins run only after LicenseManager.require(PLUGINS) grants them, which the refusing RLM
 * stand-in never does. The test starts where Amerigo.loadPlugins goes on after the grant: each
 * plugin manager ServiceLoader finds is run with the program's arguments; Quit then stops it.
 */
class PluginManagersTest {

	/** A plugin manager registered for ServiceLoader by the test resources. */
	public static final class RecordingPluginManager implements IPluginManager {

		static final List<String> EVENTS = new ArrayList<>();

		static RecordingPluginManager last;

		@Override
		public void run(String[] args) {
			last = this;
			EVENTS.add("run " + String.join(" ", args));
		}

		@Override
		public void stop() {
			assertSame(last, this, "a manager that was not started is stopped");
			EVENTS.add("stop");
		}
	}

	@Test
	void pluginManagerStartedBehindTheCheckIsStoppedAtQuit() {
		String[] args = { "project.dvx" };
		// Amerigo.loadPlugins, after the grant:
		for (IPluginManager manager : PluginSettings.getPluginManagers()) {
			manager.run(args);
		}
		new QuitCommand().stopPlugins();

		assertEquals(List.of("run project.dvx", "stop"), RecordingPluginManager.EVENTS);
	}
}
