package net.dalvavo.ui.provider;

import app.ui.property.DiagramHolder;
import net.dalvavo.golf.widget.EditorWindow;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Creates the editor of a diagram: a DiagramEditor for the project in a window, or a view on a
 * diagram holder.
 */
public interface IDiagramEditorFactory {
	
	public DiagramEditor createDiagramEditor(ProjectModel model, EditorWindow window);

	public DiagramView createEditor(DiagramHolder holder, WidgetContext context);

}
