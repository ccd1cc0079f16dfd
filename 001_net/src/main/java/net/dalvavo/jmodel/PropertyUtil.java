package net.dalvavo.jmodel;

import net.dalvavo.golf.widget.ColorWidget;
import net.dalvavo.golf.widget.Swatch;
import net.dalvavo.jmodel.impl.PresentationImpl;
import net.dalvavo.jomt.jutil.GraphicsFactory;

/**
 * Settings kept on presentations as key=value properties.
 */
public final class PropertyUtil {

    /** Prefix of the properties that colour a stereotype's label: "stereotype.color.QUALIFIED_NAME". */
    private static final String STEREOTYPE_COLOR = "stereotype.color.";

    private PropertyUtil() {
    }

    public static void setProperty(BinaryRelationPresentation presentation, String key, String value) {
        ((PresentationImpl) presentation).getProperties().put(key, value);
    }

    /**
     * The colour the presentation gives the stereotype's label, or null when it gives none.
     */
    public static Swatch findColor(Presentation presentation, String stereotypeName) {
        if (!(presentation instanceof PresentationImpl)) {
            return null;
        }
        String value = ((PresentationImpl) presentation).getProperties().get(STEREOTYPE_COLOR + stereotypeName);
        if (value == null || value.isEmpty()) {
            return null;
        }
        ColorWidget color = ColorParser.parseColor(value);
        return GraphicsFactory.instance().rgb(color.getRed(), color.getGreen(), color.getBlue());
    }

    /** Makes the association end navigable or not. */
    public static void setNavigable(org.eclipse.uml2.uml.Property property, boolean navigable) {
        property.setIsNavigable(navigable);
    }
}
