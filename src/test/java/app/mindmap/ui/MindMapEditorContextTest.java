/*
 * Loads the UI model's context providers once, looks up the mind map editor's context by its id,
 * and checks what it binds: that each of a fixed list of handler and menu classes is among its
 * handlers, and that every menu label or tooltip written as a %-key has that key in the item's
 * resource bundle. It also checks that the mind map facet is in the facet registry, and that each
 * command name the mind-map handlers run can be created by the command manager. The commands can
 * only be found by name because loadContexts registers their package first.
 */
package app.mindmap.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.notation.mindmap.MindmapFacet;
import net.dalvavo.project.Facet;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ModelManager;

import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The handlers of the mind map editor's context, as the context providers register them. */
class MindMapEditorContextTest {

	/**
	 * Filled once by loadContexts and then only read by the tests.
	 */
	private static AContext context;

	@BeforeAll
	static void loadContexts() {
		ModelManager manager = new ModelManager();
		manager.initialize(new ComposedAdapterFactory());
		// The providers are loaded into a manager that was initialized first with an empty
		// composed adapter factory; only then is the context looked up.
		manager.loadContextProviders();
		context = manager.findContextById("ui.editor.diagram.mindmap.MMDiagramEditor");
		// as DalvavoInitializer registers the program's commands
		CommandManager.getInstance().registerCommandPackage("net.dalvavo.jomt.jcontrol");
	}

	@Test
	void topicBoundaryAndStyleHandlersAreBoundWithTheirLabels() {
		Set<Class<?>> bound = new HashSet<>();
		// The bound classes go into a set, so the check below ignores their order and any class
		// bound twice.
		for (AHandler handler : context.getHandlers()) {
			bound.add(handler.getHandlerClass());
		}
		for (Class<?> handler : List.of(CreateChildTopicHandler.class, CreateBrotherTopicHandler.class,
				CreateParentTopicHandler.class, CreateFloatingTopicHandler.class, OpenCloseTopicCommand.class,
				ChangeTopicOrderHandler.class, AddTopicImageHandler.class, SetBoundaryVisibilityHandler.class,
				BoundaryVisibilityMenu.class, LinkNameMenu.class, StyleSettingsMenu.class, TopicStyleMenu.class,
				TopicLevelMenu.class, BoundaryStyleMenu.class, BranchStyleMenu.class, BranchStyleMenu2.class,
				LineWidthMenu.class, EdgeLineWidthMenu.class, RestoreDefaultStyleCommand.class,
				RestoreAllDefaultStyleMenu.class, app.menu.handlers.ReLayoutHandler.class)) {
			// The message names the class that is missing, so a failure shows which binding was
			// lost.
			assertTrue(bound.contains(handler), handler.getSimpleName() + " is not bound");
		}
		for (AMenuItem item : context.getMenuItems()) {
			for (String text : new String[] { item.getLabel(), item.getTooltip() }) {
				// Null texts and plain texts are skipped; only a text starting with % is a key,
				// looked up without its %, e.g. "%label.x" is looked up as "label.x".
				if (text != null && text.startsWith("%")) {
					ResourceBundle bundle = item.getResourceBundle();
					assertNotNull(bundle, text);
					assertTrue(bundle.containsKey(text.substring(1)), text + " has no text");
				}
			}
		}
	}

	@Test
	void mindMapFacetIsRegisteredSoMindMapsCanBeCreated() {
		// CreateMindmapDiagramHandler offers its items only when the facet registry knows the kind
		assertTrue(Facet.Registry.FACETS.get(MindmapFacet.ID) instanceof MMFacetDescriptor);
	}

	@Test
	void mindMapEditorHandlersRunCommandsThatExist() {
		// the commands the handlers of MindmapEditorContext run by name
		for (String name : List.of("SetMMBoundaryVisible%true", "MMDeleteSelectedBoundary",
				"SetMode%CreateMMLinkMode", "JumpToFloating%left", "JumpToFloating%right", "ShowExpandedImage",
				"ChangeToFloatingTopic", "ShowInStructTree", "SetLineType%line", "SetLineArrow%endarrow",
				"ShowArrowDirection", "SetLinkSourceLinkEdge%bottom", "SetLinkSourceLinkEdge%left",
				"SetLinkSourceLinkEdge%right", "SetLinkEdge%bottom", "ReLayout", "ChangeLink",
				"AlignVerticalCenter", "MMReselectElements", "MindMapProperty%Diagram",
				// and those of the mind-map handlers of the project view
				"ConvertToUMLFromPrj%Interface", "CreateMindMapDiagramFromPrj", "CreateMindmapFromTemplate",
				"ExportSpecifiedDiagram", "ApplyTemplateFromDgm", "ApplyTemplateFromPrj", "MindMapProperty%Project")) {
			// Each name is passed whole, including the part after %, as the handlers pass it; a
			// null result means no command by that name.
			assertNotNull(CommandManager.getInstance().createCommand(name), name);
		}
	}
}
