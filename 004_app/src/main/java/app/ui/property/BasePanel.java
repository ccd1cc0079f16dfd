package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.ComponentHolder;
import app.ui.ModelPanel;

import net.dalvavo.jmodel.ModelKey;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * A tab of the property view for one edited object: a column of labelled editor rows, laid out
 * on a grid bag in itemPanel. Subclasses add their rows in initPanel.
 */
public abstract class BasePanel extends BaseViewFactory {

    /**
     * What the tables of the panel edit in: the editing domain of the element and its adapter
     * factory. Set each time the panel is built; null while the element has no editing domain.
     */
    protected net.dalvavo.emf.edit.provider.swing.EditorContext propertyContext;

    /** The same context as propertyContext, under the name the table tabs use. */
    protected net.dalvavo.emf.edit.provider.swing.EditorContext tableContext;

    private static final long serialVersionUID = 1L;

    /** The element the rows were built for. */
    private EObject builtFor;

    /** The panel holding the rows; null while there is no element to edit. */
    protected JPanel itemPanel;

    protected GridBagLayout layout;

    protected GridBagConstraints constraints;

    /*
     * The names under which the tabs reach the same panel, layout and constraints (contentPanel:
     * the tab around the panel).
     */
    protected JPanel itemsPanel;

    protected JPanel formPanel;

    protected JPanel contentPanel;

    protected GridFormLayout itemLayout;

    protected GridBagLayout itemsLayout;

    protected GridBagConstraints itemConstraints;

    protected GridBagConstraints formConstraints;

    protected GridBagConstraints labelConstraints;

    protected GridBagConstraints fieldConstraints;

    protected GridBagConstraints labelColumn;

    protected GridBagConstraints fieldColumn;

    protected LayoutHelper layoutHelper;

    protected BasePanel() {
        super();
    }

    public EObject getTargetObject() {
        return modelElement;
    }

