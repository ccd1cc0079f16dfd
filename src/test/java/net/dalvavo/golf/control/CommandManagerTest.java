package net.dalvavo.golf.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Field;

import net.dalvavo.jomt.jcontrol.OpenPrjSeqCommand;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Commands by name, from the package the initializer registers. */
class CommandManagerTest {

	private CommandManager manager;

	@BeforeEach
	void setUp() {
		manager = new CommandManager();
		manager.registerCommandPackage("net.dalvavo.jomt.jcontrol");
	}

	@Test
	void nameWithArgumentCreatesTheCommandAndPassesTheArgument() throws Exception {
		Command command = manager.createCommand("OpenPrjSeq%/tmp/m.dvx,Main");

		OpenPrjSeqCommand open = assertInstanceOf(OpenPrjSeqCommand.class, command);
		assertEquals("OpenPrjSeq", open.getCommandName());
		Field file = OpenPrjSeqCommand.class.getDeclaredField("file");
		file.setAccessible(true);
		assertEquals(new File("/tmp/m.dvx").getCanonicalFile(), file.get(open));
	}

	@Test
	void unknownNameGivesNoCommandAndStatusOne() {
		assertNull(manager.createCommand("NoSuchThing"));
		assertEquals(1, manager.runNamed("NoSuchThing%x"));
	}

	@Test
	void commandThatThrowsGetsStatusOne() {
		Command failing = new Command() {
			@Override
			public void execute() {
				throw new IllegalStateException("broken");
			}
		};

		assertEquals(1, manager.run(failing));
		assertFalse(failing.isExecuted());
		assertFalse(CommandManager.busy);
	}
}
