package app.mindmap.ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jomt.jview.PresentationTool;

/**
 * Makes the tools that move the presentations of a kind of diagram. supportedClasses lists the
 * types of tools the factory makes.
 */
public abstract class ToolFactoryBase {

	protected final List<Class<?>> supportedClasses = new ArrayList<Class<?>>();

	/**
	 * The tool for the target, or null when the factory makes none for it.
	 */
	protected abstract PresentationTool createTool(MindMapTopicTarget target);
}
