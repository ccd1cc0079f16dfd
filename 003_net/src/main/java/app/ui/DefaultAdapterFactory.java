/*
 * Concrete factory that supplies adapters for contexts, applications, views and editors, each
 * built with this factory. Handlers get the adapter defined in the parent class, and the remaining
 * types still get null.
 */
package app.ui;

import org.eclipse.emf.common.notify.Adapter;

public class DefaultAdapterFactory
        extends ComposeableApplicationAdapterFactory
{

    @Override
    public Adapter createContextAdapter()
    {
        return new MenuAdapter(this);
    }

    @Override
    public Adapter createApplicationAdapter()
    {
        return new ContextCommandAdapter(this);
    }

    @Override
    public Adapter createViewAdapter()
    {
        return new ViewAdapter(this);
    }

    @Override
    public Adapter createEditorAdapter()
    {
        return new EditorAdapter(this);
    }
}
