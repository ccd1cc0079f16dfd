package app;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Defaults of the program's model files.
 */
public final class Defaults {

    private Defaults() {
    }

    /**
     * The options models are loaded and saved with: UTF-8, with references across files kept by
     * ID, and unknown features recorded instead of failing the load.
     */
    public static Map<Object, Object> getDefaultOptions() {
        Map<Object, Object> options = new HashMap<>();
        options.put(XMLResource.OPTION_ENCODING, "UTF-8");
        options.put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
        options.put(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
        return options;
    }
}
