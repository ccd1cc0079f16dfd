package app.ui.property;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the entries of a list or a combo box by the text a label provider gives for them.
 */
public class LabelListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final DefaultLabelProvider labelProvider;

    public LabelListCellRenderer(DefaultLabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, labelProvider.getText(value), index, isSelected, cellHasFocus);
    }
}
