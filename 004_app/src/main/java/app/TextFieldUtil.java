package app;

import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * Helpers for text fields.
 */
public final class TextFieldUtil {

    private TextFieldUtil() {
    }

    /**
     * The width, insets included, that the field needs to show the given number of columns in
     * its font, a column being as wide as the letter 'm' (as text fields count columns).
     */
    public static int columnWidth(JTextField textField, int columns) {
        FontMetrics metrics = textField.getFontMetrics(textField.getFont());
        Insets insets = textField.getInsets();
        return columns * metrics.charWidth('m') + insets.left + insets.right;
    }
}
