package net.dalvavo.jomt.jview;

import javax.swing.JButton;

/**
 * The button of a font property. Its text is the font as "name,style,size"; pressing it opens the
 * font dialog of its panel, which writes the chosen font back as the text.
 */
public class FontButton extends JButton {

    private static final long serialVersionUID = 1L;

    @Override
    public void setText(String text) {
        super.setText(text);
        setToolTipText(text);
    }
}
