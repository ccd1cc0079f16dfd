package app.ui.property;

import java.awt.Component;

import javax.swing.text.JTextComponent;

import net.dalvavo.golf.widget.TextWidget;

/**
 * The text component of a view as a text widget.
 */
public class TextViewWrapper implements TextWidget {

    private final JTextComponent textComponent;

    public TextViewWrapper(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    @Override
    public Component getComponent() {
        return textComponent;
    }
}
