package app.ui.property;

import java.util.HashMap;
import java.util.Map;

/**
 * Style maps as the values of model parameters.
 */
public final class StyleMapUtil {

    private StyleMapUtil() {
    }

    /**
     * The value a model parameter carries for the style values: a copy of them, which the command
     * that sets the style map reads.
     */
    public static HashMap<String, String> toStyleValue(Map<String, String> styleMap) {
        return new HashMap<String, String>(styleMap);
    }
}
