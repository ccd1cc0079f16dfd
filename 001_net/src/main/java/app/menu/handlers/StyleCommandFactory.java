package app.menu.handlers;

import java.util.Map;

import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.impl.PresentationImpl;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Creates the commands that set one style of a diagram element. A model feature of the element is
 * set with a SetCommand; a colour feature is set in the element's style map, undoably.
 */
public final class StyleCommandFactory {

    private StyleCommandFactory() {
    }

    /**
     * The command that sets the feature of the element to the value. The owner is not used: the
     * style belongs to the element. Unexecutable when the element takes no such style.
     */
    public static Command create(EditingDomain domain, Object owner, Object element, Object feature, Object value) {
        if (feature instanceof EStructuralFeature && element instanceof EObject) {
            EObject object = (EObject) element;
            if (object.eClass().getEAllStructuralFeatures().contains(feature)) {
                return SetCommand.create(domain, object, feature, value);
            }
        }
        String key = styleKeyOf(feature);
        if (key == null || !hasStyleMap(element)) {
            return UnexecutableCommand.INSTANCE;
        }
        return new SetStyleCommand(element, key, toStyleText(value));
    }

    /** The style-map key of a colour feature or of a named style; null for any other feature. */
    static String styleKeyOf(Object feature) {
        if (feature instanceof ShapeFeature.Kind) {
            switch ((ShapeFeature.Kind) feature) {
                case COLOR:
                    return "fill.color";
                case LINE_COLOR:
                    return "line.color";
                case FONT_COLOR:
                    return "font.color";
                case FONT:
                    return "font";
                default:
                    return null;
            }
        }
        if (feature instanceof String) {
            return (String) feature;
        }
        return null;
    }

    private static boolean hasStyleMap(Object element) {
        return element instanceof IStyleMapOwner || element instanceof PresentationImpl || element instanceof Map;
    }

    /** Colours are stored as "#rrggbb"; other values as their text; null removes the style. */
    private static String toStyleText(Object value) {
        if (value instanceof URI) {
            ColorValue color = ColorUtil2.fromUri((URI) value);
            return color != null ? color.getValue() : value.toString();
        }
        if (value instanceof ColorValue) {
            return ((ColorValue) value).getValue();
        }
        return value == null ? null : value.toString();
    }

    private static final class SetStyleCommand extends AbstractCommand {

        private final Object element;
        private final String key;
        private final String value;
        private String oldValue;

        SetStyleCommand(Object element, String key, String value) {
            super("Set " + key);
            this.element = element;
            this.key = key;
            this.value = value;
        }

        @Override
        protected boolean prepare() {
            return true;
        }

        @Override
        public void execute() {
            oldValue = StyleUtil.getStyleValue(element, key);
            StyleUtil.setStyle(element, key, value);
        }

        @Override
        public void undo() {
            StyleUtil.setStyle(element, key, oldValue);
        }

        @Override
        public void redo() {
            StyleUtil.setStyle(element, key, value);
        }
    }
}
