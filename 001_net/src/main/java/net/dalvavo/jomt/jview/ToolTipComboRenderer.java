/*
 * Combo box renderer that draws items as text in the list's colours and font and, for the
 * highlighted item, sets the list's tooltip from a per-index array.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo Renderer which can set multiple ToolTipText.
 */
public class ToolTipComboRenderer extends BasicComboBoxRenderer {

    private static final long serialVersionUID = 8640427539930794348L;
    private String[] toolTips;

    public ToolTipComboRenderer(final String[] toolTips) {
        this.toolTips = toolTips;
    }

    /**
     * @implNote {@link BasicComboBoxRenderer#getListCellRendererComponent}
     */
    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            // Index -1 is the combo's own display area and indexes past the array end are skipped,
            // so in both cases the tooltip keeps its previous text.
            if (index > -1 && index < toolTips.length) {
                list.setToolTipText(toolTips[index]);
            }
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setFont(list.getFont());
        // A null item is shown as empty text.
        setText(value == null ? "" : value.toString());
        return this;
    }

    public String[] getToolTips() {
        return toolTips;
    }

    public void setToolTips(String[] toolTip) {
        this.toolTips = toolTip;
    }
}
