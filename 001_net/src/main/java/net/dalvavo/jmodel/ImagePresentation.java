package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Shape;

/**
 * An image placed on a diagram; as a shape it may stand where other diagrams take their shapes.
 */
public interface ImagePresentation extends RectPresentation, Shape {

    void setImagePath(String imagePath);

    /** The presentations the shape holds (as a rectangle presentation and as a shape). */
    @Override
    java.util.List<Presentation> getChildren();

    /** Whether the image keeps its picture's size. */
    void setAutoResize(boolean autoResize);

    void setResizable(boolean resizable);

    /** The width and height of the presentation. */
    @Override
    default net.dalvavo.dd.dc.Dimension getSize() {
        return RectPresentation.super.getSize();
    }

    /** Whether the image keeps its size: it may not be resized. */
    default void setSizeLocked(boolean locked) {
        getStyleMap().put("size.locked", String.valueOf(locked));
    }

    /** Whether the image follows the size of its file. */
    default boolean isAutoResize() {
        return !"false".equals(getStyleMap().get("auto.resize"));
    }
}
