/*
 * Label decorator that changes only icons: an EObject with at least one extension gets an
 * extension badge, while text, disabled icons and selectability pass through unchanged.
 */
package app.ui;

import javax.swing.Icon;

import net.dalvavo.emf.edit.provider.swing.IconComposer;
import net.dalvavo.project.Facet;
import common.IconLibrary;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.emf.ecore.EObject;

public class ExtensionIconDecorator implements LabelDecorator {

	@Override
	public String decorateText(String text, Object object) {
		return text;
	}

	@Override
	public Icon decorateDisabledIcon(Icon icon, Object object) {
		return icon;
	}

	@Override
	public Icon decorateIcon(Icon icon, Object object) {
		if (hasExtensions(object)) {
			Icon extension = IconLibrary.extensionIcon();
			// With no base icon, the badge is returned alone.
			if (icon == null) {
				return extension;
			} else {
				// The badge is placed at x equal to the base width, just right of it, so a
				// 16-pixel base puts it at x 16, y 0.
				int xpos = icon.getIconWidth();
				int ypos = 0;
				return IconComposer.instance()
						.base(icon)
						.overlay(extension, xpos, ypos)
						.build();
			}
		}
		return icon;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void attach(Facet facet) {
	}

	@Override
	public void detach(Facet facet) {
	}

	@Override
	public boolean canSelect(Object object, String text) {
		return true;
	}

	protected boolean hasExtensions(Object object) {
		if (object instanceof EObject) {
			EObject emodel = (EObject)object;
			return !ExtensionUtil.getExtensions(emodel).isEmpty();
		}
		return false;
	}
}
