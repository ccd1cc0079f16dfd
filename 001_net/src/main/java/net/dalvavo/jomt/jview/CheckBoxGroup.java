package net.dalvavo.jomt.jview;

import javax.swing.ButtonGroup;

/**
 * The buttons of one option of a property panel, of which one is chosen at a time.
 */
public class CheckBoxGroup extends ButtonGroup {

    private static final long serialVersionUID = 1L;
}
