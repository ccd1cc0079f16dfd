/*
 * Lets the generated factory join a composed factory. It reports the root of any composition it
 * belongs to, answers type queries against a fixed set of keys, and creates HandlerAdapter
 * instances for handler objects.
 */
package app.ui;

import com.google.common.collect.Sets;

import java.util.Collection;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;

public class ComposeableApplicationAdapterFactory
        extends ApplicationAdapterFactory
        implements ComposeableAdapterFactory
{

    protected ComposedAdapterFactory parentAdapterFactory;
    /**
     * These are the type keys the factory claims besides the model package.
     */
    protected Collection<Object>     supportedTypes = Sets.newHashSet(ContextAdapter.class, HandlerAdapter.class);

    @Override
    public Adapter createHandlerAdapter()
    {
        return new HandlerAdapter(this);
    }

    @Override
    public ComposeableAdapterFactory getRootAdapterFactory()
    {
        // Walks up the chain of parents; a factory with no parent is its own root.
        return parentAdapterFactory == null ? this : parentAdapterFactory.getRootAdapterFactory();
    }

    public void setParentAdapterFactory(ComposedAdapterFactory parentAdapterFactory)
    {
        this.parentAdapterFactory = parentAdapterFactory;
    }

    @Override
    public boolean isFactoryForType(Object type)
    {
        // This replaces the inherited EObject test, so only the two adapter classes or the package
        // itself count as supported types.
        return supportedTypes.contains(type) || type == applicationPackage;
    }

    @Override
    public Adapter adapt(Notifier target, Object type)
    {
        // The requested type is ignored; lookup and creation always use this factory as the type
        // key.
        return super.adapt(target, this);
    }
}
