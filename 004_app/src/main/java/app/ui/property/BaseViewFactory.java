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
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.golf.model.EditableText;
import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.model.ValueEditor;
import net.dalvavo.jomt.jview.FormLayout;
import net.dalvavo.jmodel.ModelParameter;

import net.dalvavo.jmodel.ChangeSet;
import net.dalvavo.jmodel.ModelEvent;

/**
 * A tab of the property view: a panel that shows and edits properties of one model element.
 * <p>
 * The panel is built by {@link #initPanel()} the first time an element is bound to it; every
 * binding then calls {@link #update()} with the panel's events switched off, so that filling the
 * fields does not write back to the model.
 */
public abstract class BaseViewFactory extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The element the tab shows. */
    protected EObject modelElement;

    /** The element the tab shows, as the subclasses read it (the same object as modelElement). */
    protected EObject target;

    /** The model events of the project the element belongs to. */
    protected ModelEvent model;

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

    /** Builds the panel unless it is built already. */
    protected void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            initPanel();
        }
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

    /** Lets go of what the panel holds; the panel is not used afterwards. */
    protected void releaseResources() {
        components.clear();
        changes.clear();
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
            component.setEnabled(editable);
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

    /** Whether changes in the fields are passed on to the model, as setEventEnabled. */
    protected void setUpdating(boolean enabled) {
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

    /** Shows the value in the editor as text; the empty text for null. */
    protected void setFieldValue(ValueEditor editor, Object value) {
        editor.setText(value == null ? "" : value.toString());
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
        layout.addComponents(panel, new JLabel(localize(key)), component);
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
            if (!notification.isTouch()) {
                refreshLater();
            }
        }

        @Override
        public void onModelChanged(ModelElementEvent event) {
            refreshLater();
        }

        @Override
        public void onModelChanged(Notifier element, Object data) {
            refreshLater();
        }

        private void refreshLater() {
            SwingUtilities.invokeLater(() -> {
                if (modelElement != null && listenersEnabled) {
                    setElement(modelElement);
                }
            });
        }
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
