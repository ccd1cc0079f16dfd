/*
 * Base for adapters bound to exactly one target of type T. It identifies itself by its factory,
 * checks each target against T, and lets the target be set only once. It detaches itself from its
 * target on dispose or when the target is cleared.
 */
package app.ui;

import com.google.common.base.Preconditions;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IDisposable;

abstract class TypedAdapter<T extends Notifier>
        extends AdapterImpl
        implements IDisposable
{

    protected AdapterFactory adapterFactory;

    public TypedAdapter(AdapterFactory adapterFactory)
    {
        this.adapterFactory = adapterFactory;
    }

    @Override
    public boolean isAdapterForType(Object type)
    {
        // The type key is the factory object itself, compared by identity.
        return type == adapterFactory;
    }

    @Override
    public Notifier getTarget()
    {
        // A stored target that isn't a T fails this cast with a ClassCastException.
        return getTargetClass().cast(super.getTarget());
    }

    @Override
    public void setTarget(Notifier newTarget)
    {
        // Setting the same target again does nothing.
        if (target != newTarget)
        {
            if (newTarget == null)
            {
                // Clearing the target disposes the adapter first, which removes it from the old
                // target's adapter list.
                dispose();
            }
            else
            {
                // Moving to a different target without clearing the current one first throws an
                // IllegalStateException.
                Preconditions.checkState(target == null, "target has already been set");
            }
            super.setTarget(getTargetClass().cast(newTarget));
        }
    }

    @Override
    public void dispose()
    {
        Notifier target = super.getTarget();
        if (target != null)
        {
            target.eAdapters().remove(this);
        }
    }

    protected abstract Class<T> getTargetClass();

    protected AdapterFactory getRootFactory()
    {
        // For a composeable factory this returns the root of its composition; any other factory is
        // returned as it is.
        return (adapterFactory instanceof ComposeableAdapterFactory)
                ? ((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory() : adapterFactory;
    }
}
