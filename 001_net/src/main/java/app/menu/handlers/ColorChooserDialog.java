package app.menu.handlers;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import common.MessageBundle;

import net.dalvavo.golf.widget.ColorValue;

/**
 * A modal colour chooser. create prepares it with a starting colour; show opens it and returns
 * when it closes; getResult is 1 when the user confirmed a colour.
 */
public class ColorChooserDialog {

    /** getResult after the user confirmed. */
    private static final int OK = 1;
    /** getResult after the dialog was cancelled or closed. */
    private static final int CANCEL = 0;

    static final String TITLE_KEY = "ui.dialog.color_chooser.title";

    private final JColorChooser chooser;
    private final String title;
    private final Component parent;
    private int result = CANCEL;

    private ColorChooserDialog(Color initial, String title, Component parent) {
        this.chooser = new JColorChooser(initial != null ? initial : Color.WHITE);
        this.title = title;
        this.parent = parent;
    }

    /**
     * @param initial the colour shown first; white when null
     * @param texts where the title comes from: a text, messages holding
     *        "ui.dialog.color_chooser.title", or the parent component
     * @param options a title text overriding the one from the texts; anything else is ignored
     */
    public static ColorChooserDialog create(Color initial, Object texts, Object options) {
        String title = null;
        Component parent = null;
        if (options instanceof String) {
            title = (String) options;
        }
        if (texts instanceof Component) {
            parent = (Component) texts;
        } else if (title == null && texts instanceof String) {
            title = (String) texts;
        } else if (title == null && texts instanceof MessageBundle) {
            title = ((MessageBundle) texts).getString(TITLE_KEY);
        }
        if (title == null) {
            title = MessageResources.getBundle().getString(TITLE_KEY);
        }
        return new ColorChooserDialog(initial, title, parent);
    }

    /**
     * Opens the dialog and waits until it is closed. Without a display the result stays cancel.
     */
    public void show() {
        result = CANCEL;
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        JDialog dialog = JColorChooser.createDialog(parent, title, true, chooser, e -> result = OK, e -> result = CANCEL);
        dialog.setVisible(true);
        dialog.dispose();
    }

    public int getResult() {
        return result;
    }

    /**
     * The colour chosen (or the starting one when nothing was chosen).
     */
    public ColorValue getSelectedColor() {
        Color color = chooser.getColor();
        return color != null ? new ColorValue(color) : null;
    }

    public ColorValue getColor() {
        return getSelectedColor();
    }
}
