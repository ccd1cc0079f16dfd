package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.ValueSpecification;

import net.dalvavo.golf.control.CellSelectionTracker;
import net.dalvavo.golf.model.EditableText;
import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.model.ValueEditor;
import net.dalvavo.jomt.jview.FormLayout;
import net.dalvavo.jomt.jview.TextEditor;
import net.dalvavo.jmodel.ModelParameter;

import net.dalvavo.jmodel.ChangeSet;
import net.dalvavo.jmodel.ModelEvent;

import shared.PresentationView;

/**
 * A tab of the property view: a panel that shows and edits properties of one model element.
 * <p>
 * The panel is built by {@link #initPanel()} the first time an element is bound to it; every
 * binding then calls {@link #update()} with the panel's events switched off, so that filling the
 * fields does not write back to the model.
 */
public abstract class BaseViewFactory extends JPanel implements PresentationView,
        app.menu.handlers.PropertyPanel {

    private static final long serialVersionUID = 1L;

    /** The element the tab shows. */
    protected EObject modelElement;

    /** The element the tab shows, as the subclasses read it (the same object as modelElement). */
    protected EObject target;

    /** The model events of the project the element belongs to. */
    protected ModelEvent model;

    /** The view this panel is shown inside, updated as well when a change concerns both; may be null. */
    protected BaseViewFactory parentView;

    /** The element the panel edits (the same object as modelElement). */
    public EObject getTarget() {
        return modelElement;
    }

    /**
     * The type of the edited object: the type of a typed element, else its class; null while no
     * object is edited.
     */
    protected Object getEditedObjectType() {
        if (editedObject instanceof org.eclipse.uml2.uml.TypedElement) {
            return ((org.eclipse.uml2.uml.TypedElement) editedObject).getType();
        }
        return editedObject == null ? null : editedObject.eClass();
    }

    /** The model events of the project, in which the values offered to the fields are searched. */
    protected ModelEvent getModelScope() {
        return model;
    }

    /** The edited element, under the names the tabs read it by (the same object as modelElement). */
    protected EObject element;

    protected EObject editedObject;

    /**
     * Listens to the model objects a tab shows besides its element (such as the ends of its
     * relations): a change shows the element again. The tabs register it with the objects under
     * the name they use.
     */
    protected final RefreshListener modelListener = new RefreshListener();

    protected final RefreshListener notifyListener = modelListener;

    protected final RefreshListener changeListener = modelListener;

    /** The editors this panel uses for features of its own, in place of the shared ones. */
    protected final FeatureEditors.Registry editorRegistry = new FeatureEditors.Registry();

    private final List<Component> components = new ArrayList<Component>();

    /** The changes made in the fields and not yet applied to the model. */
    protected final List<ChangeSet> changes = new ArrayList<ChangeSet>();

    private boolean initialized;

    private boolean eventEnabled = true;

    private boolean listenersEnabled = true;

    protected BaseViewFactory() {
        super(new BorderLayout());
    }

    protected BaseViewFactory(EObject element) {
        this();
        this.modelElement = element;
        this.target = element;
    }

    /** Builds the fields of the panel. */
    protected abstract void initPanel();

    /** The title of the tab. */
    public abstract String getTabName();

    /** Fills the fields from the element. */
    protected abstract void update();

    /**
     * Shows the element: builds the panel the first time, then fills it with the events off.
     */
    public void setElement(EObject element) {
        // The tab listens to the element it shows, so a change made elsewhere shows again.
        if (modelElement != element) {
            detach(this);
        }
        if (element != null && !element.eAdapters().contains(modelListener)) {
            element.eAdapters().add(modelListener);
        }
        // and to the values it holds (its bounds), whose own values a multiplicity set again or undone changes
        if (element != null) {
            element.eContents().stream().filter(v -> v instanceof ValueSpecification && !v.eAdapters().contains(modelListener))
                    .forEach(v -> v.eAdapters().add(modelListener));
        }
        this.modelElement = element;
        this.target = element;
        this.element = element;
        this.editedObject = element;
        if (AppRegistry.instance.getCurrentProject() != null) {
            this.model = AppRegistry.instance.getCurrentProject().model;
        }
        if (!initialized) {
            initialized = true;
            initPanel();
        }
        changes.clear();
        boolean old = eventEnabled;
        setEventEnabled(false);
        try {
            update();
        } finally {
            setEventEnabled(old);
        }
    }

    public EObject getElement() {
        return modelElement;
    }

    /** The element the tab shows, as getElement. */
    @Override
    public EObject getSelectedObject() {
        return modelElement;
    }

    /** The element the tab shows, as getElement. */
    public EObject getModel() {
        return modelElement;
    }

    /** The element the tab shows, as getElement. */
    public EObject getModelElement() {
        return modelElement;
    }

    /** The model events of the project of the element shown. */
    protected ModelEvent getModelEvent() {
        return model;
    }

    /** The element the tab edits, as getElement. */
    public EObject getEditedObject() {
        return modelElement;
    }

    /** Shows the element, as setElement. */
    public void setTarget(EObject element) {
        setElement(element);
    }

    /** Shows the element, as setElement. */
    public void setModel(EObject element) {
        setElement(element);
    }

    /**
     * Stops listening to the element shown, such as before the tab is cleared; the listener is
     * the tab's own (the tab passes itself).
     */
    public void detach(Object listener) {
        if (modelElement != null) {
            modelElement.eAdapters().remove(modelListener);
            modelElement.eContents().stream().filter(v -> v instanceof ValueSpecification)
                    .forEach(v -> v.eAdapters().remove(modelListener));
        }
    }

    /** The changes made in the fields and not yet applied; a copy. */
    public List<ChangeSet> getChanges() {
        return new ArrayList<ChangeSet>(changes);
    }

    /** Ends the edits in progress in the registered tables, so that their values count. */
    public void flushChanges() {
        for (Component component : components) {
            if (component instanceof JTable && ((JTable) component).isEditing()) {
                ((JTable) component).getCellEditor().stopCellEditing();
            }
        }
    }

    /** Called before the fields are filled: stops an edit in progress in the registered tables. */
    protected void prepareUpdate() {
        for (Component component : components) {
            if (component instanceof JTable && ((JTable) component).isEditing()) {
                ((JTable) component).getCellEditor().cancelCellEditing();
            }
        }
    }

    /** Marks the panel as built or not; one not built is built again when an element is shown. */
    protected void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** Tells the panel that its tab is shown (true) or hidden (false); see onActiveChanged. */
    public void setActive(boolean active) {
        onActiveChanged(active);
    }

    /** An adapter factory for the object's editing domain (see AdapterFactoryProvider). */
    protected org.eclipse.emf.common.notify.AdapterFactory createAdapterFactory(EObject object) {
        return AdapterFactoryProvider.getAdapterFactory(object);
    }

    /**
     * Called when the tab of the panel is shown (true) or hidden (false). A panel shown for an
     * element is built anew and filled, since a hidden one may have let go of its tables.
     */
    public void onActiveChanged(boolean active) {
        if (active && modelElement != null && initialized) {
            removeAll();
            components.clear();
            initialized = false;
            setElement(modelElement);
            revalidate();
            repaint();
        }
    }

    /** Builds the panel unless it is built already. */
    protected void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            initPanel();
        }
    }

    /**
     * True when the selection of the table does not name an item of the list: no row is
     * selected, or the row lies beyond the list.
     */
    protected boolean isSelectionInvalid(List<?> items, JTable table, CellSelectionTracker tracker) {
        int row = tracker == null ? table.getSelectedRow() : tracker.getSelectedRow();
        return row < 0 || row >= items.size() || row >= table.getRowCount();
    }

    /**
     * Sets up a table of the tab: its edits end when it loses the focus, it is registered so that
     * it follows the enabled state of the tab, and one row at a time is selected.
     */
    protected void configureTable(JTable table) {
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setSurrendersFocusOnKeystroke(true);
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        registerComponent(table);
    }

    /** Readies the panel for a change made from outside its fields: ends an edit in progress. */
    @Override
    public void prepare() {
        prepareUpdate();
    }

    /** As prepareUpdate: called before the fields are filled. */
    protected void beginUpdate() {
        prepareUpdate();
    }

    /** Whether changes in the fields are passed on to the model. */
    protected void setEventEnabled(boolean enabled) {
        this.eventEnabled = enabled;
    }

    protected boolean isEventEnabled() {
        return eventEnabled;
    }

    /** Switches the panel's listeners on or off; the registered components follow. */
    protected void setListenersEnabled(boolean enable) {
        this.listenersEnabled = enable;
        for (Component component : components) {
            component.setEnabled(enable);
        }
    }

    protected boolean isListenersEnabled() {
        return listenersEnabled;
    }

    /** Registers a field whose enabled state follows the panel's listeners. */
    protected void registerComponent(Component component) {
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    /** Lets go of what the panel holds, and stops listening to it; the panel is not used afterwards. */
    protected void releaseResources() {
        components.clear();
        changes.clear();
        detach(this);
        modelElement = null;
        target = null;
        model = null;
    }

    /** The tab is taken away from the view: lets go of what it holds. */
    public void remove() {
        releaseResources();
    }

    /**
     * The values of the tab's fields to apply to the model, one parameter each; a tab without
     * such fields gives none.
     */
    public List<ModelParameter> getModelParameters() {
        return new ArrayList<ModelParameter>();
    }

    /**
     * Enables the registered fields when the element can be edited: there is one and it lies in
     * no read-only resource.
     */
    protected void updateEnabledState() {
        boolean editable = modelElement != null && !isReadOnly(modelElement) && listenersEnabled;
        for (Component component : components) {
            component.setEnabled(acceptsComponent(editable, component));
        }
    }

    private static boolean isReadOnly(EObject object) {
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
        return domain != null && object.eResource() != null && domain.isReadOnly(object.eResource());
    }

    /**
     * Whether losing the focus to the opposite component leaves the edit of a field going
     * instead of ending it: only a temporary loss (such as to another window) does.
     */
    protected boolean isFocusExempt(boolean isTemporary, Component opposite) {
        return isTemporary;
    }

    /**
     * Whether changes in the fields are passed on to the model, as setEventEnabled; false while
     * the tab fills its fields, when the editors answer to no event (EditorState).
     */
    protected void setUpdating(boolean enabled) {
        EditorState.activeEditor().setUpdating(!enabled);
        setEventEnabled(enabled);
    }

    protected void setEventsEnabled(boolean enabled) {
        setEventEnabled(enabled);
    }

    /** Switches the panel's listeners on or off, as setListenersEnabled. */
    protected void setModelListening(boolean enabled) {
        setListenersEnabled(enabled);
    }

    /** Registers a button whose enabled state follows the panel's listeners. */
    protected void registerButton(JButton button) {
        registerComponent(button);
    }

    /** As registerButton. */
    protected void styleButton(JButton button) {
        registerButton(button);
    }

    /*
     * The hooks below are the same decisions under the names the tabs override; each passes on
     * to the next, so a tab overrides the one it names and calls super for the rest.
     */

    /**
     * Whether a change of the changed object concerns the tab that shows the element: by default
     * when it is the element itself or lies inside it.
     */
    protected boolean isRelatedTo(Object element, Object changed) {
        return isOwnedBy(element, changed);
    }

    protected boolean isOwnedBy(Object element, Object changed) {
        return isSubmachineOf(element, changed);
    }

    protected boolean isSubmachineOf(Object element, Object changed) {
        return isCurrentBehavior(element, changed);
    }

    protected boolean isCurrentBehavior(Object element, Object changed) {
        return isAncestor(element, changed);
    }

    /** True when the object is the ancestor itself or, for model objects, contained in it. */
    protected boolean isAncestor(Object ancestor, Object object) {
        if (object == ancestor) {
            return true;
        }
        return object instanceof EObject && ancestor instanceof EObject
                && org.eclipse.emf.ecore.util.EcoreUtil.isAncestor((EObject) ancestor, (EObject) object);
    }

    /**
     * Whether the component of the tab is enabled, given whether the element can be edited: by
     * default exactly then.
     */
    protected boolean acceptsComponent(boolean editable, Component component) {
        return isComponentEnabled(editable, component);
    }

    protected boolean isComponentEnabled(boolean editable, Component component) {
        return isSelectable(editable, component);
    }

    protected boolean isSelectable(boolean editable, Component component) {
        return editable;
    }

    /** Shows the element again after the model changed. */
    protected void refreshState() {
        refreshItems();
    }

    protected void refreshItems() {
        refresh();
    }

    protected void refresh() {
        refreshContent();
    }

    /** Shows the content of the tab again; as refreshContents. */
    protected void refreshContent() {
        refreshContents();
    }

    /** Shows the element again (with the events off), then sets the enabled state of the fields. */
    public void refreshContents() {
        if (modelElement != null) {
            setElement(modelElement);
            updateEnabledState();
        }
    }

    /** Lays the panel out and draws it again after its contents changed. */
    protected void revalidateView() {
        revalidate();
        repaint();
    }

    /** Registers the component so that it follows the enabled state of the tab, as registerComponent. */
    protected void applyStyle(JComponent component) {
        registerComponent(component);
    }

    /**
     * Whether the object shown in the context (such as a row of a table) can be edited here: by
     * default when it lies inside the element of the tab and in no read-only resource.
     */
    protected boolean canEdit(Object context, Object object) {
        return object instanceof EObject && modelElement != null
                && org.eclipse.emf.ecore.util.EcoreUtil.isAncestor(modelElement, (EObject) object)
                && !isReadOnly((EObject) object);
    }

    /** Sets up a table of the tab, as configureTable. */
    protected void setupTable(JTable table) {
        configureTable(table);
    }

    /** As configureTable. */
    protected void installTable(JTable table) {
        configureTable(table);
    }

    /** As beginUpdate: called before the fields are filled. */
    protected void resetState() {
        beginUpdate();
    }

    /** As beginUpdate. */
    protected void resetPanel() {
        beginUpdate();
    }

    /** As isSelectionInvalid, for a table whose selection another kind of tracker follows. */
    protected boolean isInvalidEdit(List<?> items, JTable table, Object tracker) {
        return isSelectionInvalid(items, table, tracker instanceof CellSelectionTracker ? (CellSelectionTracker) tracker : null);
    }

    /** As isInvalidEdit. */
    protected boolean isSelectionEmpty(List<?> items, JTable table, Object tracker) {
        return isInvalidEdit(items, table, tracker);
    }

    /** The model events of the project of the element shown, as getModelEvent. */
    protected ModelEvent getModelAccessor() {
        return getModelEvent();
    }

    /** As putTextParameter. */
    protected void putEventParameter(ModelParameter parameter, String key, JTextComponent field) {
        putTextParameter(parameter, key, field);
    }

    /** Shows the value in the editor as text; the empty text for null. */
    protected void setFieldValue(ValueEditor editor, Object value) {
        editor.setText(value == null ? "" : value.toString());
    }

    /** Shows the value in the text field as text; the empty text for null. */
    protected void setFieldValue(JTextComponent field, Object value) {
        field.setText(value == null ? "" : value.toString());
    }

    /** As setFieldValue. */
    protected void setEditableText(EditableText editor, Object value) {
        editor.setText(value == null ? "" : value.toString());
    }

    /** Puts the text of the field into the parameter under the key. */
    protected void bindParameter(ModelParameter parameter, String key, JTextComponent field) {
        parameter.put(key, field.getText());
    }

    /** As bindParameter. */
    protected void putTextParameter(ModelParameter parameter, String key, JTextComponent field) {
        bindParameter(parameter, key, field);
    }

    /** Adds a row to a form: the text of the key as label, then the component. */
    protected void addItem(JPanel panel, FormLayout layout, String key, JComponent component) {
        if (component == null) {
            layout.addComponents(panel, new JLabel(localize(key)));
        } else {
            layout.addComponents(panel, new JLabel(localize(key)), component);
        }
    }

    /**
     * A text area that takes the rest of the panel (which has a border layout), as a text
     * editor; it follows the enabled state of the tab.
     */
    protected TextEditor createTextEditor(JPanel panel) {
        JTextArea area = new JTextArea(4, 20);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        panel.add(new JScrollPane(area), java.awt.BorderLayout.CENTER);
        registerComponent(area);
        return new TextEditor() {
            @Override
            public String getText() {
                return area.getText();
            }

            @Override
            public void setText(String text) {
                area.setText(text);
            }
        };
    }

    /** Shows the text in the editor; the empty text for null. */
    protected void setFieldText(TextEditor editor, String text) {
        editor.setText(text == null ? "" : text);
    }

    /** As putTextParameter. */
    protected void putTextValue(ModelParameter parameter, String key, JTextComponent field) {
        putTextParameter(parameter, key, field);
    }

    /**
     * Puts the text of the field into the parameter under the key: trimmed when trim is set, and
     * as null when it is empty and emptyToNull is set.
     */
    protected void putTextValueWithOptions(ModelParameter parameter, String key, JTextComponent field,
            boolean trim, boolean emptyToNull) {
        String text = field.getText();
        if (text != null && trim) {
            text = text.trim();
        }
        if (emptyToNull && (text == null || text.isEmpty())) {
            text = null;
        }
        parameter.put(key, text);
    }

    /** Shows the text in the field (the empty text for null), from its start. */
    protected void setTextValue(JTextComponent field, String text) {
        field.setText(text == null ? "" : text);
        field.setCaretPosition(0);
    }

    /** Makes the text area wrap its lines at words and counts it among the panel's fields. */
    protected void initTextArea(JTextArea area) {
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        registerComponent(area);
    }

    /** The element the panel edits (the same object as target). */
    protected EObject getTargetElement() {
        return target;
    }

    /**
     * A field that edits one attribute of the object at once: a check box for a boolean, a combo
     * box of the literals for an enumeration, a text field for anything else (set when Enter is
     * pressed). Changes run as commands of the object's editing domain.
     */
    protected app.ComponentHolder createFieldEditorFor(final EObject object,
            final org.eclipse.emf.ecore.EStructuralFeature feature) {
        final JComponent component;
        Object value = object == null ? null : object.eGet(feature);
        Class<?> type = feature.getEType().getInstanceClass();
        if (type == boolean.class || type == Boolean.class) {
            final javax.swing.JCheckBox box = new javax.swing.JCheckBox();
            box.setSelected(Boolean.TRUE.equals(value));
            box.addActionListener(e -> setFeature(object, feature, Boolean.valueOf(box.isSelected())));
            component = box;
        } else if (feature.getEType() instanceof org.eclipse.emf.ecore.EEnum) {
            org.eclipse.emf.ecore.EEnum eEnum = (org.eclipse.emf.ecore.EEnum) feature.getEType();
            List<Object> literals = new ArrayList<Object>();
            for (org.eclipse.emf.ecore.EEnumLiteral literal : eEnum.getELiterals()) {
                literals.add(literal.getInstance());
            }
            final javax.swing.JComboBox<Object> combo = new javax.swing.JComboBox<Object>(literals.toArray());
            combo.setSelectedItem(value);
            combo.addActionListener(e -> setFeature(object, feature, combo.getSelectedItem()));
            component = combo;
        } else {
            final javax.swing.JTextField field = new javax.swing.JTextField(value == null ? "" : value.toString());
            field.addActionListener(e -> setFeature(object, feature,
                    org.eclipse.emf.ecore.util.EcoreUtil.createFromString(
                            (org.eclipse.emf.ecore.EDataType) feature.getEType(), field.getText())));
            component = field;
        }
        component.setEnabled(object != null && feature.isChangeable() && !readOnly());
        if (object != null && feature.isChangeable()) {
            registerComponent(component);
        }
        return () -> component;
    }

    private boolean readOnly() {
        return AppContext.isReadOnly();
    }

    /** Sets the feature of the object by a command of its editing domain; directly without one. */
    private void setFeature(EObject object, org.eclipse.emf.ecore.EStructuralFeature feature, Object value) {
        if (object == null || !isEventEnabled() || java.util.Objects.equals(object.eGet(feature), value)) {
            return;
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
        if (domain != null) {
            domain.getCommandStack().execute(
                    org.eclipse.emf.edit.command.SetCommand.create(domain, object, feature, value));
        } else {
            object.eSet(feature, value);
        }
    }

    /** As addItem. */
    protected void addLabeledItem(JPanel panel, FormLayout layout, String key, JComponent component) {
        addItem(panel, layout, key, component);
    }

    /** The text of a key from the view resources, as localize. */
    protected static String getMessage(String key) {
        return localize(key);
    }

    /**
     * Shows the element of the tab again when a model object the tab listens to changes, on the
     * event thread and only while the tab listens.
     */
    protected class RefreshListener extends AdapterImpl implements ModelChangeListener {

        @Override
        public void notifyChanged(Notification notification) {
            if (!notification.isTouch() && isRelatedTo(modelElement, notification.getNotifier())) {
                onModelUpdate(notification.getNotifier());
            }
        }

        @Override
        public void onModelChanged(ModelElementEvent event) {
            onModelUpdate(event);
        }

        @Override
        public void onModelChanged(Notifier element, Object data) {
            onModelUpdate(element);
        }
    }

    /**
     * Called for each change the tab listens to, with the changed object (or the event): shows
     * the element again later on the event thread, while the tab listens.
     */
    public void onModelUpdate(Object event) {
        SwingUtilities.invokeLater(() -> {
            if (modelElement != null && listenersEnabled) {
                refreshState();
            }
        });
    }

    /** The text of a key from the view resources; the key itself when there is none. */
    public static String localize(String key) {
        String text = Resources.getViewResources().getString(key);
        return text == null ? key : text;
    }

    public static String getResourceString(String key) {
        return localize(key);
    }

    protected String getString(String key) {
        return localize(key);
    }

    /** Ends the edit of the table when the user presses the mouse elsewhere in the panel. */
    public static class TableMouseListener extends MouseAdapter {

        private final BaseViewFactory panel;

        private final JTable table;

        public TableMouseListener(BaseViewFactory panel, JTable table) {
            this.panel = panel;
            this.table = table;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (panel.isEventEnabled() && table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        }
    }

    /**
     * Clears the selection of the table (ending an edit first) when the user presses the mouse in
     * the empty area around its rows.
     */
    public static class TableAreaMouseListener extends MouseAdapter {

        private final BaseViewFactory panel;

        private final JTable table;

        public TableAreaMouseListener(BaseViewFactory panel, JTable table) {
            this.panel = panel;
            this.table = table;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (!panel.isEventEnabled()) {
                return;
            }
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            table.clearSelection();
        }
    }
}
