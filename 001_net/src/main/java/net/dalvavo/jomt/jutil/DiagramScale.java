package net.dalvavo.jomt.jutil;

import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * A global text scale. applyScale shrinks or enlarges every font of the look-and-feel defaults by
 * scaleFactor, so text measured afterwards takes the scaled room.
 */
public final class DiagramScale {

    public static double scaleFactor = 1.0d;

    private DiagramScale() {
    }

    public static void applyScale() {
        if (scaleFactor == 1.0d || Double.isNaN(scaleFactor) || Double.isInfinite(scaleFactor)
                || scaleFactor <= 0) {
            return;
        }
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        Set<Object> keys = new HashSet<>(defaults.keySet());
        for (Object key : keys) {
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                Font font = (Font) value;
                float size = (float) (font.getSize2D() * scaleFactor);
                UIManager.put(key, new FontUIResource(font.deriveFont(size)));
            }
        }
    }
}
