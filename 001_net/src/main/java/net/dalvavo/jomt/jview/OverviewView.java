/*
 * Shows, in a read-only two-column table, how many model elements of each class the open project
 * holds, and recounts them all on each view event.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ViewComponentHolder;
import app.mindmap.ui.ViewEvent;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

/**
 * An overview of the project: how many elements of each kind it holds.
 */
@View
@Context(id = "ui.view.project.OverviewView")
public class OverviewView extends ProjectTreeView {

    /**
     * The table starts with no rows; handleEvent fills it anew each time.
     */
    private final DefaultTableModel counts = new DefaultTableModel(new Object[] { "Kind", "Count" }, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public OverviewView() {
        // No tree model is given, so this view shows only the table and does its own event
        // handling.
        super(null);
        setViewComponent(new ViewComponentHolder(new JScrollPane(new JTable(counts))));
    }

    /** Counts the elements of the project open now again. */
    @Override
    public void handleEvent(ViewEvent evt) {
        // Rows are cleared first, so with no open project or no domain the table is left empty
        // rather than stale.
        counts.setRowCount(0);
        ModelTransaction transaction = currentTransaction();
        if (transaction == null || transaction.getDomain() == null) {
            return;
        }
        // A TreeMap keeps the kinds sorted by class name; classes of the same name from different
        // packages share one row.
        Map<String, Integer> byKind = new TreeMap<>();
        // All contents of every resource are walked, and notifiers that are not EObjects, such as
        // the resources themselves, are skipped.
        for (Iterator<Notifier> it = transaction.getDomain().getResourceSet().getAllContents(); it.hasNext();) {
            Notifier next = it.next();
            if (next instanceof EObject) {
                // For example, meeting a Class, a Package and another Class gives the rows Class 2
                // and Package 1.
                byKind.merge(((EObject) next).eClass().getName(), 1, Integer::sum);
            }
        }
        for (Map.Entry<String, Integer> entry : byKind.entrySet()) {
            counts.addRow(new Object[] { entry.getKey(), entry.getValue() });
        }
    }

    @Override
    public String getViewTitle() {
        return viewLabel("projectview.view.overview.label");
    }

    @Override
    public String getViewToolTip() {
        return viewLabel("projectview.view.overview.tooltip");
    }
}
