/*
 * Adapts an application-level context by publishing a command dispatcher in its context under the
 * ValueListWriter key while it has a target. When the target is null it removes that entry again.
 */
package app.ui;

import net.dalvavo.ui.model.AContext;

import org.eclipse.emf.common.notify.AdapterFactory;

public class ContextCommandAdapter
        extends MenuAdapter
{

    public ContextCommandAdapter(AdapterFactory adapterFactory)
    {
        super(adapterFactory);
    }

    @Override
    protected void syncContextTarget()
    {
        AContext acontext = (AContext) getTarget();
        if (acontext != null)
        {
            // Each sync stores a new dispatcher from the overridable factory method.
            context.set(ValueListWriter.class, createCommandDispatcher());
        }
        else
        {
            context.remove(ValueListWriter.class);
        }
    }

    /**
     * Subclasses override this to install a different writer.
     */
    protected ValueListWriter createCommandDispatcher()
    {
        return new ContextCommandDispatcher();
    }
}
