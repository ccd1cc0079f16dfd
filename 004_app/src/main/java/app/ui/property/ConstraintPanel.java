/*
 * Edits the constraints attached to the target element. A one-column table lists them, a text area
 * below edits the selected one, a combo box edits names in the table cells, and the add, delete,
 * up and down buttons fire named commands. update reloads the table and the parallel constraints
 * list from findConstraints, so row i always shows constraints.get(i). Selecting a row fills the
 * text area, and getModelParameters turns the text area and cell texts into body parameters for
 * each constraint's specification. The name list offered in the combo is static and grows across
 * every panel instance.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.ModelTransferHandler;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jview.BaseComboBox;
import net.dalvavo.jomt.jview.ComboBoxCellEditor;
import net.dalvavo.jomt.jview.ConstraintHolder;
import net.dalvavo.jomt.jview.EditorTextArea;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.mindmap.ui.LookAndFeelUtil;

public class ConstraintPanel extends ClassifierPropertyPanel implements ConstraintHolder {

    private static final Logger logger = LoggerFactory.getLogger(ConstraintPanel.class);
    private static final long serialVersionUID = -511468124568090365L;

    /**
     * Built once from a comma-separated message; offered first in the name combo when the target
     * is a Property.
     */
    private final static List<String> defaultAssociationEnds = loadDefaultList("propertyview.constraint_tab.association_end.default");
    /**
     * Static, so names collected for one element stay offered for every later element and panel;
     * entries are trimmed and never removed.
     */
    private static List<String> constraintNames = new ArrayList<String>();
    protected EditorTextArea constraintTextArea;
    protected BaseComboBox<String> nameComboBox;
    protected JPanel buttonPanel;
    private JButton addButton;
    private JButton deleteButton;
    private JButton upButton;
    private JButton downButton;
    protected JTable table;
    private DefaultTableModel tableModel;
    /**
     * Parallel to the table rows and refilled in the same order by update; getConstraints and
     * getSelectedConstraint index it by row.
     */
    private List<Constraint> constraints;
    /**
     * Set by the selection listener and cleared when the text area loses focus while not locked;
     * getModelParameters reads this constraint's text from the text area instead of its cell.
     */
    protected Constraint selectedConstraint;
    private JPanel mainPanel;

    protected List<String> getConstraintNames() {
        return constraintNames;
    }

    public ConstraintPanel() {
        super();
        this.constraints = new ArrayList<Constraint>();
    }

    public ConstraintPanel(Constraint constraint) {
        super(constraint);
        this.constraints = new ArrayList<Constraint>();
    }

    private static List<String> loadDefaultList(String key) {
        List<String> result = new ArrayList<String>();
        // A missing message yields an empty list; otherwise each piece that StringUtil.split
        // produces for "," is added in order.
        String temp = getMessage(key);

        String[] list = null;
        if (temp != null) {
            list = StringUtil.split(temp, ",");
        }

        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.length; i++) {
            result.add(list[i]);
        }
        return result;
    }

    protected void initPanel() {
        // Must come first, because it creates mainPanel, which is added below alongside the
        // buttonPanel created by initButtons.
        initTableArea();
        initButtons();

        JPanel base = new JPanel(new BorderLayout());
        base.add(BorderLayout.CENTER, mainPanel);
        base.add(BorderLayout.SOUTH, buttonPanel);

        add(base);
    }

    private void initTableArea() {
        // The table must exist before initNameEditor, which looks up its column by header text.
        this.initTable();
        this.initNameEditor();
        JScrollPane tableScrollPane = new JScrollPane(table);
        tableScrollPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // to interrupt edit mode when clicked other place.
                resetEditing();
                // A press on the scroll pane outside the rows ends any cell edit and clears the
                // selection.
                super.mousePressed(me);
            }
        });
        JScrollPane textScrollPane = initTextArea();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        // Weights 2 for the table and 1 for the text area split extra height 2:1 between them.
        gbc.weighty = 2.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;

        gbl.setConstraints(tableScrollPane, gbc);

        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 6;

        gbl.setConstraints(textScrollPane, gbc);

        mainPanel = new JPanel(gbl);
        mainPanel.add(tableScrollPane);
        mainPanel.add(textScrollPane);
    }

    private void initNameEditor() {

        nameComboBox = new BaseComboBox<String>();
        ComboBoxCellEditor editor = new ComboBoxCellEditor(nameComboBox);
        // A cell edit starts only on a double-click, so a single click just selects the row and
        // shows the constraint in the text area.
        editor.setClickCountToStart(2);

        int index = TableColumns.findColumnIndex(table, getMessage("projectview.table.header.constraint.label"));
        table.getColumnModel().getColumn(index).setCellEditor(editor);
    }

    private void initTable() {
        tableModel = new DefaultTableModel();
        tableModel.addColumn(getMessage("projectview.table.header.constraint.label"));

        table = new EditableTable(tableModel);
        table.setTransferHandler(new ModelTransferHandler());
        table.setShowGrid(false);
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Intermediate and empty selections are ignored, so clearSelection leaves
                        // selectedConstraint and the text area as they were.
                        if (e.getValueIsAdjusting()) {
                            return;
                        }
                        if (!((ListSelectionModel) e.getSource())
                                .isSelectionEmpty()) {
                            selectedConstraint = getSelectedConstraint();
                            showSelectedConstraint();
                        }
                    }
                });

        // show only the first line of a multi-line constraint
        table.setDefaultRenderer(table.getColumnClass(TableColumns.findColumnIndex(table, getMessage("projectview.table.header.constraint.label"))),
                new DefaultTableCellRenderer() {
                    private static final long serialVersionUID = -635925330030008301L;

                    @Override
                    public Component getTableCellRendererComponent(JTable table,
                            Object value, boolean isSelected, boolean hasFocus,
                            int row, int column) {
                        // Non-string cells are rendered unchanged.
                        if (!(value instanceof String)) {
                            return super.getTableCellRendererComponent(table, value,
                                    isSelected, hasFocus, row, column);
                        }
                        String str = (String) value;
                        int i;
                        // replace
                        if ((i = str.indexOf("\n")) != -1) {
                            // Example: "a > 0\nb < 1" is shown as "a > 0 ......".
                            str = str.substring(0, i) + " ......";
                        }
                        return super.getTableCellRendererComponent(table, str, isSelected,
                                hasFocus, row, column);
                    }
                }
                );
    }

    private void initButtons() {

        addButton = new JButton(getMessage("projectview.button.add.label"));
        deleteButton = new JButton(getMessage("projectview.button.delete.label"));
        upButton = new JButton(getMessage("projectview.button.up.label"));
        downButton = new JButton(getMessage("projectview.button.down.label"));

        addButton.addActionListener(createAddAction());
        // Delete is wired directly, while add, up and down go through overridable factory methods.
        deleteButton.addActionListener(new CommandAction("DeleteConstraintFromPropView"));
        upButton.addActionListener(createUpAction());
        downButton.addActionListener(createDownAction());

        // GridLayout(1, 0) gives one row with any number of columns; buttonPanel's (0, 1) stacks
        // the two rows.
        JPanel topButtons = new JPanel(new GridLayout(1, 0));
        JPanel downButtons = new JPanel(new GridLayout(1, 0));
        topButtons.add(addButton);
        topButtons.add(deleteButton);
        downButtons.add(upButton);
        downButtons.add(downButton);

        buttonPanel = new JPanel(new GridLayout(0, 1));
        buttonPanel.add(topButtons);
        buttonPanel.add(downButtons);
    }

    protected CommandAction createUpAction() {
        return new CommandAction("UpConstraintFromPropView");
    }

    protected CommandAction createDownAction() {
        return new CommandAction("DownConstraintFromPropView");
    }

    protected CommandAction createAddAction() {
        return new CommandAction("CreateConstraintFromPropView");
    }

    private JScrollPane initTextArea() {
        constraintTextArea = new EditorTextArea();

        // The text area starts disabled and is enabled only by showSelectedConstraint.
        constraintTextArea.setEnabled(false);

        // transparent
        Color color1 = UIManager.getColor("TextArea.foreground");
        Color color2 = UIManager.getColor("TextArea.background");
        if (LookAndFeelUtil.isDark()) {
            color2 = Color.GRAY;
        }
        // Copied into an effectively final local so the focus listener below can capture it.
        Color bgColor = color2;
        constraintTextArea.setBackground(bgColor);
        constraintTextArea.setRows(2);

        constraintTextArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // A locked editor keeps its text and selection when focus leaves.
                if (constraintTextArea.isEditingLocked()) {
                    return;
                }
                constraintTextArea.setEnabled(false);
                // transparent
                constraintTextArea.setBackground(bgColor);

                // Dropping the selection here means a later getModelParameters takes every value
                // from the table cells.
                selectedConstraint = null;
                constraintTextArea.setText("");
            }
        });

        Color color3 = color2;
        Color color4 = color1;
        if (LookAndFeelUtil.isDark()) {
            // Dark look and feel: the outer line uses the foreground colour and the inner line is
            // white; otherwise the outer line uses the background colour and the inner line the
            // foreground colour.
            color3 = color1;
            color4 = Color.white;
        }
        TitledBorder border = BorderFactory.createTitledBorder(
                new CompoundBorder(
                        new LineBorder(color3),
                        new LineBorder(color4)),
                getEditorTitle());
        constraintTextArea.setBorder(border);

        return new JScrollPane(constraintTextArea);
    }

    protected String getEditorTitle() {
        return getMessage("ui.dialog.edit_constraint.title");
    }

    public List<ModelParameter> getModelParameters() {
        List<ModelParameter> mips = new ArrayList<ModelParameter>();

        // In the connector message layout no table exists, so there is nothing to report.
        if (table == null) {
            return mips;
        }
        int index = TableColumns.findColumnIndex(table, getMessage("projectview.table.header.constraint.label"));
        for (int i = 0; i < constraints.size(); i++) {
            String newValue;
            Constraint constraint = constraints.get(i);
            String oldValue = ConstraintUtil.getText(constraint);
            // Identity comparison: only the constraint currently shown in the text area takes its
            // text from the editor.
            if (constraints.get(i) == selectedConstraint) {
                newValue = getEditedText();
                // validation
                if (isConditionText(newValue)) {
                    ErrorLogger.showMessage("app", "jude_team_defined_tagged_value.message");
                    // Returns the parameters collected so far. Example: with three constraints and
                    // the selected one in row 2, rows 0 and 1 are returned and row 2 is dropped.
                    return mips;
                }
                // force lost focus
                constraintTextArea.setEnabled(false);
                constraintTextArea.setBackground(Color.GRAY);
            } else {
                newValue = cellValueToString(table.getValueAt(i, index));
            }
            // One parameter is created per constraint even when nothing changed; such a parameter
            // carries no BODY entry.
            ModelParameter mip = new ModelParameter(constraint.getSpecification(), 1, OpaqueExpression.class);
            if (!(oldValue.equals(newValue))) {
                mip.put(ModelParameterIds.BODY, Collections.singletonList(newValue));
            }
            mips.add(mip);
        }

        return mips;
    }

    protected String cellValueToString(Object value) {
        // Expects a non-null cell value; subclasses can override it for other cell contents.
        return value.toString();
    }

    protected String getEditedText() {
        // Trimmed, so whitespace added around the text alone does not count as a change.
        return constraintTextArea.getText().trim();
    }

    public String getTabName() {
        return getMessage("projectview.tab.constraint.label");
    }

    protected void update() {
        // Builds the widgets on first use, so the table fields are non-null for the rest of the
        // method.
        ensureInitialized();
        // Model listening is switched off during the refill and switched back on at the end.
        setModelListening(false);

        // Names are gathered before the combo is refilled so that it offers this element's
        // constraint names.
        collectConstraintNames();
        fillNameCombo();

        constraints.clear();
        List<Constraint> cnss = findConstraints();
        // Trims or pads the rows to the constraint count before the cells are written.
        tableModel.setNumRows(cnss.size());
        int index = TableColumns.findColumnIndex(table, getMessage("projectview.table.header.constraint.label"));
        for (int i = 0; i < cnss.size(); i++) {
            Constraint constraint = cnss.get(i);
            table.setValueAt(constraintName(constraint), i, index);
            constraints.add(constraint);
        }
        // Drops any cell edit in progress so stale editor text cannot be written into the reloaded
        // rows.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setModelListening(true);
    }

    protected String constraintName(Constraint constraint) {
        return ConstraintUtil.getText(constraint);
    }

    protected List<Constraint> findConstraints() {
        List<Constraint> result = new ArrayList<Constraint>();
        // Non-Element targets, including null, have no constraints.
        if (!(target instanceof Element)) {
            return result;
        }

        // constraints which is not include constrainedElements does not need to process
        Element element = (Element) target;
        for (Constraint constraint
                : (List<Constraint>) (List) ConstraintUtil.getConstraints(element)) {
            // Constraints returned for the element that do not list it among their constrained
            // elements are skipped, as are those ConstraintUtil.isListed rejects.
            if (!constraint.getConstrainedElements().contains(element)) {
                continue;
            }
            if (ConstraintUtil.isListed(constraint)) {
                result.add(constraint);
            }
        }
        return result;
    }

    protected void collectConstraintNames() {
        List<Constraint> constraints = findConstraints();
        for (Constraint constraint : constraints) {
            String name = ConstraintUtil.getText(constraint);
            // Example: " size > 0" and "size > 0" end up as one entry, "size > 0".
            name = name.trim();
            if (!(getConstraintNames().contains(name))) {
                getConstraintNames().add(name);
            }
        }
    }

    private void fillNameCombo() {
        nameComboBox.removeAllItems();
        if (target instanceof Property) {
            // default constraints for association ends
            for (int i = 0; i < defaultAssociationEnds.size(); i++) {
                nameComboBox.addItem(defaultAssociationEnds.get(i));
            }
            for (int i = 0; i < getConstraintNames().size(); i++) {
                if (!(defaultAssociationEnds
                        .contains(getConstraintNames().get(i)))) {
                    nameComboBox.addItem(getConstraintNames().get(i));
                }
            }
        } else {
            addConstraintNames();
        }
    }

    protected void addConstraintNames() {
        for (int i = 0; i < getConstraintNames().size(); i++) {
            nameComboBox.addItem(getConstraintNames().get(i));
        }
    }

    @Override
    public List<Constraint> getConstraints() {
        // Maps the selected row indexes to constraints through the parallel list.
        int[] selectedIndexes = table.getSelectedRows();
        List<Constraint> selectedConstraints = new ArrayList<Constraint>();
        for (int i = 0; i < selectedIndexes.length; i++) {
            selectedConstraints.add(constraints.get(selectedIndexes[i]));
        }
        return selectedConstraints;
    }

    public Constraint getSelectedConstraint() {
        int row = table.getSelectedRow();
        // Returns null when no row is selected (-1) or the row lies outside the list.
        if (row >= 0 && constraints != null && row < constraints.size()) {
            return constraints.get(row);
        }
        return null;
    }

    @Override
    public void addConstraint(Constraint constraint) {
        // select the row showing the given constraint
        for (int i = 0; i < constraints.size(); i++) {
            if (constraints.get(i) != constraint) {
                continue;
            }
            table.clearSelection();
            table.getSelectionModel().addSelectionInterval(i, i);
            return;
        }
    }

    protected void showSelectedConstraint() {

        // no selection
        if (selectedConstraint == null) {
            // With nothing selected only the text is cleared; the enabled state is left unchanged.
            constraintTextArea.setText("");
            return;
        }
        constraintTextArea.setEnabled(true);
        constraintTextArea.setText(ConstraintUtil.getText(selectedConstraint));
        if (constraintTextArea.getText().equals("constraint")) {
            // When the text is exactly "constraint", all of it is selected so that typing replaces
            // it.
            constraintTextArea.selectAll();
        }
        constraintTextArea.requestFocus();
    }

    private boolean isConditionText(String text) {
        // Prefix checks are case-sensitive, so "precondition:" passes.
        if (text.startsWith("BODYCONDITION:") || text.startsWith("POSTCONDITION:")
                || text.startsWith("PRECONDITION:")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isFocusExempt(boolean isTemporary, Component opposite) {
        // Moving focus into the constraint text area is exempt; any other target is decided by the
        // superclass.
        if (opposite == constraintTextArea) {
            return true;
        }
        return super.isFocusExempt(isTemporary, opposite);
    }

    private void resetEditing() {
        // In the connector message layout there is no table or editor to reset.
        if (table == null) {
            return;
        }
        constraintTextArea.setEnabled(false);
        // transparent
        Color bgColor = UIManager.getColor("TextArea.background");
        if (LookAndFeelUtil.isDark()) {
            bgColor = Color.GRAY;
        }
        constraintTextArea.setBackground(bgColor);

        int column = TableColumns.findColumnIndex(table, getMessage("projectview.table.header.constraint.label"));
        // The column's editor is the combo editor installed by initNameEditor, so this is never
        // null here.
        table.getColumnModel().getColumn(column).getCellEditor().stopCellEditing();
        table.clearSelection();
        table.repaint();
    }


    /**
     * Shows the constraints of the element again after the constraint was changed elsewhere
     * (such as by a command run from this panel).
     */
    public void refreshConstraint(Constraint constraint) {
        // The constraint argument is not used; the whole element is reloaded through setElement,
        // and nothing happens while no element is set.
        if (modelElement != null) {
            setElement(modelElement);
        }
    }
}
