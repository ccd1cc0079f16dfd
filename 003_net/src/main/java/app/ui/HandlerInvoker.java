/*
 * Wraps one handler model object for one context adapter. On first use it builds the handler's
 * implementation object by dependency injection, then calls its annotated methods with the
 * adapter's context plus a supplier from the caller. The Evaluate and CanExecute answers are
 * cached until resetCache or dispose. If the instance can't be built, the invoker stores itself as
 * a marker, and every later call returns the default without touching the handler class.
 */
package app.ui;

import java.lang.annotation.Annotation;
import java.util.Objects;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.model.AHandler;

import org.eclipse.e4.core.di.IInjector;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.e4.core.di.InjectorFactory;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.suppliers.PrimaryObjectSupplier;
import org.eclipse.e4.core.internal.contexts.ContextObjectSupplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandlerInvoker
{

    private static final Logger         LOG = LoggerFactory.getLogger(HandlerInvoker.class);

    protected final ContextAdapter      contextAdapter;
    protected final AHandler            handler;

    /**
     * Null means the instance is not built yet; this invoker itself means building it failed.
     */
    protected Object                    handlerInstance;
    /**
     * Null means "not computed yet"; otherwise it holds the cached answer.
     */
    protected Boolean                   evaluated;
    protected Boolean                   canExecuted;

    public HandlerInvoker(ContextAdapter contextAdapter, AHandler handler)
    {
        this.contextAdapter = Objects.requireNonNull(contextAdapter, "contextAdapter");
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    public void dispose()
    {
        if (handlerInstance != null)
        {
            // The failure marker was never injected, so only a real handler object is uninjected.
            if (handlerInstance != this)
            {
                IInjector injector = InjectorFactory.getDefault();
                PrimaryObjectSupplier context = createSupplier(injector);
                injector.uninject(handlerInstance, context);
            }
            handlerInstance = null;
            // Clearing the instance also drops the cached answers, so the next instance is asked
            // afresh.
            resetCache();
        }
    }

    public void resetCache()
    {
        evaluated = null;
        canExecuted = null;
    }

    public boolean isApplicable(Selection selection)
    {
        Objects.requireNonNull(selection, "selection");
        // Matching is delegated to the adapter's selection cache.
        return contextAdapter.getSelectionCache().matches(handler, selection);
    }

    public boolean evaluate(PrimaryObjectSupplier context)
    {
        if (evaluated == null)
        {
            // A missing method or a non-Boolean result counts as true. The first answer is cached,
            // so later calls with a different supplier get the same result.
            evaluated = invokeBoolean(Evaluate.class, true, context);
        }
        return evaluated;
    }

    public boolean canExecute(PrimaryObjectSupplier context)
    {
        if (canExecuted == null)
        {
            canExecuted = invokeBoolean(CanExecute.class, true, context);
        }
        return canExecuted;
    }

    public void aboutToShow(PrimaryObjectSupplier context)
    {
        invoke(AboutToShow.class, null, context);
    }

    public void execute(PrimaryObjectSupplier context)
    {
        invoke(Execute.class, null, context);
    }

    protected Object getHandlerInstance()
    {
        if (handlerInstance == null)
        {
            final Class<?> handlerClass = handler.getHandlerClass();
            // This assertion runs only with assertions enabled; otherwise a null class goes
            // straight to the injector.
            assert handlerClass != null : "handlerClass must not be null";
            try
            {
                IInjector injector = InjectorFactory.getDefault();
                handlerInstance = injector.make(handlerClass, createSupplier(injector));
            }
            catch (InjectionException e)
            {
                // After this warning the marker blocks retries, so the handler stays unavailable
                // until dispose clears it.
                LOG.warn("Failed to create an instance of a handler {}", handlerClass, e);
                handlerInstance = this;
            }
        }
        return handlerInstance;
    }

    protected Object invoke(Class<? extends Annotation> annotation, Object defaultValue, PrimaryObjectSupplier context)
    {
        Object object = getHandlerInstance();
        if (object == this)
        {
            // For the failure marker, the annotated method is never invoked and the caller's
            // default is returned.
            return defaultValue;
        }
        else
        {
            IInjector injector = InjectorFactory.getDefault();
            // The adapter's context is the primary supplier, and the caller's supplier is passed
            // as the temporary one.
            return injector.invoke(object,
                    annotation,
                    defaultValue,
                    createSupplier(injector),
                    context);
        }
    }

    private boolean invokeBoolean(Class<? extends Annotation> annotation, boolean defaultValue, PrimaryObjectSupplier context)
    {
        // Invoking with a null default lets a missing method be told apart from a result. For
        // example, a method that returns Boolean.FALSE gives false, while no annotated method
        // gives null and then the default.
        Object result = invoke(annotation, null, context);
        return (result instanceof Boolean) ? (Boolean) result : defaultValue;
    }

    private PrimaryObjectSupplier createSupplier(IInjector injector)
    {
        // A new supplier is built on each call around the adapter's current context.
        return ContextObjectSupplier.getObjectSupplier(contextAdapter.getContext(), injector);
    }
}
