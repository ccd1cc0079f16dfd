/*
 * Draws each combo box entry as an opaque label whose text comes from
 * ModelElementLabel.toDisplayString. Selected entries get fixed colors, and unselected ones copy
 * the list's colors. When a popup row is selected, its text is measured with FontUtil's default
 * font metrics against the width of the combo box given to the constructor, and the list's tooltip
 * is set or cleared from that result.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.ModelElementLabel;

/**
 * List cell renderer for combo box items that shows a tooltip for items wider than the combo box.
 */
public class ComboItemRenderer<E> extends JLabel implements ListCellRenderer<E> {

    private static final long serialVersionUID = -5764490773737585611L;

    /**
     * Combo box whose current width decides whether a selected item's text needs a tooltip.
     */
    private JComboBox<E> parent = null;

    /**
     * Instantiates a new combo item renderer.
     * 
     * @param parent the parent
     *      The parent comboBox
     */
    public ComboItemRenderer(JComboBox<E> parent) {
        this.parent = parent;
        // Opaque, so the background set for each cell is actually painted.
        setOpaque(true);
    }

    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected,
            boolean cellHasFocus) {
        setText(textOf(value));
        Color bgColor;
        if (isSelected) {
            bgColor = (isSelected) ? new Color(153, 153, 255) : Color.white;
            setBackground(bgColor);
            Color fgColor = (isSelected) ? Color.white : Color.black;
            setForeground(fgColor);

            // Index -1 is the value drawn in the closed combo box itself, so the tooltip changes
            // only for rows in the popup list.
            if (-1 < index) {
                if (isTooWide(textOf(value)))
                    list.setToolTipText(textOf(value));
                else
                    list.setToolTipText(null);
            }
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        return this;
    }

    private boolean isTooWide(String text) {
        var fm = FontUtil.getDefaultFontMetrics();
        int textWidth = (int) FontUtil.stringWidth(fm, text);
        // A width of 0, as before the combo box is laid out, never counts as too wide; text
        // measuring 180 pixels in a 150-pixel combo gives true.
        return parent.getWidth() > 0 && textWidth > parent.getWidth();
    }

    public String textOf(Object value) {
        return ModelElementLabel.toDisplayString(value);
    }

}
