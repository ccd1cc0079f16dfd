/*
 * Menu adapter for view model objects. On first request it builds the view's object by injection.
 * It keeps that object only when the object's Evaluate method allows it, and then registers it as
 * the selection provider. The kept object is uninjected on dispose.
 */
package app.ui;

import net.dalvavo.ui.model.AView;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;

public class ViewAdapter
        extends MenuAdapter
{
    protected InteractiveView viewContext;

    public ViewAdapter(AdapterFactory adapterFactory)
    {
        super(adapterFactory);
    }

    public AView getView()
    {
        return (AView) super.getTarget();
    }

    @Override
    public void dispose()
    {
        if (viewContext != null)
        {
            ContextInjectionFactory.uninject(viewContext, context);
            viewContext = null;
        }
        super.dispose();
    }

    @Override
    public InteractiveView getEditor()
    {
        // When creation rejects the view, the field stays null, so each later call builds and
        // discards a new object.
        if (viewContext == null)
        {
            viewContext = createViewContext();
            setSelectionProvider(viewContext);
        }
        return viewContext;
    }

    protected InteractiveView createViewContext()
    {
        Object view = ContextInjectionFactory.make(getView().getViewClass(), context);

        // The true default treats a missing Evaluate method as acceptance, while a non-Boolean
        // result rejects the view.
        Object result = ContextInjectionFactory.invoke(view, Evaluate.class, context, true /*defaultValue*/);

        if ((result instanceof Boolean) && (Boolean) result)
        {
            // The view class must implement InteractiveView, or this cast fails.
            return (InteractiveView) view;
        }
        else
        {
            // A rejected object is uninjected before it is dropped.
            ContextInjectionFactory.uninject(view, context);
            return null;
        }
    }

    @Override
    public Notifier getTarget()
    {
        return getView();
    }

}
