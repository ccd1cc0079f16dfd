package app.menu.handlers;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;

/**
 * An adapter factory that gives one shared adapter for every target of a type it serves.
 */
public abstract class AdapterFactoryBase extends AdapterFactoryImpl {

    /** The adapter the factory gives for every target. */
    public abstract Adapter getAdapter();

    @Override
    protected Adapter createAdapter(Notifier target) {
        return getAdapter();
    }
}
