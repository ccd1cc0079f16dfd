package app.ui.property;

import java.awt.Component;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import app.ui.LabelProvider;

/**
 * Renders the entries of a combo box or list with the text and icon of a label provider.
 */
public class LabelComboRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    protected final LabelProvider labelProvider;

    public LabelComboRenderer(LabelProvider labelProvider) {
        this.labelProvider = Objects.requireNonNull(labelProvider, "labelProvider");
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, labelProvider.getText(value), index, isSelected, cellHasFocus);
        setIcon(value == null ? null : labelProvider.getImage(value));
        return this;
    }

    /** Lets go of the label provider; the renderer is not used afterwards. */
    public void dispose() {
        labelProvider.dispose();
    }
}
