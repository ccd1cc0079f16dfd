package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.BaseTable;
import app.menu.handlers.Messages;

import javax.swing.table.DefaultTableModel;

import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectPackage;
import net.dalvavo.project.ProjectUtil;
import net.dalvavo.project.VersionHistory;

import org.eclipse.emf.common.util.EList;

/**
 * Table of version history.
 */
public class VersionHistoryTable extends BaseTable {

    /** Product Version column header */
    private static final String productVersionHeader =
        translate("projectview.table.header.product_version.label");

    /** Model Version column header */
    private static final String modelVersionHeader =
        translate("projectview.table.header.model_version.label");

    /** Table model */
    private DefaultTableModel tableModel;


    /**
     * Constructs a VersionHistoryTable object.
     */
    public VersionHistoryTable() {
        // Headers are translated once, when the class loads.
        String[] headerNames = {
            productVersionHeader, modelVersionHeader
        };

        // create table model
        tableModel = new DefaultTableModel(null, headerNames);

        super.setModel(tableModel);
        // The table is display-only.
        super.setEnabled(false);

        reloadHistory();
    }


    /**
     * Get translated message by key. If key is not found, returns the key itself.
     *
     * @param key key
     * @return translated message
     */
    private static String translate(String key) {
        String result = Messages.getBundle().getString(key);
        return result == null ? key : result;
    }


    /**
     * Reloads version history from current loaded project.
     */
    public void reloadHistory() {
        tableModel.setRowCount(0);

        // check project is loaded
        if (AppContext.instance.getCurrentProject() == null
                || AppContext.instance.getCurrentProject().model == null) {
            // Each early return leaves the table empty.
            return;
        }

        // get current loaded project
        Project projectImpl =
                ProjectUtil.findProject(AppContext.instance.getCurrentProject().model.getDomain().getResourceSet());

        // if project is null, nothing to do
        if (projectImpl == null) {
            return;
        }

        // if VersionHistories is not initialized, don't show anything
        if (!projectImpl.eIsSet(ProjectPackage.Literals.PROJECT__VERSION_HISTORIES)) {
            return;
        }

        // get VersionHistories
        EList list = projectImpl.getVersionHistories();

        int size = list.size();

        // Resizing first keeps the row count equal to the history list, dropping any extra old
        // rows. Column 0 holds the application version and column 1 the model version, in list
        // order.
        tableModel.setRowCount(size);

        VersionHistory history = null;

        for (int i = 0; i < size; i++) {
            history = (VersionHistory)list.get(i);
            tableModel.setValueAt(history.getApplicationVersion(), i, 0);
            tableModel.setValueAt(history.getModelVersion(), i, 1);
        }
    }
}
