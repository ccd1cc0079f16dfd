package app.ui;

import net.dalvavo.dd.di.Diagram;

/**
 * Texts shown for model objects.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * The diagram's name, or the empty text when there is no diagram or it has no name.
     */
    public static String nameOf(Diagram diagram) {
        if (diagram == null || diagram.getName() == null) {
            return "";
        }
        return diagram.getName();
    }
}
