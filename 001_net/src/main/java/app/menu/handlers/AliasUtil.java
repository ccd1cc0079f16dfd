package app.menu.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The two aliases an element or presentation may carry besides its name ("alias1" and
 * "alias2"), and which of them the diagrams show (the setting "diagram.alias.display": "alias1",
 * "alias2", or empty for the names).
 */
public final class AliasUtil {
    static final String SOURCE = "alias";
    static final String PRIMARY = "alias1";
    static final String SECONDARY = "alias2";
    static final String DISPLAY_KEY = "diagram.alias.display";

    private AliasUtil() {
    }

    public static void setAlias(Element element, String alias) {
        put(element, PRIMARY, alias);
    }

    public static void setSecondaryAlias(Element element, String alias) {
        put(element, SECONDARY, alias);
    }

    public static void setAlias(Presentation presentation, String alias) {
        put(presentation, PRIMARY, alias);
    }

    public static void setSecondaryAlias(Presentation presentation, String alias) {
        put(presentation, SECONDARY, alias);
    }

    private static void put(Element element, String key, String alias) {
        EAnnotation annotation = element.getEAnnotation(SOURCE);
        if (alias == null || alias.isEmpty()) {
            if (annotation != null) {
                annotation.getDetails().removeKey(key);
                if (annotation.getDetails().isEmpty()) {
                    element.getEAnnotations().remove(annotation);
                }
            }
            return;
        }
        if (annotation == null) {
            annotation = element.createEAnnotation(SOURCE);
        }
        annotation.getDetails().put(key, alias);
    }

    private static void put(Presentation presentation, String key, String alias) {
        Map<String, String> styles = new LinkedHashMap<String, String>(presentation.getStyleMap());
        if (alias == null || alias.isEmpty()) {
            styles.remove(key);
        } else {
            styles.put(key, alias);
        }
        presentation.setStyleMap(styles);
    }

    /** Which alias the diagrams show: "alias1", "alias2", or empty for the names. */
    public static String getCurrentAlias() {
        String current = Messages.settings.getString(DISPLAY_KEY);
        return current == null ? "" : current;
    }

    /**
     * The text that stands for the element: the alias the diagrams show, when the element has
     * it, else its name.
     */
    public static String getLabel(Element element) {
        String current = getCurrentAlias();
        EAnnotation annotation = element.getEAnnotation(SOURCE);
        if (!current.isEmpty() && annotation != null) {
            String alias = annotation.getDetails().get(current);
            if (alias != null && !alias.isEmpty()) {
                return alias;
            }
        }
        if (element instanceof NamedElement && ((NamedElement) element).getName() != null) {
            return ((NamedElement) element).getName();
        }
        return "";
    }
}
