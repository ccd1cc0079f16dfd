package net.dalvavo.jomt.jutil;

import app.menu.handlers.ModelScope;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.ui.model.ModelScopeRegistry;

/**
 * Tells the contexts of the application model that an undo changed the project's model behind
 * the views' back.
 */
public final class UndoNotifier {

    /** The id of the application's own context, the one bound to the open project. */
    private static final String APPLICATION_CONTEXT = "";

    private UndoNotifier() {
    }

    /**
     * Binds the editing domain of the transaction the undo ran in to the application context
     * again, so the context takes up the project as the undo left it (its resources may have
     * changed). Nothing happens when there is no such context or no transaction.
     */
    public static void afterUndo(ModelScopeRegistry contexts, ModelTransaction transaction) {
        if (contexts == null || transaction == null || transaction.getDomain() == null) {
            return;
        }
        ModelScope scope = contexts.getScope(APPLICATION_CONTEXT);
        if (scope != null) {
            scope.setDomain(transaction.getDomain());
        }
    }
}
