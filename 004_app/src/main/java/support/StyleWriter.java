package support;

import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Writes style values into the diagram elements {@link StyleSupport} accepts.
 */
public final class StyleWriter {

    private StyleWriter() {
    }

    /** Stores the value under the key on the element; null removes the key. */
    public static void write(DiagramElement element, String key, String value) {
        Map<String, String> styles = StyleSupport.styleMapOf(element);
        if (styles == null) {
            throw new IllegalArgumentException("The element keeps no style values: " + element);
        }
        if (value == null) {
            styles.remove(key);
        } else {
            styles.put(key, value);
        }
    }
}
