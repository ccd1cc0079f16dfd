package common;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

import net.dalvavo.model.extension.SynchronizationRule;

/**
 * A rule editor choosing from a list of rules in a combo box; it can be made read-only. Rules are
 * shown with the labels of their item providers, else with their names.
 */
public class ConfigurableRuleCellEditor implements RuleCellEditor {

    private final JComboBox<Object> comboBox = new JComboBox<>();

    private final AdapterFactory adapterFactory;

    public ConfigurableRuleCellEditor(final AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
        comboBox.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, labelOf(value), index, isSelected, cellHasFocus);
            }
        });
        setEditable(false);
    }

    /** Replaces the rules offered; the chosen rule stays chosen when it is among them. */
    public void setRules(final List<?> rules) {
        Object selected = comboBox.getSelectedItem();
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        model.addElement(null);
        for (Object rule : rules) {
            model.addElement(rule);
        }
        comboBox.setModel(model);
        if (selected != null && model.getIndexOf(selected) >= 0) {
            comboBox.setSelectedItem(selected);
        }
    }

    /** Whether the user can choose a rule; otherwise the editor only shows it. */
    public void setEditable(final boolean editable) {
        comboBox.setEnabled(editable);
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public void setCellEditorValue(final Object value) {
        if (value != null && ((DefaultComboBoxModel<Object>) comboBox.getModel()).getIndexOf(value) < 0) {
            comboBox.addItem(value);
        }
        comboBox.setSelectedItem(value);
    }

    /** The combo box the rule is chosen in. */
    public JComboBox<Object> getComponent() {
        return comboBox;
    }

    private String labelOf(final Object value) {
        if (value == null) {
            return "";
        }
        Object provider = adapterFactory == null ? null : adapterFactory.adapt(value, IItemLabelProvider.class);
        if (provider instanceof IItemLabelProvider) {
            String text = ((IItemLabelProvider) provider).getText(value);
            if (text != null) {
                return text;
            }
        }
        if (value instanceof SynchronizationRule && ((SynchronizationRule) value).getName() != null) {
            return ((SynchronizationRule) value).getName();
        }
        return String.valueOf(value);
    }
}
