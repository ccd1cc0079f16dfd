package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Shape;

/**
 * Free text on a diagram; as a shape it may stand where other diagrams take their shapes.
 */
public interface TextPresentation extends LabelPresentation, Shape {

    void setText(String text);

    /** The presentations the shape holds (as a rectangle presentation and as a shape). */
    @Override
    java.util.List<Presentation> getChildren();

    /** The width and height of the presentation. */
    @Override
    default net.dalvavo.dd.dc.Dimension getSize() {
        return LabelPresentation.super.getSize();
    }

    /** Gives the text the default style: the style entries set on it are dropped. */
    default void initStyle() {
        getStyleMap().clear();
    }

    /** Shows the whole text: the box grows to fit it. */
    default void showAll() {
        fitToContent();
    }
}
