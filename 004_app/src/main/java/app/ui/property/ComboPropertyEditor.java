package app.ui.property;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Edits a single-valued property by picking one of its choices in a combo box. Picking an entry
 * sets the property at once.
 */
public class ComboPropertyEditor extends PropertyEditor {

    private static final long serialVersionUID = 1L;

    protected final JComboBox<Object> comboComponent;

    /** True while the combo box is filled, so that its events set nothing. */
    private boolean filling;

    public ComboPropertyEditor(JComboBox<Object> comboBox, Object object,
            IItemPropertyDescriptor propertyDescriptor) {
        super(object, propertyDescriptor);
        this.comboComponent = Objects.requireNonNull(comboBox, "comboBox");
        comboComponent.setRenderer(createRenderer());
        fill();
        comboComponent.addActionListener(e -> {
            if (!filling) {
                Object selected = comboComponent.getSelectedItem();
                if (getChoices().contains(selected) || selected == null) {
                    setPropertyValue(selected);
                }
            }
        });
        add(comboComponent, BorderLayout.CENTER);
    }

    /**
     * The values the property can take, as the descriptor gives them; empty when it gives none.
     */
    public List<Object> getChoices() {
        Collection<?> choices = propertyDescriptor.getChoiceOfValues(editedObject);
        return choices == null ? new ArrayList<Object>() : new ArrayList<Object>(choices);
    }

    /**
     * The renderer of the entries of the combo box; the default one shows their text.
     */
    protected ListCellRenderer<? super Object> createRenderer() {
        return new DefaultListCellRenderer();
    }

    /** Fills the combo box with the choices and selects the current value. */
    protected void fill() {
        filling = true;
        try {
            comboComponent.setModel(new DefaultComboBoxModel<Object>(getChoices().toArray()));
            comboComponent.getModel().setSelectedItem(getPropertyValue());
        } finally {
            filling = false;
        }
    }
}
