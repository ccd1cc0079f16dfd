/*
 * Lets a view ask about, or run, a model command given its id and a list of string values. Both
 * entry points first climb the view hierarchy to the nearest view that holds a ContextAdapter.
 * They then look up the command in the application that encloses that adapter's context, and take
 * a HandlerInvoker for it from the adapter's handler adapter. applyValueList reports whether the
 * command may run on the current selection. applyValueListWith runs it with an event.
 */
package app.ui;

import jakarta.inject.Singleton;

import java.util.Collections;
import java.util.List;

import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AContext;

@Singleton
public class ContextCommandDispatcher
        implements ValueListWriter
{

    /**
     * Returns false at the first step that fails: no adapter, no command, a selection the handler
     * doesn't accept, or a false result from Evaluate or CanExecute.
     */
    @Override
    public boolean applyValueList(InteractiveView context, String commandId, List<String> valueLines)
    {
        ContextAdapter ca = findContextAdapter(context);
        if (ca == null)
        {
            return false;
        }

        // Only this query path marks the selection changed, and it does so before the handler is
        // resolved and validated.
        ca.markSelectionChanged();

        HandlerInvoker invoker = resolveHandler(ca, commandId);
        if (invoker == null)
        {
            return false;
        }

        // The view's selection must be non-null, because isApplicable rejects null with a
        // NullPointerException.
        if (!invoker.isApplicable(context.getSelection()))
        {
            return false;
        }

        final EventParameters parameters = createEvent(null, valueLines);

        // The && skips CanExecute when Evaluate is false. The invoker caches both answers, so
        // repeated queries reuse the first results until its cache is reset.
        return invoker.evaluate(parameters)
                && invoker.canExecute(parameters);
    }

    @Override
    public void applyValueListWith(InteractiveView context, String commandId,
            Object event, List<String> valueLines)
    {
        ContextAdapter ca = findContextAdapter(context);
        if (ca == null)
        {
            return;
        }

        HandlerInvoker invoker = resolveHandler(ca, commandId);
        if (invoker == null)
        {
            return;
        }

        // No applicability, Evaluate or CanExecute check happens on this path.
        invoker.execute(createEvent(event, valueLines));
    }

    protected HandlerInvoker resolveHandler(ContextAdapter ca, String commandId)
    {
        AContext acontext = (AContext) ca.getTarget();
        if (acontext != null)
        {
            ACommand command = findCommand(acontext, commandId);
            if (command != null)
            {
                // The adapter is validated before its handler adapter is asked for an item
                // adapter.
                ca.validate();
                return ca.getHandlerAdapter(command).getItemAdapter(command);
            }
        }
        return null;
    }

    protected ContextAdapter findContextAdapter(InteractiveView c)
    {
        InteractiveView context = c;
        // Climbs the parents and stops at the first view whose resources are non-null; it returns
        // null after passing the root.
        while (context != null)
        {
            ContextAdapter ca = context.getResources();
            if (ca != null)
            {
                return ca;
            }
            context = context.getParent();
        }
        return null;
    }

    protected ACommand findCommand(AContext context, String commandId)
    {
        // Commands are looked up through the nearest AApplication ancestor, so a context outside
        // any application finds no command.
        AApplication app = ModelUtil.getAncestor(AApplication.class, context);
        return (app != null) ? app.findCommand(commandId) : null;
    }

    protected EventParameters createEvent(Object event, List<String> valueLines)
    {
        EventParameters parameters = new EventParameters();
        if (event != null)
        {
            parameters.getValues().put("event", event);
        }
        // The list is wrapped read-only, and a null list becomes an empty one, so handlers always
        // find a "parameters" entry. The "event" entry is present only when an event was given.
        parameters.getValues().put("parameters",
                (valueLines != null) ? Collections.unmodifiableList(valueLines) : Collections.emptyList());
        return parameters;
    }
}
