/*
 * Focus handler that lets an InlineTextEditor skip the base focus handling while its suppress flag
 * is set; other text components go straight to TextFieldFocusBase.
 */
package net.dalvavo.jomt.jcontrol;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

import net.dalvavo.golf.control.TextFieldFocusBase;
import net.dalvavo.jomt.jview.InlineTextEditor;

public class TextFocusCommand extends TextFieldFocusBase
{
    public TextFocusCommand(String id)
    {
        super(id);
    }
    
    public TextFocusCommand(String id, int flags)
    {
        super(id, flags);
    }
    
    @Override
    public void focusGained(FocusEvent event)
    {
        // The cast throws ClassCastException when the focus source is not a text component.
        if (((JTextComponent) event.getComponent())
            instanceof InlineTextEditor) {
            InlineTextEditor ite = (InlineTextEditor) event.getComponent();
            if (ite.isSuppressingFocus()) {
                // Clearing the flag ends suppression, so later focus changes reach the base
                // handler again.
                ite.setSuppressingFocus(false);
                return;
            }
        }
        
        super.focusGained(event);
    }

    @Override
    public void focusLost(FocusEvent event)
    {
        if (((JTextComponent) event.getComponent())
            instanceof InlineTextEditor) {
            InlineTextEditor ite = (InlineTextEditor) event.getComponent();
            // The flag stays set on loss, so the next gain is also skipped and then clears it.
            if (ite.isSuppressingFocus()) {
                return;
            }
        }
        
        super.focusLost(event);
    }
}
