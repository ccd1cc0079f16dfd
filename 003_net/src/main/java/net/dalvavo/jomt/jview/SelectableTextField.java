package net.dalvavo.jomt.jview;

import app.ui.FocusTextField;

import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.text.DefaultEditorKit;

import javax.swing.text.Document;

import net.dalvavo.golf.control.ControlFactory;
import net.dalvavo.jomt.jcontrol.TextFocusCommand;

/**
 * A focus text field that stores a selected flag and opens a context menu through a shared mouse
 * listener.
 */
public class SelectableTextField extends FocusTextField implements InlineTextEditor {
    static {
        // Runs once when the class is initialized, so focusCommand is set before any constructor
        // runs.
        focusCommand = new TextFocusCommand(ControlFactory.create());
    }

    /**
     * One listener instance is shared by every field of this class.
     */
    private static final MouseListener CLICK_LISTENER = new TextContextMenuListener();

    /** The shared copy action of the text areas and fields: it works on the focused text component. */
    private static final Action COPY_ACTION = new DefaultEditorKit.CopyAction();

    public static Action getCopyAction() {
        return COPY_ACTION;
    }

    private boolean selected;

    public SelectableTextField() {
        super();
    }

    /**
     * @param text the initial text displayed by the text field
     */
    public SelectableTextField(String text) {
        super(text);
    }

    /**
     * @param rows the minimum height of this area
     * @param columns the minimum width of this area
     */
    public SelectableTextField(int rows, int columns) {
        super(rows, columns);
    }

    /**
     * @param text the initial text displayed by the text field
     * @param rows the minimum height of this area
     * @param columns the minimum width of this area
     */
    public SelectableTextField(String text, int rows, int columns) {
        super(text, rows, columns);
    }

    /**
     * @param doc the content storage for this text field
     */
    public SelectableTextField(Document doc) {
        super(doc);
    }

    /**
     * @param doc the content storage for this text field
     * @param text the initial text displayed by the text field
     * @param rows the minimum height of this area
     * @param columns the minimum width of this area
     */
    public SelectableTextField(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Added after the inherited listeners have been installed.
        addMouseListener(CLICK_LISTENER);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only stores the flag. Nothing is repainted and the text selection is unchanged.
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
