package net.dalvavo.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.junit.jupiter.api.Test;

class ModelManagerTest {

	@Handler
	@MenuCommand(id = "test.export", category = "file/export")
	@MenuItem(path = "file/export", label = "Export")
	static class ExportHandler {
	}

	@Context(id = "test.view.sample", classes = { ExportHandler.class })
	static class SampleContext {
	}

	/** Registered in META-INF/services, as the program's providers are. */
	public static class SampleContextProvider implements ContextProvider {
		@Override
		public List<AContext> getContexts(ModelManager modelManager) {
			return modelManager.getContexts(SampleContext.class);
		}
	}

	@Test
	void annotatedHandlerEndsUpInTheApplicationModel() {
		ModelManager manager = new ModelManager();
		manager.initialize(new ComposedAdapterFactory());
		manager.loadContextProviders();

		ACommand command = manager.getApplication().findCommand("test.export");
		assertNotNull(command);
		assertEquals("file/export", command.getCategory().getPath());

		AContext context = manager.findContextById("test.view.sample");
		assertEquals(1, context.getHandlers().size());
		AHandler handler = context.getHandlers().get(0);
		assertSame(ExportHandler.class, handler.getHandlerClass());
		assertEquals(List.of(command), handler.getCommands());

		AMenuItem item = context.getMenuItems().get(0);
		assertEquals("Export", item.getLabel());
		assertEquals("file/export", item.getPath());
		assertSame(command, item.getCommand());
	}

	@Test
	void commandKeepsItsFirstCategory() {
		ModelManager manager = new ModelManager();
		manager.initialize(new ComposedAdapterFactory());
		manager.getContexts(SampleContext.class, OtherContext.class);

		assertEquals("file/export", manager.getApplication().findCommand("test.export").getCategory().getPath());
		assertTrue(manager.findContextById("test.view.other").getHandlers().get(0).getCommands()
				.contains(manager.getApplication().findCommand("test.export")));
	}

	@Handler
	@MenuCommand(id = "test.export", category = "edit")
	static class OtherExportHandler {
	}

	@Context(id = "test.view.other", classes = { OtherExportHandler.class })
	static class OtherContext {
	}
}
