package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontUtil;

public class FontSampleButton extends JButton {
    private static final long serialVersionUID = 3451469661518996044L;

    private FontSpec fontSetting;

    /**
     * Creates a button with no set text or icon.
     */
    public FontSampleButton() {
        super();
    }

    /**
     * Creates a button with text.
     *
     * @param text the text of the button
     */
    public FontSampleButton(String text) {
        super(text);
    }

    /**
     * Creates a button where properties are taken from the
     * <code>Action</code> supplied.
     *
     * @param a the <code>Action</code> used to specify the new button
     */
    public FontSampleButton(Action a) {
        super(a);
    }

    /**
     * Creates a button with an icon.
     *
     * @param icon the Icon image to display on the button
     */
    public FontSampleButton(Icon icon) {
        super(icon);
    }

    /**
     * Creates a button with initial text and an icon.
     *
     * @param text the text of the button
     * @param icon the Icon image to display on the button
     */
    public FontSampleButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * fontSetting must not be null. The label shows the real size, but the button font is capped
     * at 11. Size 24 renders "size24:..." at 11, while size 9 stays 9.
     */
    public void applyFontSetting(FontSpec fontSetting) {
        this.fontSetting = fontSetting;

        String fontName = fontSetting.getName();
        String fontStyle = fontSetting.getStyle();
        int fontSize = fontSetting.getSize();
        int buttonFontSize = fontSize;
        if (buttonFontSize > 11) {
            buttonFontSize = 11;
        }
        Font buttonFont = FontUtil.create(new FontSpec(fontName, fontStyle,
                buttonFontSize));

        String sampleLabel = Messages.get(
                "font_chooser.sample_string.label");
        // There is no space between "size" and the number.
        setText("size" + String.valueOf(fontSize) + ":" + sampleLabel); //I18N
        setFont(buttonFont);
    }

    public FontSpec getFontSetting() {
        return fontSetting;
    }

}
