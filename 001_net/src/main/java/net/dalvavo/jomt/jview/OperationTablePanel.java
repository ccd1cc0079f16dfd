/*
 * Builds a scrollable five-column table of one classifier's operations: a shown flag, the
 * operation itself, formatted parameters, formatted return type and visibility. The constructor
 * resolves the presentation's model to a Classifier. initTable then gets the rows from
 * createTableData, wraps them in an ObjectTableModel and a DataTable, and sizes the columns by
 * header name. Cells in the name column hold Operation objects, which the inner renderer turns
 * into their names.
 */
package net.dalvavo.jomt.jview;

import app.DataTable;
import common.ObjectTableModel;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.LabelFormatter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.util.UMLSwitch;

/**
 * A table shows Operation table of a classifier.
 */
public class OperationTablePanel extends TablePanel {
    private static final long serialVersionUID = -8710778013653138668L;

    protected static final String PARAMETERS_HEADER = translate("projectview.table.header.parameters.label");
    protected static final String RETURN_VALUE_HEADER = translate("projectview.table.header.return_value.label");
    protected static final String VISIBILITY_HEADER = translate("projectview.table.header.visibility.label");

    /**
     * Supplies the shown flags and the label formatter used for each row.
     */
    private ClassifierPresentation presentation = null;
    /**
     * Model element behind the presentation, or null when that model is not a Classifier;
     * createTableData reads its operations.
     */
    private Classifier classifier = null;


    /**
     * Constructor.
     * @param presentation
     *         the presentation of the classifier.
     */
    public OperationTablePanel(ClassifierPresentation presentation) {
        // Both fields must be set before initTable, because createTableData reads them while the
        // table is being built.
        this.presentation = presentation;
        this.classifier = toClassifier(presentation);
        setLayout(new BorderLayout());
        initTable();
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    /**
     * UMLSwitch dispatches on the model's UML type: caseClassifier catches any Classifier,
     * subtypes included, and returns it unchanged, while every other object reaches defaultCase
     * and yields null.
     */
    protected Classifier toClassifier(ClassifierPresentation presentation) {
        return new UMLSwitch<Classifier>() {
            public Classifier classifierOf(Classifier classifier) {
                return classifier;
            }

            public Classifier nullOf(EObject eObject) {
                return null;
            }

            @Override
            public Classifier defaultCase(EObject eObject) {
                return nullOf(eObject);
            }

            @Override
            public Classifier caseClassifier(Classifier classifier) {
                return classifierOf(classifier);
            }
        }.doSwitch(presentation.getModel());
    }

    /**
     * initialize table
     */
    private void initTable() {
        // Headers double as the column identifiers used by the getColumn calls below, so each must
        // be distinct; "C" holds the Boolean shown flag.
        columnNames = new String[5];
        columnNames[0] = "C";
        columnNames[1] = NAME_HEADER;
        columnNames[2] = PARAMETERS_HEADER;
        columnNames[3] = RETURN_VALUE_HEADER;
        columnNames[4] = VISIBILITY_HEADER;

        Object[][] data = createTableData(columnNames.length);

        tableModel = new ObjectTableModel(data, columnNames);
        table = new DataTable(tableModel);
        table.setTransferHandler(new net.dalvavo.emf.edit.provider.swing.ModelTransferHandler());
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        // Caps the flag column at 30 pixels; the other widths are only preferred starting sizes.
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(NAME_HEADER).setPreferredWidth(100);
        table.getColumn(NAME_HEADER).setCellRenderer(new OperationCellRenderer());
        table.getColumn(PARAMETERS_HEADER).setPreferredWidth(250);
        table.getColumn(RETURN_VALUE_HEADER).setPreferredWidth(70);
        table.getColumn(VISIBILITY_HEADER).setPreferredWidth(60);
        table.setRowSelectionAllowed(true);

        // Header clicks go to this panel's mouse listener methods.
        table.getTableHeader().addMouseListener(this);
    }

    /**
     * create table data
     * @param column
     *            the number of column
     * @return the table data
     */
    private Object[][] createTableData(int column) {
        List<Operation> operations = classifier.getOperations();

        // An empty operation list gives null rather than a zero-row array.
        if (operations == null || operations.size() == 0) {
            return null;
        }
        int count = 0;
        // count is the row index and advances once per operation, so every row is filled; three
        // operations fill rows 0, 1 and 2 in getOperations order.
        Object[][] data = new Object[operations.size()][column];
        for (Operation operation : operations) {
            // Column 0 is true when the presentation currently shows the operation, false when it
            // is hidden.
            if (!presentation.isShown(operation)) {
                data[count][0] = false;
            } else {
                data[count][0] = true;
            }
            LabelFormatter labels = presentation.getLabelFormatter();
            // Stores the Operation itself rather than its name, so the cell keeps the model
            // element and OperationCellRenderer formats it.
            data[count][1] = operation;
            data[count][2] = labels.formatParameters(operation);
            data[count][3] = labels.formatReturnType(operation);
            data[count][4] = operation.getVisibility();

            count++;
        }
        return data;
    }

    /**
     * Renders an Operation cell as its name, or as an empty string when the name is null; any
     * other value goes through the default text rendering.
     */
    private class OperationCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 3425821369449565134L;

        @Override
        protected void setValue(Object value) {
            if (value instanceof Operation) {
                Operation o = (Operation) value;
                setText(Objects.toString(o.getName(), ""));
            } else {
                super.setValue(value);
            }
        }

    }
}
