/*
 * Supplies a Swing tree with the diagrams reachable from an input object through the adapter
 * factory's item providers, and passes on only label updates; refreshAsync schedules a full
 * refresh through runLater.
 */
package app.ui.property;

import java.util.Collection;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.ContentProviderBase;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.AdapterFactoryTreeIterator;
import org.eclipse.emf.edit.provider.IViewerNotification;

public class DiagramTreeViewer extends ContentProviderBase {

	public DiagramTreeViewer(AdapterFactory adapterFactory) {
		super(adapterFactory);

	}

	@Override
	public Collection<?> getElements(Object object) {
		// Walks the provider tree from object and keeps only Diagram instances, collected as a new
		// list in walk order.
		return TreeStreams.streamPruning(new AdapterFactoryTreeIterator(adapterFactory, object),
				Diagram.class::isInstance).filter(Diagram.class::isInstance)
				.map(Diagram.class::cast).collect(Collectors.toList());
	}

	@Override
	public void notifyChanged(Notification notification) {
		// only label updates are passed on
		if (notification instanceof IViewerNotification
				&& ((IViewerNotification) notification)
						.isLabelUpdate()) {
			super.notifyChanged(notification);
		}
	}

	public void refreshAsync() {
		// The viewer is checked inside the task, when it actually runs; with no viewer attached
		// the refresh is skipped.
		runLater(() -> {
			if (viewer != null) {
				Object current = viewer.getSelectedElement();
				// When something is selected in a tree, it is deselected first; the viewer is
				// refreshed in every case.
				if (current != null && viewer instanceof TreeViewer) {
					((TreeViewer) viewer).deselect(current);
				}
				viewer.refresh();
			}
		});
	}
}
