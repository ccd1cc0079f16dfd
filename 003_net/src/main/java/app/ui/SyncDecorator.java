/*
 * Adds a synchronization overlay to the icon of any EObject that has at least one model extension,
 * leaving text and base icons unchanged. The overlay is placed to the right of the base icon,
 * offset by its width, or returned on its own when there is no base icon.
 */
package app.ui;

import javax.swing.Icon;

import net.dalvavo.emf.edit.provider.swing.CompositeIconBuilder;
import net.dalvavo.golf.widget.LabelListener;
import net.dalvavo.model.extension.ModelExtensions;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class SyncDecorator implements LabelDecorator {
	public static final URI SYNC_ICON_URI = URI.createURI(
			"platform:/plugin/net.dalvavo.ui/icons/full/obj/synchronization_both.png");

	@Override
	public String decorateText(String string, Object element) {
		return string;
	}

	@Override
	public Icon decorateIcon(Icon image, Object element) {
		return image;
	}

	public Icon decorateOverlay(Icon image, Object element) {
		if (element instanceof EObject && !ModelExtensions.getExtensions((EObject) element).isEmpty()) {
			// The icon is fetched from Dpi.DEFAULT on every decorated call rather than kept in a
			// field as ReadOnlyDecorator does.
			Icon sync = Dpi.DEFAULT.getIcon(SYNC_ICON_URI);
			if (image == null) {
				return sync;
			} else {
				int w = image.getIconWidth();
				return CompositeIconBuilder.create()
						.add(image)
						.add(sync, w, 0)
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
}
