package net.dalvavo.jomt.jview;

import app.ui.property.AppRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.project.Project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The panel of the search view: a search field and the list of model elements of the current
 * project whose name contains the text, ignoring case. Enter in the field runs the search.
 */
public class RepaintTarget extends JPanel {

    private static final long serialVersionUID = 1L;

    private final SearchView view;

    private final JTextField field = new JTextField();

    private final DefaultListModel<Object> results = new DefaultListModel<>();

    private final JList<Object> list = new JList<>(results);

    public RepaintTarget(SearchView view) {
        super(new BorderLayout(2, 2));
        this.view = view;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object shown = value instanceof EObject ? NameUtil.getName((EObject) value) : value;
                return super.getListCellRendererComponent(l, shown, index, isSelected, cellHasFocus);
            }
        });
        field.addActionListener(e -> update());
        add(field, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Runs the search for the text in the field.
     */
    public void update() {
        String text = field.getText().trim().toLowerCase(Locale.ROOT);
        results.clear();
        if (text.isEmpty()) {
            return;
        }
        Project project = AppRegistry.projects.getCurrent();
        if (project == null || project.modelEvent == null) {
            return;
        }
        ResourceSet resourceSet = project.modelEvent.getDomain().getResourceSet();
        for (Iterator<?> i = resourceSet.getAllContents(); i.hasNext();) {
            Object next = i.next();
            if (next instanceof EObject) {
                String name = NameUtil.getName((EObject) next);
                if (name != null && name.toLowerCase(Locale.ROOT).contains(text)) {
                    results.addElement(next);
                }
            }
        }
    }

    /** Shows the results again, e.g. after elements were renamed. */
    public void refresh() {
        list.repaint();
    }

    /** The selected result, or null. */
    public Object getSelection() {
        return list.getSelectedValue();
    }

    /** All results, in list order. */
    public List<Object> getItems() {
        return new ArrayList<>(Collections.list(results.elements()));
    }

    /** The result that has the keyboard focus in the list, or null. */
    public Object getFocused() {
        int lead = list.getLeadSelectionIndex();
        return lead >= 0 && lead < results.size() ? results.get(lead) : null;
    }

    /** The component of this panel that has the keyboard focus, or null. */
    public Component getFocusedComponent() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return owner != null && SwingUtilities.isDescendingFrom(owner, this) ? owner : null;
    }

    /** The selection as a selection result, for the views that follow it. */
    public SelectionResult getHandle() {
        Object selected = getSelection();
        return selected == null ? new SelectionResult() : new SelectionResult(Collections.singletonList(selected));
    }

    public String getTitle() {
        return view.getTitle();
    }

    public String getDisplayName() {
        return view.getTitle();
    }

    public boolean isDisplayed() {
        return isShowing();
    }

    /** True while the focus is inside this panel. */
    public boolean isActive() {
        return getFocusedComponent() != null;
    }

    /** Hands the focus to the search field. */
    @Override
    public void transferFocus() {
        field.requestFocusInWindow();
    }
}
