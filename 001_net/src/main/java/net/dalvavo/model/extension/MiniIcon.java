package net.dalvavo.model.extension;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

/**
 * A small icon shown on a diagram element, given by the resource of its picture.
 */
public interface MiniIcon extends EObject, ExtraInfo {

	/** The resource of the icon's picture, such as the name of a built-in icon. */
	String getResource();

	void setResource(String resource);

	/**
	 * Gives the icon to the target: to a line or a mind map topic among its extensions, to a
	 * mind map shape among its mini icons, to a model element through its extension annotation.
	 */
	default void attachTo(EObject target) {
		if (target instanceof net.dalvavo.dd.di.Edge) {
			((net.dalvavo.dd.di.Edge) target).getExtensions().add(this);
		} else if (target instanceof net.dalvavo.notation.mindmap.MMTopicShape) {
			((net.dalvavo.notation.mindmap.MMTopicShape) target).getExtensions().add(this);
		} else if (target instanceof net.dalvavo.notation.mindmap.MMGraphicalShape) {
			((net.dalvavo.notation.mindmap.MMGraphicalShape) target).getMiniIcons().add(getResource());
		} else if (target instanceof EModelElement) {
			ExtensionUtil.annotationOf(target, true).getContents().add(this);
		} else {
			throw new IllegalArgumentException("A mini icon cannot be attached to " + target);
		}
	}
}
