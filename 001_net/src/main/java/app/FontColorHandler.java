package app;

/**
 * A handler that a diagram registers to choose the font color of its elements itself.
 */
public interface FontColorHandler extends FeatureHandler {
}
