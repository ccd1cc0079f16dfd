package app;

import shared.BackgroundLayer;

/**
 * What a diagram renderer paints with beneath the diagram: the background layer, whose opacity
 * exports change and restore.
 */
public class PaintContext extends BackgroundLayer {
}
