/*
 * Looks up a model element's image through ElementInfo and converts it to a Swing Icon for the
 * requested DPI scales. It returns null when the element has no image.
 */
package net.dalvavo.jomt.jutil;

import app.ui.Dpi;
import app.ElementInfo;

import java.util.Collections;
import java.util.Set;

import javax.swing.Icon;

public class IconFactory {

    public static Icon iconFor(Object model, Set<Dpi.Scale> scales) {
        Object imageIcon = ElementInfo.getImage(model);
        if (imageIcon != null) {
            return Dpi.CONVERTER.convert(imageIcon, scales);
        } else {
            return null;
        }
    }

    public static Icon iconForObject(Object object) {
        // An empty scale set is passed when the caller asks for no particular scale.
        return iconFor(object, Collections.<Dpi.Scale>emptySet());
    }
}
