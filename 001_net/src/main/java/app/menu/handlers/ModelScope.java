package app.menu.handlers;

import app.ui.ContextAdapter;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * One context of the application model, as the start-up code binds the open project to it.
 */
public class ModelScope {
    private final ContextAdapter adapter;

    public ModelScope(ContextAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The data of the context, where objects are stored under their class.
     */
    public IEclipseContext getContextData() {
        return adapter.getContext();
    }

    /**
     * Binds the editing domain (and the project it edits) to the context; null clears it.
     */
    public void setDomain(EditingDomain domain) {
        adapter.setEditingDomain(domain);
    }
}
