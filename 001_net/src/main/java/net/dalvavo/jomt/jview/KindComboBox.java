package net.dalvavo.jomt.jview;

import javax.swing.JComboBox;

/**
 * A combo box of kinds (of elements, of paper). Its tool tip shows the chosen kind in full, as the
 * box may be too narrow for it.
 */
public class KindComboBox<E> extends JComboBox<E> {

    private static final long serialVersionUID = 1L;

    public KindComboBox() {
        addItemListener(e -> {
            Object selected = getSelectedItem();
            setToolTipText(selected != null ? selected.toString() : null);
        });
    }
}
