/*
 * Lazily creates a single ElementFilter from the class named by the jude.filter_manager setting
 * and caches it in a static field for later calls.
 */
package net.dalvavo.jomt.jutil;

import app.Config;
import app.menu.handlers.Messages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterManagerLoader {

    private static ElementFilter filterManager = null;
    private final static Logger logger = LoggerFactory.getLogger(FilterManagerLoader.class);

    public static ElementFilter getFilterManager() {
        // A failed load leaves the field null, so each later call tries the lookup again.
        if (filterManager == null) {
            Config config = Messages.getSettings();
            if (config != null) {
                try {
                    // The named class needs a no-argument constructor. Any exception while
                    // loading, instantiating or casting is logged, and null is returned.
                    Class<?> clazz = Class.forName(config.getString("jude.filter_manager"));
                    filterManager = (ElementFilter) clazz.newInstance();
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                }
            }
        }
        return filterManager;
    }
}
