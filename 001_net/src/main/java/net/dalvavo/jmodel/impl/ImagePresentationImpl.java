/*
 * Writes the image path and sizing switches as generic keyed values, and stores visibility
 * inverted, as a "hidden" text property.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ImagePresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * An image file shown on a diagram.
 */
public class ImagePresentationImpl extends RectPresentationImpl implements ImagePresentation {

    public ImagePresentationImpl() {
        this(JmodelPackageImpl.eClass("ImagePresentation"));
    }

    protected ImagePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setImagePath(String imagePath) {
        set("imagePath", imagePath);
    }

    @Override
    public void setAutoResize(boolean autoResize) {
        set("autoResize", autoResize);
    }

    @Override
    public void setResizable(boolean resizable) {
        set("resizable", resizable);
    }

    /** False while the image is hidden (its "hidden" property). */
    @Override
    public boolean isVisible() {
        // parseBoolean gives false for a missing value or any text other than "true" in any case,
        // so an image with no "hidden" entry counts as visible.
        return !Boolean.parseBoolean(getProperties().get("hidden"));
    }

    @Override
    public void setVisible(boolean visible) {
        // Stores "false" when shown and "true" when hidden, the two strings isVisible parses back.
        getProperties().put("hidden", String.valueOf(!visible));
    }
}
