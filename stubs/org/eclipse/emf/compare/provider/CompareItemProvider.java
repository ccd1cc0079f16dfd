// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.provider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.MatchResource;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.ResourceAttachmentChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * The item provider of the comparison model's objects.
 */
public class CompareItemProvider extends ItemProviderAdapter implements IEditingDomainItemProvider,
		IStructuredItemContentProvider, ITreeItemContentProvider, IItemLabelProvider {

	private static final List<EStructuralFeature> COMPARISON_CHILDREN = List.of(ComparePackage.COMPARISON__MATCHES);

	private static final List<EStructuralFeature> MATCH_CHILDREN = List.of(ComparePackage.MATCH__SUBMATCHES,
			ComparePackage.MATCH__DIFFERENCES);

	public CompareItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	protected Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		// Comparisons list only their matches as children in this stub; the real comparison item
		// provider also shows the matched resources, conflicts and equivalences a comparison
		// contains.
		if (object instanceof Comparison) {
			return COMPARISON_CHILDREN;
		} else if (object instanceof Match) {
			return MATCH_CHILDREN;
		}
		return Collections.emptyList();
	}

	@Override
	public String getText(Object object) {
		if (object instanceof Comparison) {
			return "Comparison";
		} else if (object instanceof MatchResource) {
			MatchResource matchResource = (MatchResource) object;
			return matchResource.getLeftURI() + " <-> " + matchResource.getRightURI();
		} else if (object instanceof Match) {
			Match match = (Match) object;
			return label(match.getLeft() != null ? match.getLeft() : match.getRight());
		} else if (object instanceof Diff) {
			return diffText((Diff) object);
		}
		return super.getText(object);
	}

	private String diffText(Diff diff) {
		StringBuilder text = new StringBuilder();
		text.append(diff.getKind());
		if (diff instanceof ReferenceChange) {
			ReferenceChange change = (ReferenceChange) diff;
			text.append(' ').append(change.getReference().getName()).append(' ').append(label(change.getValue()));
		} else if (diff instanceof AttributeChange) {
			AttributeChange change = (AttributeChange) diff;
			text.append(' ').append(change.getAttribute().getName()).append(' ').append(change.getValue());
		} else if (diff instanceof ResourceAttachmentChange) {
			text.append(" in ").append(((ResourceAttachmentChange) diff).getResourceURI());
		} else {
			text.append(' ').append(diff.eClass().getName());
		}
		return text.toString();
	}

	/** The label of a compared element, from its own item provider if there is one. */
	protected String label(EObject element) {
		if (element == null) {
			return "";
		}
		Object provider = ((org.eclipse.emf.edit.provider.ComposeableAdapterFactory) adapterFactory)
				.getRootAdapterFactory().adapt(element, IItemLabelProvider.class);
		if (provider instanceof IItemLabelProvider && provider != this) {
			String text = ((IItemLabelProvider) provider).getText(element);
			if (text != null) {
				return text;
			}
		}
		EStructuralFeature name = element.eClass().getEStructuralFeature("name");
		Object value = name == null ? null : element.eGet(name);
		return value == null ? element.eClass().getName() : element.eClass().getName() + " " + value;
	}

	@Override
	public void notifyChanged(Notification notification) {
		updateChildren(notification);
		Object feature = notification.getFeature();
		if (feature == ComparePackage.COMPARISON__MATCHES || feature == ComparePackage.MATCH__SUBMATCHES
				|| feature == ComparePackage.MATCH__DIFFERENCES) {
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
			return;
		} else if (notification.getNotifier() instanceof EObject && feature instanceof EStructuralFeature
				&& ((EStructuralFeature) feature).getEContainingClass().getEPackage() == ComparePackage.eINSTANCE) {
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
			return;
		}
		super.notifyChanged(notification);
	}
}
