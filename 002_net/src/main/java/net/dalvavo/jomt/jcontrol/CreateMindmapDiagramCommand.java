package net.dalvavo.jomt.jcontrol;

import java.util.List;

import app.mindmap.ui.CreateMindmapDiagramHandler;

import net.dalvavo.golf.control.AbstractCommand;

/**
 * The route of the main window's Diagram &gt; Mind Map items: runs the mind map creation handler,
 * licence check first, with the named creation command (the argument, for example
 * "CreateMindMapDiagramFromDiagram" or "CreateMindmapFromTemplate%&lt;template&gt;") as its parameter.
 */
public class CreateMindmapDiagramCommand extends AbstractCommand {

	@Override
	public void execute() {
		new CreateMindmapDiagramHandler().run(getActionEvent(), List.of(getArgument()));
	}
}
