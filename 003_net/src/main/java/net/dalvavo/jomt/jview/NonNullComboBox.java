/*
 * Combo box whose setSelectedItem ignores null, so passing null keeps the current selection.
 */
package net.dalvavo.jomt.jview;

public class NonNullComboBox<E> extends ClickableComboBox<E> {

    private static final long serialVersionUID = 512717144455797495L;

    @Override
    public void setSelectedItem(Object anObject) {
        if (anObject == null) {
            return;
        }
        super.setSelectedItem(anObject);
    }

}
