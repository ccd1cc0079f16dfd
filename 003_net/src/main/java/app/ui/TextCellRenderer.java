/*
 * Renders table cells in an opaque text field whose text comes from
 * ModelElementLabel.toDisplayString, with an empty string for null. Selected cells use a fixed
 * blue background and white text. Unselected cells are white and black under a light look and
 * feel, or use the look and feel's text field colors when LookAndFeelUtil reports a dark one. The
 * same instance is returned for every cell, so each call sets the text and both colors.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import net.dalvavo.jomt.jutil.ModelElementLabel;
import app.mindmap.ui.LookAndFeelUtil;

public class TextCellRenderer extends JTextField implements TableCellRenderer {

	private static final long serialVersionUID = 5947214041490065126L;

    /**
     * Instantiates a new text cell renderer.
     */
    public TextCellRenderer() {
        super();
        // Opaque, so the background chosen for each cell is painted.
        setOpaque(true);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        // null is handled here, before textOf is called.
        setText((value == null) ? "" : textOf(value));
        Color bgColor;
        if (isSelected) {
            bgColor = new Color(153, 153, 255);
        } else if (!LookAndFeelUtil.isDark() ) {
            bgColor= Color.white;
        } else {
            // Under a dark look and feel, unselected cells take UIManager's TextField colors for
            // both background and foreground.
            bgColor = UIManager.getColor("TextField.background");
        }
        
        setBackground(bgColor);
        
        Color fgColor;
        if (isSelected) {
            fgColor = Color.white;
        } else if (!LookAndFeelUtil.isDark() ) {
            fgColor= Color.black;
        } else {
            fgColor= UIManager.getColor("TextField.foreground");
        }

        setForeground(fgColor);
        
        return this;
    }
    
    private String textOf(Object value) {
        return ModelElementLabel.toDisplayString(value);
    }
}
