/*
 * Combo box editor that shows model objects by their display label and hands back the object
 * itself while its label text is untouched, otherwise the typed string.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import net.dalvavo.jomt.jutil.ModelElementLabel;

public class ObjectComboBoxEditor extends BasicComboBoxEditor implements KeyListener {

    protected Object item;

    @Override
    public void setItem(Object anObject) {
        super.setItem(anObject);
        ((JTextField) getEditorComponent())
                .setText(ModelElementLabel.toDisplayString(anObject));
        item = anObject;
    }

    @Override
    public Object getItem() {
        String text = ((JTextField) getEditorComponent()).getText();
        // For example, selecting an element and changing one character returns the text; String
        // items are always returned as text.
        if (item != null
                && !(item instanceof String)
                && text.equals(ModelElementLabel.toDisplayString(item))) {
            return item;
        } else {
            return text;
        }
    }

    @Override
    protected JTextField createEditorComponent() {
        // Empty field, 9 columns wide, with this editor listening for Enter.
        JTextField jTextField = new JTextField("", 9);
        jTextField.addKeyListener(this);
        return jTextField;
    }

    @Override
    public void keyTyped(KeyEvent evt) {
        // Do nothing
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Enter key pressed while editing
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && item != null && !(item instanceof String)) {
            // After Enter, getItem returns the typed text even if it still matches the label.
            item = null;
        }
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        // Do nothing
    }

}
