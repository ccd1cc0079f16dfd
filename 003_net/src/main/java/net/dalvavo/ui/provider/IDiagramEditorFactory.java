package net.dalvavo.ui.provider;

import net.dalvavo.golf.widget.Scene;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.jomt.jview.DiagramEditor;

/**
 * Creates a DiagramEditor for a DiagramModel on the given Scene.
 */
public interface IDiagramEditorFactory {
	
	public DiagramEditor createDiagramEditor(DiagramModel dalvavoFoundation, Scene scene);

}
