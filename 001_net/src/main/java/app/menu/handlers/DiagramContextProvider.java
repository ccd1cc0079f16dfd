/*
 * Hands the model manager the diagram and mindmap editor context classes and returns whatever
 * contexts it resolves for them.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.ContextProvider;
import net.dalvavo.ui.model.ModelManager;

public class DiagramContextProvider implements ContextProvider {

    @Override
    public List<AContext> getContexts(ModelManager context) {
        // Built anew on every call and passed on in the order written.
        Class<?>[] contextClasses = {
            DiagramEditorContext.class,
            MindmapEditorContext.class,
        };
        return context.getContexts(contextClasses);
    }
}
