package app;

import net.dalvavo.golf.widget.FillStyle;

/**
 * A fill whose color may be translucent.
 */
public interface AlphaFillStyle extends FillStyle {

    /**
     * The opacity of the fill, from 0 (fully transparent) to 255 (opaque).
     */
    int getAlpha();
}
