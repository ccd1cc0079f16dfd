package shared;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import net.dalvavo.golf.control.PopupMenuItem;

/**
 * A combo box that shows its items by a text of their own and lets subclasses hook listeners on
 * its editor whenever the look and feel gives it a new one.
 */
public class ComboBoxBase<E> extends JComboBox<E> {

    private static final long serialVersionUID = 1L;

    /** The context menu item shared by the editors of all combo boxes. */
    protected static PopupMenuItem popupMenuItem;

    public ComboBoxBase(ComboBoxModel<E> model) {
        super(model);
        init();
    }

    public ComboBoxBase(E[] items) {
        super(items);
        init();
    }

    public ComboBoxBase(Vector<E> items) {
        super(items);
        init();
    }

    public ComboBoxBase() {
        super();
        init();
    }

    private void init() {
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value == null ? "" : getItemText(value), index,
                        isSelected, cellHasFocus);
            }
        });
        installEditorListener();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        installEditorListener();
    }

    /**
     * Called whenever the combo box gets an editor from its look and feel; subclasses add their
     * listeners to the editor's component here.
     */
    protected void installEditorListener() {
    }

    /** The text an item is shown by. */
    protected String getItemText(Object item) {
        return String.valueOf(item);
    }
}
