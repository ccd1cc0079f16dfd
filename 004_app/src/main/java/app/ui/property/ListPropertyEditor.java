package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Edits a many-valued property. The current values are listed; a double click opens a panel in
 * which the values are chosen, and confirming it sets the property to the chosen ones.
 */
public abstract class ListPropertyEditor extends PropertyEditor {

    private static final long serialVersionUID = 1L;

    /** The list showing the current values; its model is an {@link ItemListModel}. */
    protected final JList<Object> listComponent;

    public ListPropertyEditor(JList<Object> list, Object object, IItemPropertyDescriptor propertyDescriptor) {
        super(object, propertyDescriptor);
        this.listComponent = Objects.requireNonNull(list, "list");
        listComponent.setModel(new ItemListModel(currentValues()));
        listComponent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && listComponent.isEnabled()) {
                    edit(listComponent);
                }
            }
        });
        add(new JScrollPane(listComponent), BorderLayout.CENTER);
    }

    /** The values the property can take; empty when the descriptor gives none. */
    protected Collection<?> getCandidates() {
        Collection<?> choices = propertyDescriptor.getChoiceOfValues(editedObject);
        return choices == null ? new ArrayList<Object>() : choices;
    }

    /** The panel in which the values are chosen, opened over the component. */
    protected abstract JPanel createEditorPanel(Component activeComponent);

    /** The values chosen in the panel made by {@link #createEditorPanel(Component)}. */
    protected abstract List<?> getSelectedValues();

    /**
     * Opens the panel over the component and, when it is confirmed, sets the property to the
     * chosen values and lists them.
     */
    protected void edit(Component activeComponent) {
        JPanel panel = createEditorPanel(activeComponent);
        int answer = JOptionPane.showConfirmDialog(activeComponent, panel, propertyDescriptor.getDisplayName(editedObject),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            List<Object> values = new ArrayList<Object>(getSelectedValues());
            setPropertyValue(values);
            listComponent.setModel(new ItemListModel(currentValues()));
        }
    }

    private List<Object> currentValues() {
        Object value = getPropertyValue();
        List<Object> values = new ArrayList<Object>();
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value != null) {
            values.add(value);
        }
        return values;
    }
}
