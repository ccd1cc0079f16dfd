package app.menu.handlers;

import org.eclipse.emf.common.notify.Adapter;

/**
 * The adapter type under which the item providers of model elements are asked for; an adapter
 * of this type that is also a {@link PropertyProvider} describes the element's properties.
 */
public interface EObjectAdapter extends Adapter {
}
