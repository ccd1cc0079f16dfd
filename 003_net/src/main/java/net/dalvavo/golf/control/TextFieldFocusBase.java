package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Focus listener of the text fields: when a field loses focus after its text was changed, the
 * named command runs with the field as source. With SELECT_ALL in the flags, the text is also
 * selected whenever the field gains focus.
 */
public class TextFieldFocusBase implements FocusListener {
    /**
     * Flag: select the whole text when the field gains focus.
     */
    public static final int SELECT_ALL = 1;

    private final String commandName;
    private final int flags;
    private String textOnFocus;

    public TextFieldFocusBase(String commandName) {
        this(commandName, 0);
    }

    public TextFieldFocusBase(String commandName, int flags) {
        this.commandName = commandName;
        this.flags = flags;
    }

    @Override
    public void focusGained(FocusEvent event) {
        if (event.getComponent() instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) event.getComponent();
            textOnFocus = text.getText();
            if ((flags & SELECT_ALL) != 0) {
                text.selectAll();
            }
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
        if (event.isTemporary() || commandName == null) {
            return;
        }
        if (event.getComponent() instanceof JTextComponent) {
            String text = ((JTextComponent) event.getComponent()).getText();
            if (text != null && text.equals(textOnFocus)) {
                return;
            }
        }
        textOnFocus = null;
        CommandManager.getInstance().dispatch(
                new CommandEvent(event.getComponent(), ActionEvent.ACTION_PERFORMED, commandName, null, 0));
    }
}
