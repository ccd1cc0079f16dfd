package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;

/**
 * Gives a Swing viewer its elements through the item providers of an adapter factory, and
 * refreshes the viewer when the factory reports a change.
 */
public class ContentProviderBase implements INotifyChangedListener {

	/**
	 * A viewer a content provider feeds.
	 */
	public interface Viewer {

		/**
		 * The element selected in the viewer, or null.
		 */
		Object getSelectedElement();

		/**
		 * Shows the elements again.
		 */
		void refresh();
	}

	protected AdapterFactory adapterFactory;

	protected Viewer viewer;

	public ContentProviderBase(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).addListener(this);
		}
	}

	/**
	 * The viewer this provider feeds; null detaches it.
	 */
	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * The elements to show for the input, as its structured item provider gives them.
	 */
	public Collection<?> getElements(Object input) {
		IStructuredItemContentProvider provider = adapterFactory == null ? null
				: (IStructuredItemContentProvider) adapterFactory.adapt(input, IStructuredItemContentProvider.class);
		return provider == null ? Collections.emptyList() : new ArrayList<>(provider.getElements(input));
	}

	@Override
	public void notifyChanged(Notification notification) {
		runLater(() -> {
			if (viewer != null) {
				viewer.refresh();
			}
		});
	}

	/**
	 * Runs the task on the event dispatch thread, after the events already queued.
	 */
	protected void runLater(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Stops following the adapter factory and detaches the viewer.
	 */
	public void dispose() {
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).removeListener(this);
		}
		viewer = null;
	}
}
