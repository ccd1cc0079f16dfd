package app.ui.property;

import java.awt.Component;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renders list entries with the text and, when it is an icon, the image of a label adapter.
 */
public class ItemLabelRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    protected final ItemLabelAdapter labels;

    public ItemLabelRenderer(ItemLabelAdapter labels) {
        this.labels = Objects.requireNonNull(labels, "labels");
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, labels.getText(value), index, isSelected, cellHasFocus);
        Object image = labels.getImage(value);
        setIcon(image instanceof Icon ? (Icon) image : null);
        return this;
    }
}
