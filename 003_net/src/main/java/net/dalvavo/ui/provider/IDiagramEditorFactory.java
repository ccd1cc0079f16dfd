package net.dalvavo.ui.provider;

import app.ui.property.DiagramHolder;
import net.dalvavo.golf.widget.Scene;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Creates a DiagramEditor for a DiagramModel on the given Scene.
 */
public interface IDiagramEditorFactory {
	
	public DiagramEditor createDiagramEditor(DiagramModel dalvavoFoundation, Scene scene);

	public DiagramView createEditor(DiagramHolder holder, WidgetContext context);

}
