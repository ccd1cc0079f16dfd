package net.dalvavo.jomt.jview;

import javax.swing.JTextField;

/**
 * A text field of the property views' cell editors.
 */
public class EditorTextField extends JTextField {

    private static final long serialVersionUID = 1L;
}
