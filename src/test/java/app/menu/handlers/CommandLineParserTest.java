package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jcontrol.MergeProjectCommand;

import org.junit.jupiter.api.Test;

/** The command line that Amerigo hands to the launcher: which arguments start it, and what they parse into. */
class CommandLineParserTest {

	@Test
	void diffArgumentsGiveOneMergeCommandAndNameTheOpenedProject() throws Exception {
		String[] args = { "-diff", "a.dvx", "b.dvx" };
		String headless = System.getProperty("java.awt.headless");
		try {
			// Accepting the arguments makes the program headless; the other tests need the display.
			assertTrue(CommandLineLauncher.accepts(args));
		} finally {
			if (headless == null) {
				System.clearProperty("java.awt.headless");
			} else {
				System.setProperty("java.awt.headless", headless);
			}
		}

		CommandLineParser parser = new CommandLineParser(args, "all");
		assertEquals("a.dvx", parser.getProjectPath());
		assertFalse(parser.isNotDiffCommand());
		List<AbstractCommand> commands = parser.parse(Map.of());
		assertEquals(1, commands.size());
		assertInstanceOf(MergeProjectCommand.class, commands.get(0));
	}

	@Test
	void projectFileAloneIsNoCommandLineAndImageWithoutOutputIsRefused() {
		assertFalse(CommandLineLauncher.accepts(new String[] { "/tmp/p.dvx", "-show", "Main" }));

		CommandLineParser parser = new CommandLineParser(new String[] { "-image", "-f", "p.dvx" }, "all");
		assertThrows(CommandLineException.class, () -> parser.parse(Map.of()));
	}
}
