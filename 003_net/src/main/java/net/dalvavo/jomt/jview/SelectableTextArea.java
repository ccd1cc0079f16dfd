package net.dalvavo.jomt.jview;

import app.ui.FocusTextArea;

import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.text.DefaultEditorKit;

import javax.swing.text.Document;

import net.dalvavo.golf.control.ControlFactory;
import net.dalvavo.jomt.jcontrol.TextFocusCommand;

/**
 * Text area counterpart of SelectableTextField, with a selected flag and a shared context-menu
 * listener.
 */
public class SelectableTextArea extends FocusTextArea implements InlineTextEditor {
    static {
        // Runs once at class initialization, before any instance is built.
        focusCommand = new TextFocusCommand(ControlFactory.create());
    }

    private static final MouseListener CLICK_LISTENER = new TextContextMenuListener();

    /** The shared cut action of the text areas and fields: it works on the focused text component. */
    private static final Action CUT_ACTION = new DefaultEditorKit.CutAction();

    /** The shared copy action of the text areas and fields: it works on the focused text component. */
    private static final Action COPY_ACTION = new DefaultEditorKit.CopyAction();

    public static Action getCutAction() {
        return CUT_ACTION;
    }

    public static Action getCopyAction() {
        return COPY_ACTION;
    }

    private boolean selected;

    public SelectableTextArea() {
        super();
    }

    public SelectableTextArea(String text) {
        super(text);
    }

    public SelectableTextArea(int rows) {
        super(rows);
    }

    public SelectableTextArea(String text, int rows) {
        super(text, rows);
    }

    public SelectableTextArea(Document doc, String text, int rows) {
        super(doc, text, rows);
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // The shared listener is added after the inherited ones.
        addMouseListener(CLICK_LISTENER);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
