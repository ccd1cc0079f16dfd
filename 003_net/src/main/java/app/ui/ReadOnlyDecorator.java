/*
 * Leaves text and base icons as they are and adds a read-only overlay for EObjects or resources
 * whose editing domain reports the resource as read-only. The overlay icon is loaded once, on
 * first use, and then reused.
 */
package app.ui;

import javax.swing.Icon;

import net.dalvavo.emf.edit.provider.swing.CompositeIconBuilder;
import net.dalvavo.golf.widget.LabelListener;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

public class ReadOnlyDecorator implements LabelDecorator {
	protected Icon readOnlyIcon;

	@Override
	public String decorateText(String string, Object element) {
		return string;
	}

	@Override
	public Icon decorateIcon(Icon image, Object element) {
		return image;
	}

	/**
	 * Without a base image, the read-only icon is returned on its own. Otherwise it is placed at
	 * an x offset equal to the base width, so a 16 pixel icon gets the marker at x 16, beside it
	 * rather than over it.
	 */
	public Icon decorateOverlay(Icon image, Object element) {
		if (isReadOnly(element)) {
			Icon readOnly = getReadOnlyIcon();
			if (image == null) {
				return readOnly;
			} else {
				int w = image.getIconWidth();
				return CompositeIconBuilder.create()
						.add(image)
						.add(readOnly, w, 0)
						.build();
			}
		} else {
			return image;
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean canSelect(Object o, String filterText) {
		return true;
	}

	@Override
	public void attach(LabelListener listener) {
	}

	@Override
	public void detach(LabelListener listener) {
	}

	/**
	 * Any other kind of element counts as writable, as do an EObject that is in no resource and a
	 * resource whose set has no editing domain.
	 */
	protected boolean isReadOnly(Object element) {
		Resource resource = null;
		if (element instanceof EObject) {
			resource = ((EObject) element).eResource();
		} else if (element instanceof Resource) {
			resource = (Resource) element;
		} else {
			return false;
		}

		if (resource != null) {
			EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(resource.getResourceSet());
			if (domain != null) {
				return domain.isReadOnly(resource);
			}
		}
		return false;
	}

	protected Icon getReadOnlyIcon() {
		// The icon is loaded on the first call and kept in the field for later calls.
		if (readOnlyIcon == null) {
			readOnlyIcon = Dpi.DEFAULT.getIcon(
					URI.createPlatformPluginURI("/net.dalvavo.ui/icons/full/obj/readOnly.png", false));
		}
		return readOnlyIcon;
	}
}
