package net.dalvavo.emf.edit.provider.swing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A table viewer whose rows are read like those of a {@link FilteredContentProvider}: when the
 * adapter factory reports a change, the table is refreshed and then the listeners are told.
 */
public class DefaultTableViewer extends FilteredContentProvider implements TableViewer {

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public DefaultTableViewer(TransactionalEditingDomain editingDomain, AdapterFactory adapterFactory) {
		super(editingDomain, adapterFactory);
	}

	@Override
	public void addListener(Listener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void notifyChanged(Notification notification) {
		super.notifyChanged(notification);
		runLater(() -> {
			for (Listener listener : listeners) {
				listener.rowsChanged(this);
			}
		});
	}

	@Override
	public void dispose() {
		listeners.clear();
		super.dispose();
	}
}
