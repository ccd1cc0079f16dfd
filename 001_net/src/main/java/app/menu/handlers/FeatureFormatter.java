package app.menu.handlers;

import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.core.product.Feature;

/**
 * Lists the licensed features a message is about, one a line.
 */
public final class FeatureFormatter {

    private FeatureFormatter() {
    }

    public static String format(List<Feature> features) {
        return features.stream().map(Feature::name).collect(Collectors.joining("\n"));
    }
}
