/*
 * A combo box that attaches one shared mouse listener to whatever editor component it gets, and
 * renders items through the model element label helper. Both the install hook and setEditor add
 * the listener, so an editor may receive it by either path.
 */
package net.dalvavo.jomt.jview;

import shared.ComboBoxBase;

import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;

import net.dalvavo.golf.control.ControlContext;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.jomt.jutil.ModelElementLabel;

public class ClickableComboBox<E> extends ComboBoxBase<E> {
    /**
     * Static, so every combo box of this class registers the same listener instance.
     */
    private static final MouseListener clickListener = new TextContextMenuListener();

    static {

        // Runs once when the class loads and sets a static field declared in a supertype, so the
        // menu item is shared by all instances.
        popupMenuItem = new PopupMenuItem(ControlContext.getDefault());

    }

    public ClickableComboBox(ComboBoxModel<E> model) {
        super(model);
    }

    public ClickableComboBox(E[] items) {
        super(items);
    }

    public ClickableComboBox(Vector<E> items) {
        super(items);
    }

    public ClickableComboBox() {
        super();
    }

    @Override
    protected void installEditorListener() {
        super.installEditorListener();
        if(getEditor() != null && getEditor().getEditorComponent() != null) {
            getEditor().getEditorComponent().addMouseListener(clickListener);
        }
    }

    @Override
    public void setEditor(ComboBoxEditor anEditor) {
        // The listener is added before the superclass installs the editor; a null editor or a null
        // editor component is skipped.
        if(anEditor != null && anEditor.getEditorComponent() != null) {
            anEditor.getEditorComponent().addMouseListener(clickListener);
        }
        super.setEditor(anEditor);
    }

    /**
     * Item text is produced by ModelElementLabel.toDisplayString for the given item.
     */
    protected String getItemText(Object firstItem) {
        return ModelElementLabel.toDisplayString(firstItem);
    }
}
