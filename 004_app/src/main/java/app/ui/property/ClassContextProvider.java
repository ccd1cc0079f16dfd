/*
 * Returns the contexts the model manager holds under the DiagramEditorFactory class.
 */
package app.ui.property;

import java.util.List;

import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.ModelManager;
import net.dalvavo.ui.model.ContextProvider;

/**
 * Provides the contexts registered for {@link DiagramEditorFactory}.
 */
public class ClassContextProvider implements ContextProvider {

	@Override
	public List<AContext> getContexts(ModelManager contextInfo) {
		return contextInfo.getContexts(DiagramEditorFactory.class);
	}

}
