/*
 * Handles keys in a property table. Ctrl+Up and Ctrl+Down start commands that move an attribute,
 * and Enter is swallowed on press and release. A typed Enter inserts an item for each selected row
 * and opens the row below it for editing. What is inserted depends on the row kind: only
 * ROW_KIND_11 creates a template parameter, and other kinds insert nothing. The setters must
 * supply the table, edit column, row kind and, for template parameters, a list matching the table
 * rows before key events arrive.
 */
package app.ui.property;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jcontrol.CreateTemplateParameterFromPropViewCommand;
import net.dalvavo.jomt.jcontrol.DownAttributeFromPropViewCommand;
import net.dalvavo.jomt.jcontrol.UpAttributeFromPropViewCommand;

import org.eclipse.uml2.uml.TemplateParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableKeyListener implements KeyListener {

    public static final int ROW_KIND_0 = 0;

    public static final int ROW_KIND_1 = 1;

    public static final int ROW_KIND_2 = 2;

    public static final int ROW_KIND_3 = 3;

    public static final int ROW_KIND_4 = 4;

    public static final int ROW_KIND_5 = 5;

    public static final int ROW_KIND_6 = 6;

    public static final int ROW_KIND_7 = 7;

    public static final int ROW_KIND_8 = 8;

    public static final int ROW_KIND_9 = 9;

    public static final int ROW_KIND_10 = 10;

    public static final int ROW_KIND_11 = 11;

    public static final int ROW_KIND_12 = 12;

    public static final int ROW_KIND_13 = 13;

    private int rowKind;

    private JTable table;

    private int column;

    private List templateParameters;

    private static final Logger LOGGER = LoggerFactory.getLogger(TableKeyListener.class);

    public void keyPressed(KeyEvent evt) {
        // The modifier mask must equal Ctrl exactly, so Ctrl combined with Shift or Alt does
        // nothing here.
        if (evt.getModifiers() == KeyEvent.CTRL_MASK) {
            // key: [Ctrl]+[Up]
            if (evt.getKeyCode() == KeyEvent.VK_UP) {
                runCommand(new UpAttributeFromPropViewCommand(), evt);
            // key: [Ctrl]+[Down]
            } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
                runCommand(new DownAttributeFromPropViewCommand(), evt);
            }
        }
        // Enter, and any key pressed with Meta held, are consumed so the table's own key bindings
        // do not act on them. Enter is handled in keyTyped instead.
        if (evt.getKeyChar() == '\n') {
            evt.consume();
        }
        if (evt.isMetaDown()) {
            evt.consume();
        }
    }

    public void keyReleased(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            evt.consume();
        }
    }

    public void keyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == '\n' && table.getSelectedRowCount() > 0) {
            int[] selectedList = table.getSelectedRows();
            for (int i = 0; i < selectedList.length; i++) {
                // Adds i because each earlier pass inserted a row above this one; selected rows 1
                // and 3 are handled as 1 and then 4.
                int selectedRow = selectedList[i] + i;
                if (selectedRow < 0) {
                    selectedRow = table.getRowCount() - 1;
                }
                insertRowItem(selectedRow);
                startEditing(selectedRow + 1);
            }
        }
    }

    /**
     * For template parameters, the row index picks the entry in templateParameters, so that list
     * must line up with the table rows.
     */
    private void insertRowItem(int row) {
        switch (rowKind) {
        case ROW_KIND_11 :
            // template parameter
            TemplateParameter parameter = (TemplateParameter)templateParameters
                    .get(row);
            createTemplateParameter(parameter);
            break;
        default :
            break;
        }
    }

    /**
     * The event is consumed after the command starts, so the arrow key does not also move the
     * table selection.
     */
    private void runCommand(Command2 command, KeyEvent evt) {
        command.start();
        evt.consume();
    }

    private void createTemplateParameter(TemplateParameter parameter) {
        CreateTemplateParameterFromPropViewCommand create = new CreateTemplateParameterFromPropViewCommand();
        create.configureTarget(parameter, false);
        create.start();
    }

    /**
     * Opens the editor on the given row in the configured column and stops if no editor opens. A
     * text-field editor gets its whole text selected, and the table selection is narrowed to that
     * row.
     */
    private void startEditing(int row) {
        table.editCellAt(row, column);
        Component component = table.getEditorComponent();
        if (component == null) {
            return;
        }
        component.requestFocus();

        if (table.getEditorComponent() instanceof JTextField) {
            JTextField text = (JTextField)component;
            text.selectAll();
            ListSelectionModel selection = table.getSelectionModel();
            selection.setSelectionInterval(row, row);

        }
    }

    public void setRowKind(int rowKind) {
        this.rowKind = rowKind;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setTemplateParameters(List templateParameters) {
        this.templateParameters = templateParameters;
    }
}
