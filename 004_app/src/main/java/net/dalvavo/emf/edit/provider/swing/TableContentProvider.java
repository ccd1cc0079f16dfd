package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import support.TransactionHelper;

/**
 * The rows of a table of model elements: the objects reached from the input along a path of
 * features, such as the parameters of an operation; without a path, the children the input's
 * item provider gives. The rows are read inside an exclusive transaction of the domain. The
 * editor registry is what the table's cells are edited with.
 */
public class TableContentProvider extends ContentProviderBase {

	protected final TransactionalEditingDomain domain;

	private List<EStructuralFeature> path = Collections.emptyList();

	private Object editorRegistry;

	/** The objects the follower was last added to. */
	private final List<EObject> followed = new ArrayList<>();

	/**
	 * Follows the objects whose features give the rows: no item provider reports their changes,
	 * so their own notifications show the rows again.
	 */
	private final Adapter follower = new AdapterImpl() {
		@Override
		public void notifyChanged(Notification notification) {
			if (!notification.isTouch()) {
				TableContentProvider.this.notifyChanged(notification);
			}
		}
	};

	public TableContentProvider(TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
		super(adapterFactory);
		this.domain = domain;
	}

	/** The path of features the rows are reached by from the input. */
	public void setContentPath(List<EStructuralFeature> path) {
		this.path = path == null ? Collections.<EStructuralFeature>emptyList() : new ArrayList<>(path);
	}

	/** The same as {@link #setContentPath(List)}. */
	public void setFeaturePath(List<EStructuralFeature> path) {
		setContentPath(path);
	}

	public Object getEditorRegistry() {
		return editorRegistry;
	}

	public void setEditorRegistry(Object editorRegistry) {
		this.editorRegistry = editorRegistry;
	}

	@Override
	public Collection<?> getElements(Object input) {
		return domain == null ? getChildren(input) : TransactionHelper.call(domain, () -> getChildren(input));
	}

	/**
	 * The rows of the object: the values at the end of the path, in order.
	 */
	protected Collection<?> getChildren(Object object) {
		unfollow();
		if (object == null) {
			return Collections.emptyList();
		}
		if (path.isEmpty()) {
			ITreeItemContentProvider provider = adapterFactory == null ? null
					: (ITreeItemContentProvider) adapterFactory.adapt(object, ITreeItemContentProvider.class);
			return provider == null ? Collections.emptyList() : new ArrayList<>(provider.getChildren(object));
		}
		List<Object> current = Collections.singletonList(object);
		for (EStructuralFeature feature : path) {
			List<Object> next = new ArrayList<>();
			for (Object each : current) {
				if (each instanceof EObject && ((EObject) each).eClass().getEAllStructuralFeatures().contains(feature)) {
					if (!((EObject) each).eAdapters().contains(follower)) {
						((EObject) each).eAdapters().add(follower);
						followed.add((EObject) each);
					}
					Object value = ((EObject) each).eGet(feature);
					if (value instanceof Collection) {
						next.addAll((Collection<?>) value);
					} else if (value != null) {
						next.add(value);
					}
				}
			}
			current = next;
		}
		return current;
	}

	/** A provider taken off its viewer (its table detached) follows the objects no longer. */
	@Override
	public void setViewer(Viewer viewer) {
		if (viewer == null) {
			unfollow();
		}
		super.setViewer(viewer);
	}

	private void unfollow() {
		for (EObject each : followed) {
			each.eAdapters().remove(follower);
		}
		followed.clear();
	}
}
