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
}
