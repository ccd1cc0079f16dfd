package app;

import java.util.Objects;

import net.dalvavo.jmodel.PresentationElement;

/**
 * Wraps the presentation of a model element, to hand it to the dialogs that present it.
 */
public class ModelWrapper {

	private final PresentationElement presentation;

	public ModelWrapper(PresentationElement presentation) {
		this.presentation = Objects.requireNonNull(presentation, "presentation");
	}

	public PresentationElement getPresentation() {
		return presentation;
	}
	/**
	 * The model element the presentation shows; null when it is no presentation of one.
	 */
	public org.eclipse.emf.ecore.EObject getElement() {
		return presentation instanceof net.dalvavo.jmodel.Presentation ? ((net.dalvavo.jmodel.Presentation) presentation).getModel() : null;
	}

	/**
	 * The name of the type between the prefix and the suffix; the empty string for no type or a
	 * type without a name.
	 */
	public static String typeName(org.eclipse.uml2.uml.Type type, String prefix, String suffix) {
		if (type == null || type.getName() == null || type.getName().isEmpty()) {
			return "";
		}
		return Objects.toString(prefix, "") + type.getName() + Objects.toString(suffix, "");
	}
}
