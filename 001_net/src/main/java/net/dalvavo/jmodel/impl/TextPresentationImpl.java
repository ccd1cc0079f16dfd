package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.TextPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * Free text on a diagram; the text is its label.
 */
public class TextPresentationImpl extends LabelPresentationImpl implements TextPresentation {

    public TextPresentationImpl() {
        this(JmodelPackageImpl.eClass("TextPresentation"));
    }

    protected TextPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setText(String text) {
        setLabel(text);
    }

    /** Shows or hides the text; isVisible tells which. */
    @Override
    public void setVisible(boolean visible) {
        setVisibilityFlag(visible);
    }
}
