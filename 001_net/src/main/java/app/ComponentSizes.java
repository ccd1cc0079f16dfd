package app;

import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JSpinner;

/**
 * Sizes of components measured from their font.
 */
public final class ComponentSizes {

    private ComponentSizes() {
    }

    /**
     * The width that shows the given number of digits in the component's font, with its insets;
     * for a spinner, with the width of its arrow buttons too.
     */
    public static int widthForColumns(JComponent component, int columns) {
        FontMetrics metrics = component.getFontMetrics(component.getFont());
        Insets insets = component.getInsets();
        int width = metrics.charWidth('0') * columns + insets.left + insets.right;
        if (component instanceof JSpinner) {
            JComponent editor = ((JSpinner) component).getEditor();
            int editorWidth = editor == null ? 0 : editor.getPreferredSize().width;
            int buttons = Math.max(0, component.getPreferredSize().width - editorWidth - insets.left - insets.right);
            width += buttons;
        }
        return width;
    }
}
