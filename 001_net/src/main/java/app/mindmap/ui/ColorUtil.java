package app.mindmap.ui;

import java.awt.Color;
import java.util.Locale;

import app.menu.handlers.Messages;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.ColorWidget;
import net.dalvavo.jmodel.RectPresentation;

import org.eclipse.emf.ecore.EObject;

/**
 * Colors of presentations and their text forms.
 */
public final class ColorUtil {

    /**
     * The setting of the fill color of classes, which other kinds fall back to.
     */
    private static final String CLASS_COLOR_KEY = "uml.color.class";

    private ColorUtil() {
    }

    /**
     * The fill color a presentation starts with: the setting "uml.color.KIND" for the kind of
     * its element (such as "uml.color.class"), else that of classes, else white.
     */
    public static ColorWidget getDefaultColor(RectPresentation presentation) {
        EObject element = presentation.getElement();
        ColorValue color = null;
        if (element != null && Messages.bundle != null) {
            color = ColorValue.parse(Messages.bundle.getValue(
                    "uml.color." + element.eClass().getName().toLowerCase(Locale.ROOT)));
        }
        if (color == null && Messages.bundle != null) {
            color = ColorValue.parse(Messages.bundle.getValue(CLASS_COLOR_KEY));
        }
        return new ColorValue(color != null ? color.toColor() : Color.WHITE);
    }

    /**
     * The component value (0 to 255; others are clamped) as two upper-case hex digits, such as
     * "0A".
     */
    public static String toHex(int value) {
        return String.format("%02X", Math.max(0, Math.min(255, value)));
    }
}
