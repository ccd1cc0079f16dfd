package net.dalvavo.jomt.jview;

import javax.swing.JTextField;

/**
 * The text field of the property views.
 */
public class BaseTextField extends JTextField {

    private static final long serialVersionUID = 1L;
}
