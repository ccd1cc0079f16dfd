package app.ui.property;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.eclipse.uml2.uml.NamedElement;

/**
 * Renders the items of a combo box: a model element by its name, with its qualified name as the
 * tool tip in the open list, so that elements of the same name can be told apart.
 */
public class ComboBoxPopupRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final JComboBox<?> comboBox;

    public ComboBoxPopupRenderer(JComboBox<?> comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object shown = value instanceof NamedElement ? ((NamedElement) value).getName() : value;
        super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
        String tip = null;
        if (index >= 0 && comboBox.isPopupVisible()) {
            tip = value instanceof NamedElement ? ((NamedElement) value).getQualifiedName()
                    : value == null ? null : value.toString();
        }
        // The list asks the rendered cell under the mouse for its tool tip.
        setToolTipText(tip);
        return this;
    }
}
