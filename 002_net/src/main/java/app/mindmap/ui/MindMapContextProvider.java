/*
 * Supplies the project-view context whose @Context lists six mind map handler classes, returning
 * whatever contexts the ModelManager builds for this class together with MindMapModeEditor.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.ModelManager;
import net.dalvavo.ui.model.ContextProvider;

@Context(id = "ui.view.project",
        baseName = "net.dalvavo.notation.mindmap.ui.handler.messages",
        classes = {
                ConvertToUMLHandler.class,
                CreateMindmapDiagramHandler.class,
                MindMapPropertyMenu.class,
                ApplyMindmapTemplateHandler.class,
                ExportMindmapHandler.class,
                CreateMindmapTemplateHandler.class
        }
)
public class MindMapContextProvider implements ContextProvider {
    public List<AContext> getContexts(ModelManager builder) {
        // Both classes handed to the builder carry their own @Context declarations: the project
        // view here and the mind map editor there.
        return builder.getContexts(new Class[]{this.getClass(), MindMapModeEditor.class});
    }
}
