/*
 * Shows the diagrams of the project open now in a Swing list where one diagram at a time can be
 * selected, ordered by name. On each view event, handleEvent clears the list model and fills it
 * again from the current transaction. The list shares that model, so it shows whatever the model
 * holds. A custom renderer draws each entry by its name, and getSelectedDiagram reads the list's
 * selection.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ViewComponentHolder;
import app.mindmap.ui.ViewEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

/**
 * The diagrams of the project in a list, sorted by name.
 */
@View
@Context(id = "ui.view.project.DiagramListView")
public class DiagramListView extends ProjectTreeView {

    private final DefaultListModel<Diagram> diagrams = new DefaultListModel<>();

    private final JList<Diagram> list = new JList<>(diagrams);

    public DiagramListView() {
        super(null);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Diagrams are drawn by their name rather than by their toString; any other value
                // is passed on unchanged.
                Object text = value instanceof Diagram ? ((Diagram) value).getName() : value;
                return super.getListCellRendererComponent(l, text, index, isSelected, cellHasFocus);
            }
        });
        setViewComponent(new ViewComponentHolder(new JScrollPane(list)));
    }

    /** Lists the diagrams of the project open now again. */
    @Override
    public void handleEvent(ViewEvent evt) {
        super.handleEvent(evt);
        // The list is cleared before the transaction is checked, so with no project open it ends
        // up empty rather than showing the last project's diagrams.
        diagrams.clear();
        ModelTransaction transaction = currentTransaction();
        if (transaction == null) {
            return;
        }
        List<Diagram> found = new ArrayList<>(ModelElementHelper.getDiagrams(transaction));
        // A null name sorts as the empty string, so unnamed diagrams come first and no null key
        // reaches the string comparison; for example, names "B", null, "A" end up in the order
        // null, "A", "B".
        found.sort(Comparator.comparing(d -> d.getName() == null ? "" : d.getName()));
        for (Diagram diagram : found) {
            diagrams.addElement(diagram);
        }
    }

    /** The diagram selected in the list, or null. */
    public Diagram getSelectedDiagram() {
        // Returns null when nothing is selected.
        return list.getSelectedValue();
    }

    @Override
    public String getViewTitle() {
        return viewLabel("projectview.view.diagram_list.label");
    }

    @Override
    public String getViewToolTip() {
        return viewLabel("projectview.view.diagram_list.tooltip");
    }
}