    /**
     * Creates itemPanel and its layout when there is an element to edit; subclasses add their
     * rows after calling this.
     */
    @Override
    protected void initPanel() {
        builtFor = modelElement;
        org.eclipse.emf.edit.domain.EditingDomain domain = modelElement == null ? null
                : org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain.getEditingDomainFor(modelElement);
        propertyContext = tableContext = domain == null ? null
                : new net.dalvavo.emf.edit.provider.swing.DomainEditorContext(domain,
                        AdapterFactoryProvider.getAdapterFactory(domain));
        if (modelElement == null) {
            return;
        }
        GridFormLayout grid = new GridFormLayout();
        layout = grid;
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 4, 2, 4);
        itemPanel = new JPanel(layout);
        add(itemPanel, BorderLayout.NORTH);
        itemsPanel = formPanel = itemPanel;
        // the tab itself, which holds the rows at its top and what a tab adds at its centre
        contentPanel = this;
        itemLayout = grid;
        itemsLayout = grid;
        itemConstraints = formConstraints = labelConstraints = fieldConstraints = labelColumn = fieldColumn = constraints;
        layoutHelper = new LayoutHelper();
    }

    /**
     * The editors are bound to the element they were built for, so another element, or a change
     * made elsewhere to a tab of feature rows (see rebuildRows), gets its rows built anew.
     */
    @Override
    protected void update() {
        if (builtFor == modelElement) {
            return;
        }
        removeAll();
        itemPanel = null;
        initPanel();
        revalidate();
        repaint();
    }

    /** A change made elsewhere shows in rows built anew: the editors do not listen to the element. */
    protected void rebuildRows() {
        builtFor = null;
    }

    /** The editor of feature of the edited element. */
    protected ComponentHolder createHolder(EStructuralFeature feature) {
        ComponentHolder holder = editorRegistry.getFactory(feature).createHolder(modelElement, feature);
        // a field made disabled (its feature can't be changed) stays so: it does not follow the panel's state
        if (holder.getComponent().isEnabled()) {
            registerComponent(holder.getComponent());
        }
        return holder;
    }
    /**
     * The panel that shows this tab among the project's tabs (a TabProvider's tab): it shows the
     * element the project's tabs show, fills the tab again when refreshed and is offered while
     * the tab is enabled.
     */
    public ModelPanel getTab() {
        BasePanel tab = this;
        return new ModelPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void initPanel() {
                add(tab);
            }

            @Override
            public void setElement(EObject element) {
                super.setElement(element);
                tab.setElement(element);
            }

            @Override
            protected void update() {
                tab.refreshContents();
            }

            @Override
            public List<ModelKey> getModelParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getTabName() {
                return tab.getTabName();
            }

            @Override
            public boolean isEnabled() {
                return tab.isEnabled();
            }
        };
    }

    /** The editor of feature of the edited element, as createHolder. */
    protected ComponentHolder getPropertyEditor(EStructuralFeature feature) {
        return createHolder(feature);
    }

    /** The editor of feature of another object than the edited element (null: an empty editor). */
    protected ComponentHolder createEditorFor(EObject object, EStructuralFeature feature) {
        ComponentHolder holder = editorRegistry.getFactory(feature).createHolder(object, feature);
        // a field made disabled (its feature can't be changed) stays so: it does not follow the panel's state
        if (holder.getComponent().isEnabled()) {
            registerComponent(holder.getComponent());
        }
        return holder;
    }

    protected ComponentHolder createComponentHolderFor(EObject object, EStructuralFeature feature) {
        return createEditorFor(object, feature);
    }

    protected ComponentHolder createEditor(EStructuralFeature feature) {
        return createHolder(feature);
    }

    protected ComponentHolder createComponentHolder(EStructuralFeature feature) {
        return createHolder(feature);
    }

    protected ComponentHolder createFieldEditor(EStructuralFeature feature) {
        return createHolder(feature);
    }

    protected ComponentHolder createField(EStructuralFeature feature) {
        return createHolder(feature);
    }

    protected ComponentHolder getFeatureHolder(EStructuralFeature feature) {
        return createHolder(feature);
    }

    public EObject getEditedObject() {
        return modelElement;
    }

    public EObject getTarget() {
        return modelElement;
    }

    /** Registers a button, whose enabled state then follows the panel's listeners. */
    protected void registerButton(JButton button) {
        registerComponent(button);
    }

    protected void addButton(JButton button) {
        registerComponent(button);
    }

    /**
     * Adds a row to the panel: the text (a message key, or a label) in the first column, the
     * component filling the second.
     */
    protected void addItem(JPanel panel, GridBagLayout gridLayout, String text, Component component) {
        addItem(panel, constraints, text, component);
    }

    protected void addItem(JPanel panel, GridBagConstraints gridConstraints, String text, Component component) {
        addRow(panel, gridConstraints, getMessage(text), component);
    }

    /** Adds a row with the label text as given (not a key) and the component. */
    protected void addLabeledComponent(JPanel panel, GridBagLayout gridLayout, String label, Component component) {
        addRow(panel, constraints, label, component);
    }

    /** Adds a row of the display options: the same as addItem. */
    protected void addOptionItem(JPanel panel, GridBagLayout gridLayout, String text, Component component) {
        addItem(panel, gridLayout, text, component);
    }

    /** The text is a label or a message key; a null component leaves the label alone on its row. */
    protected void addRow(GridBagConstraints label, GridBagConstraints field, String text, Component component) {
        addRow(itemPanel, field, getMessage(text), component);
    }

    protected void addRow(JPanel panel, LayoutHelper helper, String text, Component component) {
        addRow(panel, constraints, text, component);
    }

    /** Adds a row whose component is as wide as the panel, below its label. */
    protected void addWideRow(JPanel panel, GridBagConstraints gridConstraints, String text, Component component) {
        JLabel labelComponent = new JLabel(text == null ? "" : text);
        gridConstraints.gridx = 0;
        gridConstraints.gridy = GridBagConstraints.RELATIVE;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridConstraints.weightx = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.anchor = GridBagConstraints.WEST;
        layout.setConstraints(labelComponent, gridConstraints);
        panel.add(labelComponent);
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(component, gridConstraints);
        panel.add(component);
        gridConstraints.gridwidth = 1;
    }

    protected void addRow(JPanel panel, GridBagConstraints gridConstraints, String text, Component component) {
        JPanel saved = itemPanel;
        itemPanel = panel;
        try {
            addRow(layout, gridConstraints, text, component);
        } finally {
            itemPanel = saved;
        }
    }

    /** Ends the rows (see finishLayout). */
    protected void completeLayout() {
        finishLayout();
    }

    protected void completeItems() {
        finishLayout();
    }

    /**
     * Places components the caller adds to the panel itself: in the given column (counted from
     * 1), the last one of a row taking the rest of the row's width.
     */
    protected class LayoutHelper {

        public void place(Component component, int column, boolean last) {
            GridBagConstraints c = (GridBagConstraints) constraints.clone();
            c.gridx = column - 1;
            c.gridy = GridBagConstraints.RELATIVE;
            c.gridwidth = last ? GridBagConstraints.REMAINDER : 1;
            c.weightx = last ? 1 : 0;
            c.fill = last ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(component, c);
        }
    }

    /**
     * Adds a row to itemPanel: label in the first column, component filling the second (none for
     * a null component).
     */
    protected void addRow(GridBagLayout layout, GridBagConstraints constraints, String label, Component component) {
        JLabel labelComponent = new JLabel(label == null ? "" : label);
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        layout.setConstraints(labelComponent, constraints);
        itemPanel.add(labelComponent);
        if (component == null) {
            return;
        }

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(component, constraints);
        itemPanel.add(component);
    }

    /**
     * Ends the rows with a filler that takes the remaining height, so the rows stay at the top.
     */
    protected void finishLayout() {
        JPanel filler = new JPanel();
        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(filler, constraints);
        itemPanel.add(filler);
        constraints.weighty = 0;
    }


    /** The editor of feature of the edited element, as createHolder. */
    protected ComponentHolder bindFeature(EStructuralFeature feature) {
        return createHolder(feature);
    }

    /**
     * A text area of the given width in columns for a text attribute of the edited element; the
     * text is written to the element when the area loses the focus.
     */
    protected ComponentHolder createTextAreaEditor(EStructuralFeature feature, int columns) {
        EObject target = modelElement;
        Object value = target == null || !target.eClass().getEAllStructuralFeatures().contains(feature) ? null
                : target.eGet(feature);
        JTextArea area = new JTextArea(value == null ? "" : value.toString(), 4, columns);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEnabled(target != null && feature.isChangeable());
        area.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                Object old = target.eGet(feature);
                String text = area.getText();
                if (!text.equals(old == null ? "" : old.toString())) {
                    ValueAdapterFactory.Impl.apply(target, feature, text);
                }
            }
        });
        JScrollPane scroll = new JScrollPane(area);
        if (area.isEnabled()) {
            registerComponent(area);
        }
        return new ValueAdapterFactory.Holder(scroll, feature);
    }

    /** Ends the rows, as finishLayout. */
    protected void layoutItems() {
        finishLayout();
    }

    /**
     * The stereotypes applied to the edited element, each as "<<name>>", in a text field that
     * cannot be edited (the stereotype tab changes them).
     */
    private JTextField createStereotypeField() {
        return createStereotypeField(modelElement);
    }

    private static JTextField createStereotypeField(EObject object) {
        StringBuilder text = new StringBuilder();
        if (object instanceof Element) {
            for (Stereotype stereotype : ((Element) object).getAppliedStereotypes()) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append('\u00ab').append(stereotype.getName()).append('\u00bb');
            }
        }
        JTextField field = new JTextField(text.toString());
        field.setEditable(false);
        return field;
    }

    /** A panel with the label "Stereotype" above the stereotypes of the edited element. */
    protected Component createStereotypePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(getMessage("projectview.item.stereotype.label")), BorderLayout.NORTH);
        panel.add(createStereotypeField(), BorderLayout.CENTER);
        return panel;
    }

    /** The row below the name: the stereotypes of the edited element. */
    protected Component createOptionalRow() {
        return createStereotypePanel();
    }

    /** Adds the row of the stereotypes of the edited element to itemPanel. */
    protected void addStereotypeItems() {
        if (itemPanel != null) {
            addRow(itemPanel, constraints, getMessage("projectview.item.stereotype.label"), createStereotypeField());
        }
    }

    /** Adds the row of the stereotypes of another element than the edited one (such as a slot). */
    protected void addStereotypeItemsFor(EObject object) {
        if (itemPanel != null) {
            addRow(itemPanel, constraints, getMessage("projectview.item.stereotype.label"), createStereotypeField(object));
        }
    }

    /** Adds the rows shown after the fixed rows of a tab: the stereotypes of the edited element. */
    protected void addExtraFields() {
        addStereotypeItems();
    }
}
