/*
 * Lists the generalizations that touch a classifier in a read-only, two-column table: the class at
 * the other end, and the tag "SubClass" or "SuperClass". update rebuilds the table, the
 * row-ordered generalizations list and the listener registrations together from the target.
 * getSelectedGeneralizations maps selected rows back through that list, and a delete button fires
 * a named action. remove detaches the listeners attached by the last update.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.ElementTransferHandler;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.model.NotifierUtil;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.UMLPackage;

public class GeneralizationTab extends ClassifierPropertyPanel {

    private static final long serialVersionUID = -1214899754013463024L;

    protected JTable generalizationTable = null;
    protected DefaultTableModel tableModel = null;
    /**
     * Elements the model listener was attached to, two per row, kept so the next update or remove
     * can detach them.
     */
    private List<Notifier> notifiers = new ArrayList<Notifier>();
    /**
     * The generalization of each table row, in row order; needed because the cells hold only
     * display strings.
     */
    private List<Generalization> generalizations = new ArrayList<Generalization>();
    /**
     * Name of the DalvavoAction that the delete button fires; the constructor taking a String
     * replaces it.
     */
    private String deleteActionName = "DeleteGeneralizationFromPropView";
    
    public GeneralizationTab(){
        
    }
    
    public GeneralizationTab(String deleteActionName) {
        this.deleteActionName = deleteActionName;
    }

    public GeneralizationTab(Classifier selectedElement) {
        super(selectedElement);
    }

    protected void initPanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());

        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = -3788070546979050028L;

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // An Element put into a cell is stored as its display name, so the table model
                // never holds the element itself.
                if (aValue instanceof Element) {
                    super.setValueAt(DependencyUtil2.getDisplayName((Element) aValue),
                            row, column);
                } else {
                    super.setValueAt(aValue, row, column);
                }
            }
        };

        tableModel.addColumn(getString("projectview.table.header.to_end_class.label"));
        tableModel.addColumn(getString("projectview.table.header.class_type.label"));
        generalizationTable = new EditableTable(tableModel);
        generalizationTable.setTransferHandler(new ElementTransferHandler());
        generalizationTable.setShowGrid(false);

        JScrollPane scrollPane = new JScrollPane(generalizationTable);
        JPanel buttonPanel = new JPanel();
        JButton deleteButton = new JButton(
                getString("projectview.button.delete.label"));
        deleteButton.addActionListener(new DalvavoAction(deleteActionName));
        buttonPanel.add(deleteButton);

        tablePanel.add(BorderLayout.CENTER, scrollPane);
        tablePanel.add(BorderLayout.SOUTH, buttonPanel);
        add(tablePanel);
    }

    @Override
    public void remove() {
        super.remove();
        // Detaches every registration recorded by the last update.
        for (Notifier notifier : notifiers) {
            NotifierUtil.removeListener(notifier, modelListener);
        }
    }

    public void update() {
        prepareUpdate();
        // Checked after prepareUpdate; a target that is not a classifier leaves the table as it
        // was.
        if (!(target instanceof Classifier))
            return;
        setEventEnabled(false);
        Classifier classifier = (Classifier) target;
        // This local list hides the generalizations field, which is reached below as
        // this.generalizations.
        EList generalizations = classifier
                .getRelationships(UMLPackage.Literals.GENERALIZATION);
        List subGeneralizations = new ArrayList();
        List superGeneralizations = new ArrayList();
        for (Iterator iter = generalizations.iterator(); iter.hasNext();) {
            Relationship relationship = (Relationship) iter.next();
            Generalization generalization = (Generalization) relationship;
            Classifier specific = generalization.getSpecific();
            Classifier general = generalization.getGeneral();
            // A generalization missing either end is left out of the table.
            if (specific == null || general == null) {
                continue;
            }

            // With the target as specific, the row goes to the first group. With the target as
            // general, it goes to the second group only if the specific side has no template
            // parameter.
            if (specific.equals(classifier)) {
                subGeneralizations.add(generalization);
            } else if (general.equals(classifier)
                    && generalization.getSpecific().getTemplateParameter() == null) {
                superGeneralizations.add(generalization);
            }
        }

        // Listen to model change
        for (Notifier notifier : this.notifiers) {
            NotifierUtil.removeListener(notifier, modelListener);
        }
        // Old registrations are removed before the lists are cleared, so no listener stays on an
        // element that has left the table.
        this.notifiers.clear();
        this.generalizations.clear();

        // Columns are found by header text, so these lookups must use the same resource keys as
        // the addColumn calls in initPanel.
        int toEndClassCol = TableColumns.findColumnIndex(
                generalizationTable, getString("projectview.table.header.to_end_class.label"));
        int classTypeCol = TableColumns.findColumnIndex(
                generalizationTable, getString("projectview.table.header.class_type.label"));
 
        // For example, two generalizations with the target as specific and one with it as general
        // give three rows: the first group fills rows 0 and 1, and the second starts at row 2.
        tableModel.setNumRows(subGeneralizations.size()
                + superGeneralizations.size());
        for (int i = 0; i < subGeneralizations.size(); i++) {
            Generalization generalization = (Generalization) subGeneralizations
                    .get(i);
            Classifier general = generalization.getGeneral();
            generalizationTable.setValueAt(general, i, toEndClassCol);
            generalizationTable.setValueAt("SubClass", i, classTypeCol);
            // Each row listens on its generalization and on the class it shows, and both are
            // recorded for later removal.
            NotifierUtil.addListener(generalization, modelListener);
            NotifierUtil.addListener(general, modelListener);
            notifiers.add(generalization);
            notifiers.add(general);
            this.generalizations.add(generalization);
        }
        for (int i = 0; i < superGeneralizations.size(); i++) {
            Generalization generalization = (Generalization) superGeneralizations
                    .get(i);
            Classifier specific = generalization.getSpecific();
            // Offset by the size of the first group, so the second group's rows follow it.
            int index = i + subGeneralizations.size();
            generalizationTable.setValueAt(specific, index, toEndClassCol);
            generalizationTable.setValueAt("SuperClass", index, classTypeCol);
            NotifierUtil.addListener(generalization, modelListener);
            NotifierUtil.addListener(specific, modelListener);
            notifiers.add(generalization);
            notifiers.add(specific);
            this.generalizations.add(generalization);
        }
        // Drops any open editor and the old selection, since the row contents have just been
        // replaced.
        generalizationTable.removeEditor();
        generalizationTable.clearSelection();
        generalizationTable.repaint();
        setEventEnabled(true);
    }

    public String getTabName() {
        return getString("projectview.tab.generalization.label");
    }

    public List<ModelParameter> getModelParameters() {
        List params = new ArrayList();
        // One parameter naming the target and the Generalization type; the selected rows are not
        // part of it.
        params.add(new ModelParameter(target, 1, Generalization.class));
        return params;
    }

    public List<Generalization> getSelectedGeneralizations() {
        int[] selectedRows = generalizationTable.getSelectedRows();
        List<Generalization> selectedGeneralizations = new ArrayList<Generalization>();
        for (int i = 0; i < selectedRows.length; i++) {
            // Relies on row i matching index i of this.generalizations, as update built them;
            // selected row indexes are used exactly as the table returns them.
            selectedGeneralizations.add(generalizations.get(selectedRows[i]));
        }
        return selectedGeneralizations;
    }
}
