package app.ui.property;

import java.awt.Component;
import java.text.Format;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import app.ui.LabelProvider;

/**
 * Renders table cells with the text and icon a label provider gives for their values, the text
 * put through a format when one is set.
 */
public class LabelCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    protected final LabelProvider labelProvider;

    private Format format;

    public LabelCellRenderer(LabelProvider labelProvider) {
        this.labelProvider = Objects.requireNonNull(labelProvider, "labelProvider");
    }

    /** The format the text is put through; null shows it as it is. */
    public void setFormat(Format format) {
        this.format = format;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String text = labelProvider.getText(value);
        if (format != null && text != null) {
            text = format.format(new Object[] {text});
        }
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        setIcon(value == null ? null : labelProvider.getImage(value));
        return this;
    }
}
