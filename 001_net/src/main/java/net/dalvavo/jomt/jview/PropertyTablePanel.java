/*
 * Panel that shows the attributes of the classifier behind a ClassifierPresentation in a
 * four-column table. The columns are: whether the presentation shows the attribute, the Property
 * itself (rendered by its name), its type name from the presentation's provider, and its
 * visibility. The constructor resolves the classifier, calls initHook, and then initTable builds a
 * row array once and hands it to a DataTableModel. Subclasses can change which attributes appear
 * by overriding getProperties or buildTableData.
 */
package net.dalvavo.jomt.jview;

import app.DataTable;
import common.DataTableModel;
import net.dalvavo.emf.common.ecore.ModelUtil;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;

import net.dalvavo.emf.edit.provider.swing.FileDropHandler;
import net.dalvavo.jmodel.ClassifierPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.util.UMLSwitch;

/**
 * Table panel that shows the properties of a Classifier.
 */
public class PropertyTablePanel extends TablePanel {

    private static final long serialVersionUID = 2586362048371196165L;

    /**
     * Read once when the class loads; nameHeader comes from TablePanel.
     */
    protected static final String typeHeader = getString(
            "projectview.table.header.type.label");
    protected static final String visibilityHeader = getString(
            "projectview.table.header.visibility.label");

    protected ClassifierPresentation presentation = null;
    protected Classifier classifier = null;

    /**
     * Order matters: buildTableData reads `classifier` and `presentation`, so both are set before
     * initTable. initHook is called from the constructor, so a subclass override runs before that
     * subclass's own field initializers.
     */
    public PropertyTablePanel(ClassifierPresentation presentation) {
        super();
        this.presentation = presentation;
        this.classifier = findClassifier(presentation);
        initHook();
        setLayout(new BorderLayout());
        initTable();
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    /**
     * UMLSwitch dispatches on the model's EClass. A Classifier (or any subtype) is returned as is,
     * and any other model object yields null through defaultCase.
     */
    protected Classifier findClassifier(ClassifierPresentation presentation) {
        return new UMLSwitch<Classifier>() {
            @Override
            public Classifier caseClassifier(Classifier classifier) {
                return classifierOf(classifier);
            }

            @Override
            public Classifier defaultCase(EObject object) {
                return noClassifier(object);
            }

            public Classifier classifierOf(Classifier classifier) {
                return classifier;
            }

            public Classifier noClassifier(EObject object) {
                return null;
            }
        }.doSwitch(presentation.getModel());
    }

    /**
     * The literal "C" is both the header and the lookup key in getColumn, which throws if no
     * column has that identifier. Keep the two in step.
     */
    protected void initTable() {
      columnNames = new String[] {
                "C", nameHeader, typeHeader, visibilityHeader
        };
        Object[][] tableData = buildTableData(columnNames.length);
        tableModel = new DataTableModel(tableData, columnNames);

        table = new DataTable(tableModel);
        table.setTransferHandler(new FileDropHandler());
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);

        // Caps the flag column at 30 and visibility at 60. Name and type only get preferred widths
        // (350 and 70), so they absorb resizing.
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(nameHeader).setPreferredWidth(350);
        table.getColumn(nameHeader)
                .setCellRenderer(new PropertyNameRenderer());
        table.getColumn(typeHeader).setPreferredWidth(70);
        table.getColumn(visibilityHeader).setMaxWidth(60);
        table.setRowSelectionAllowed(true);
        table.getTableHeader().addMouseListener(this);
    }

    /**
     * @return a 2-dimensional object array which includes elements each of which is shown in the table
     */
    protected Object[][] buildTableData(int cols) {
        // Rows follow the order of getProperties. Indices 0 to 3 are written, so cols must be at
        // least 4. For example, with a hidden attribute a and a shown attribute b, the result is
        // [[false, a, typeOf(a), vis(a)], [true, b, typeOf(b), vis(b)]].
        List<Property> properties = getProperties(classifier);
        // A null or empty attribute list gives null, not an empty array.
        if (properties == null || properties.size() == 0) {
            return null;
        }

        Object[][] tableData = new Object[properties.size()][cols];
        int i = 0;
        for (Property property : properties) {
            if (!presentation.isShown(property)) {
                tableData[i][0] = false;
            } else {
                tableData[i][0] = true;
            }
            net.dalvavo.jmodel.TypeNameProvider provider = presentation.getTypeNameProvider();
            tableData[i][1] = property;
            tableData[i][2] = provider.getTypeName(property);
            tableData[i][3] = property.getVisibility();
            i++;
        }
        return tableData;
    }

    protected List<Property> getProperties(Classifier classifier) {
        return ModelUtil.getAttributes(classifier);
    }

    protected void initHook() {
        // Hook for subclasses.
    }

    /**
     * Shows a Property by its name, with an empty string for a null name. Other values get the
     * default rendering.
     */
    private class PropertyNameRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 5356805651401480861L;

        @Override
        protected void setValue(Object t) {
            if (t instanceof Property) {
                setText(Objects.toString(Property.class.cast(t).getName(), ""));
            } else {
                super.setValue(t);
            }
        }
    }
}
