/*
 * Abstract base for Swing panels that show and edit one EMF model element; subclasses supply
 * initPanel, update, getModelParameters and getTabName. setElement attaches a ModelListener to the
 * element only while the panel is active through setListening. Notifications reach onModelChanged,
 * which drops repeated versions and ignores panels not yet built or not active before calling
 * update and refreshEnabledState. Building is lazy: ensureInitialized runs initPanel once, and
 * refreshWith does nothing before that. Children added through the add overloads are wrapped in a
 * scroll pane unless they already are one or contain a JTable, and the putModel helpers write
 * edited values into a ModelKey.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

import app.menu.handlers.Messages;
import app.ui.property.AppContext;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.golf.control.ItemIterator;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.model.EditableValue;
import app.ui.ModelAdapterFactory;
import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelListeners;
import net.dalvavo.jmodel.ModelKey;
import net.dalvavo.jmodel.ModelSettings;
import net.dalvavo.jomt.jview.TextContextMenuListener;
import net.dalvavo.jomt.jview.SelectableTextField;
import net.dalvavo.jomt.jview.SelectableTextArea;
import net.dalvavo.jomt.jview.RowGridBagLayout;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

/**
 * Base panel that displays and edits a model element.
 */
public abstract class ModelPanel extends JPanel {

    private static final long serialVersionUID = -8279095994893697146L;
    /**
     * Text for a value that is not set; putModelValueFull and putModelList turn it into no value.
     */
    protected static final String UNSPECIFIED = "<<Unspecified>>"; //$NON-NLS-1$
    protected EObject element;

    protected ModelListener listener;
    private boolean initialized = false;
    private boolean active = false;
    private IItemPropertySource propertySource;

    /**
     * Last version number carried by a Long notification; -1 means none has been seen yet.
     */
    private int lastVersion = -1;
    /**
     * Version at which the caret was last left in place; updateCaretPolicy and restoreCaret
     * compare it with lastVersion to decide whether setting text may move the caret.
     */
    private int lastCaretVersion = -1;

    // Panel that is updated when this panel's element is cleared.
    private ModelPanel parentPanel;

    private static final int DEFAULT_LIMIT = 10;

    protected Object currentValue;

    /**
     * Instantiates a new model panel.
     */
    public ModelPanel() {
        super();
        // One listener per panel, reused for every element, so setElement, setListening and remove
        // all add and remove the same instance.
        listener = new ModelListener();
        setLayout(new BorderLayout());

    }

    /**
     * Instantiates a new model panel.
     * 
     * @param element the element
     */
    public ModelPanel(EObject element) {
        this();
        setElement(element);
    }

    /**
     * Sets the element.
     * 
     * @param element the new element
     */
    public void setElement(EObject element) {
        // The old element loses the listener before the field is replaced; otherwise it would keep
        // notifying this panel.
        if (this.element != null) {
            ModelListeners.removeListener(this.element, listener);
        }
        this.element = element;
        if (element != null) {
            ModelSettings settings = getSettings();
            // A property source is resolved only when the settings are a ModelAdapterFactory;
            // otherwise propertySource keeps its earlier value, which getPropertyDescriptor
            // dereferences.
            if (settings instanceof ModelAdapterFactory adapterFactory) {
                propertySource = (IItemPropertySource) adapterFactory.adapt(element, IItemPropertySource.class);
                EObject container = element.eContainer();
                if (container != null) {
                    // The container is adapted as well, though its result is not kept.
                    adapterFactory.adapt(container, IItemPropertySource.class);
                }
            }
            // An inactive panel gets the listener later, when setListening(true) is called.
            if (active) {
                ModelListeners.addListener(element, listener);
            }
            refreshEnabledState();
        } else {
            // Clearing the element asks the parent panel, if one was set with setParentPanel, to
            // update itself.
            if (parentPanel != null)
                parentPanel.update();
        }
    }

    /**
     * Gets the element.
     * 
     * @return the element
     */
    public EObject getElement() {
        return element;
    }

    /**
     * Gets the property descriptor.
     * 
     * @param feature the feature
     * @return the property descriptor
     */
    protected IItemPropertyDescriptor getPropertyDescriptor(String feature) {
        // Needs setElement to have resolved a property source for the current element.
        return propertySource.getPropertyDescriptor(element, feature);
    }

    /**
     * Ensure initialized.
     * Builds the panel the first time it is needed.
     */
    public void ensureInitialized() {
        // initPanel runs at most once unless setInitialized(false) resets the flag.
        if (initialized) {
            return;
        }
        initPanel();
        // A zero minimum size lets the enclosing layout shrink the panel below its content.
        setMinimumSize(new Dimension(0, 0));
        initialized = true;
    }

    /**
     * Activate.
     * 
     * @param activate the new activate
     */
    public void activate(boolean activate) {
        // The argument is ignored; activation only makes sure the panel is built, and ModelTabPane
        // calls this before refresh when a tab is selected.
        ensureInitialized();
    }

    /**
     * Initializes the panel.
     */
    protected abstract void initPanel();

    /**
     * Sets the listening.
     * 
     * @param listening the new listening
     */
    public void setListening(boolean listening) {
        // The flag is kept even without an element, so a later setElement attaches the listener if
        // listening is true.
        this.active = listening;
        if (element != null) {
            if (listening)
                ModelListeners.addListener(element, listener);
            else
                ModelListeners.removeListener(element, listener);
        }
    }

    /**
     * Checks whether this element is the displayed element.
     * 
     * @param element the element
     * @return true, if is element
     */
    public boolean isElement(EObject element) {
        // Requires a current element, since equals is called on it.
        return this.element.equals(element);
    }

    /**
     * Gets the model parameters.
     * 
     * @return the model parameters
     */
    public abstract List<ModelKey> getModelParameters();

    /**
     * Gets the tab name.
     * 
     * @return the tab name
     */
    public abstract String getTabName();

    /**
     * Forwards model change notifications to the panel.
     */
    protected class ModelListener implements ModelChangeListener {

        public ModelListener() {}

        @Override
        public void onModelChanged(Notifier event, Object eventData) {
            // Passes every notification to the enclosing panel's onModelChanged.
            ModelPanel.this.onModelChanged(event, eventData);
        }
    }

    /**
     * On model changed.
     * 
     * @param event the event
     * @param eventData
     */
    public void onModelChanged(Notifier event, Object eventData) {
        if (element == null) {
            return;
        }

        // Long payloads carry a model version, so version 7 delivered twice causes one update;
        // other payloads always pass. The version is recorded before the initialized and active
        // checks, so a notification skipped while inactive still marks its version as seen.
        if (eventData instanceof Long) {
            // The long is narrowed to int, so only its low 32 bits are compared.
            int version = (int) ((Long) eventData).longValue();
            if (version == lastVersion) {
                // already been here for this version
                return;
            }
            lastVersion = version;
        }
        // Skip updates while the panel is not initialized or not listening
        if (!initialized) {
            return;
        } else if (!active) {
            return;
        }
        update();
        refreshEnabledState();
    }

    /**
     * Refresh.
     */
    public void refresh() {
        // A null event means a refresh not tied to any event.
        refreshWith(null);
    }

    /**
     * Refresh with event.
     * 
     * @param event the event
     */
    public void refreshWith(EventObject event) {
        if (element == null) {
            return;
        }
        if (!initialized) {
            return;
        }

        // The enabled state is recomputed after the content refresh because the element may have
        // become read-only.
        onRefresh(event);
        refreshEnabledState();
    }

    /**
     * Refresh the children enable state that should change to disabled if the element is not editable.
     *
     */
    protected void refreshEnabledState() {
        // Children are enabled exactly when ModelUtil does not report the element as read-only.
        boolean editable = isEditableElement();
        setComponentsEnabled(this.getComponents(), editable);
    }

    private void setComponentsEnabled(Component[] components, boolean enable) {

        if (components == null) {
            return;
        }

        // Labels are left alone, and scroll bars stay enabled for read-only elements
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            // A skipped component's children are skipped too, because recursion happens only after
            // this check.
            if (shouldSkipEnable(enable, component)) {
                continue;
            }
            component.setEnabled(enable);
            if (component instanceof Container) {
                setComponentsEnabled(((Container) component).getComponents(), enable);
            }
        }
    }

    /**
     * Should skip enable.
     *
     * @param enable the enable
     * @param component the component
     * @return true, if successful
     */
    protected boolean shouldSkipEnable(boolean enable, Component component) {
        // Scroll bars are skipped only when disabling; enabling still reaches them, so any scroll
        // bar disabled elsewhere is re-enabled.
        return (component instanceof JLabel) || (!enable && component instanceof JScrollBar);
    }

    /**
     * Updates the panel content from the element.
     */
    protected abstract void update();

    /**
     * Refreshes the panel content.
     */
    protected void onRefresh(EventObject event) {
        // ProjectViewTab panels refresh through refreshElement instead of update.
        if (this instanceof ProjectViewTab) {
            ((ProjectViewTab) this).refreshElement();
        } else {
            update();
        }
    }

    /**
     * Removes the.
     */
    public void remove() {
        // The listener is detached before the element is cleared, then the listener and parent
        // references are dropped.
        if (this.element != null) {
            ModelListeners.removeListener(this.element, listener);
            this.element = null;
        }
        this.listener = null;
        this.parentPanel = null;
    }

    /**
     * Refreshes only if the panel has been initialized.
     */
    public void refreshIfInitialized() {
        // Unlike refreshWith, there is no element check here: any built panel runs update.
        if (!initialized) {
            return;
        }
        update();
    }

    /**
     * Gets the column index.
     * 
     * @param tableModel the table model
     * @param column the column
     * @return the column index
     */
    protected static int findColumnIndex(DefaultTableModel tableModel, String column) {
        // Linear search by exact column name; a name not in the header returns -1.
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (column.equals(tableModel.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return true if it is possible to leave model panel. Used to check out of edit state.
     *
     * @return true, if successful
     */
    public boolean canLeave() {
        // check out of edit state for each panel that implements this method
        return true;
    }

    /**
     * Mouse handler that stops editing and clears the selection of a table.
     */
    public class TableMouseHandler extends MouseAdapter {

        JTable table;

        /**
         * Instantiates a new table mouse handler.
         */
        public TableMouseHandler(JTable table) {
            super();
            this.table = table;
        }

        /**
         * Stops editing and clears the table selection.
         */
        @Override
        public void mousePressed(MouseEvent event) {
            if (table != null) {
                // stop editing before the selection is cleared.
                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }
                table.clearSelection();
                table.repaint();
            }
            // The adapter's own handling still runs after the table is reset.
            super.mousePressed(event);
        }
    }

    protected void setCommandsEnabled(boolean enable) {
        // These actions come from static accessors, so toggling them here affects every component
        // using them; ProjectPropertyPanel disables them while building and enables them again at
        // the end.
        ActionButton.getSharedAction().setEnabled(enable);
        SelectableTextArea.getCutAction().setEnabled(enable);
        SelectableTextArea.getCopyAction().setEnabled(enable);
        SelectableTextField.getCopyAction().setEnabled(enable);
    }

    protected static String localize(String key) {
        String text = Messages.getBundle().getString(key);
        // When the bundle returns null for a key, the key itself is shown.
        if (text == null) {
            return key;
        }
        return text;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void refreshComboBox(JComboBox combo, int modelKind) {
        // The combo is rebuilt only while the tracker reports a pending update, and clearUpdate
        // afterwards makes further calls do nothing until the next update is marked.
        if (updateGuard.isUpdate()) {
            ListCellRenderer renderer = combo.getRenderer();
            // The renderer is removed during removeAllItems and restored before populateComboBox
            // adds the new items.
            combo.setRenderer(null);
            combo.removeAllItems();
            combo.setRenderer(renderer);
            populateComboBox(combo, modelKind);
            combo.doLayout();
            updateGuard.clearUpdate();
        }
    }

    /**
     * Subclasses override this to fill the combo for a model kind; the base version adds nothing.
     */
    protected void populateComboBox(JComboBox combo, int modelKind) {
        // do nothing
    }

    protected static ModelSettings getSettings() {
        // Settings come from the session held by the application-wide AppContext.
        return AppContext.instance.getSession().settings;
    }

    protected void addRow(JPanel panel, RowGridBagLayout layout, String labelKey, Component item) {
        JLabel label = new JLabel(localize(labelKey));
        fixMinimumWidth(item);
        // The localized label sits beside the item in one row, and the item takes the label key as
        // its component name.
        layout.addLabeledPair(panel, label, item);
        if (item != null && labelKey != null) {
            item.setName(labelKey);
        }
    }

    protected void addLabeledRow(JPanel panel, RowGridBagLayout layout, String labelKey, Component item) {
        JLabel label = new JLabel(localize(labelKey));
        fixMinimumWidth(item);
        // Unlike addRow, the label and the item each take a full row, label above item.
        layout.addFullRow(panel, label);
        layout.addFullRow(panel, item);
        if (item != null && labelKey != null) {
            item.setName(labelKey);
        }
    }

    protected void addToggleRow(JPanel panel, RowGridBagLayout layout, String labelKey, Component item) {
        // Only toggle buttons are handled, with the localized text on the button itself; any other
        // component is ignored.
        if (item instanceof JToggleButton) {
            ((JToggleButton) item).setText(localize(labelKey));
            fixMinimumWidth(item);
            layout.addComponent(item, 3, true);
            panel.add(item);
            if (item != null && labelKey != null) {
                item.setName(labelKey);
            }
        }
    }

    /**
     * @param panel
     * @return instance of text field added.
     */
    protected SelectableTextField addTextArea(JPanel panel) {

        final SelectableTextField textField = new SelectableTextField();
        applyLineWrap(textField);
        panel.add(BorderLayout.CENTER, textField);
        // The field is added twice to the center; the second add wraps it in a JScrollPane, which
        // moves the field out of the panel and into the scroll pane.
        panel.add(BorderLayout.CENTER, new JScrollPane(textField));
        return textField;
    }

    /**
     * @param textField
     * @param string
     */
    protected void setTextWithOptions(SelectableTextField textField, String string) {
        applyLineWrap(textField);
        // The caret policy is set before setText and reset afterwards by restoreCaret; see
        // restoreCaret for how the versions decide where the caret goes.
        updateCaretPolicy(textField);
        textField.setText(string);
        restoreCaret(textField);
    }

    /**
     * @param textField
     */
    protected void applyLineWrap(SelectableTextField textField) {
        // The preference is read on every call, so a change takes effect the next time text is
        // set.
        if (Application.preferences.getBoolean("basic.allow_line_wrap_in_base_definition")) {
            textField.setLineWrap(true);
            textField.setWrapStyleWord(true);
        } else {
            textField.setLineWrap(false);
            textField.setWrapStyleWord(false);
        }
    }

    /** 
     * Moves the caret to the start unless the model version changed.
     * 
     * @param textField
     */
    private void restoreCaret(SelectableTextField textField) {
        // With lastVersion 5 and lastCaretVersion 4, updateCaretPolicy chose NEVER_UPDATE so
        // setText left the caret alone, and 5 is recorded here; a later call at version 5 skips
        // that policy and moves the caret to 0. The policy always ends as ALWAYS_UPDATE.
        if (lastCaretVersion == lastVersion) {
            textField.setCaretPosition(0);
        } else {
            lastCaretVersion = lastVersion;
        }

        ((DefaultCaret) textField.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
    }

    protected void executeCommand(String commandName) {
        // Runs a command by name by building a menu item for it and firing its action with this
        // panel as the source.
        PopupMenuItem command = new PopupMenuItem(commandName);
        command.actionPerformed(new ActionEvent(this, 0, commandName));
    }

    public void setParentPanel(ModelPanel panel) {
        // The parent is used only when setElement(null) is called, to update it.
        this.parentPanel = panel;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * @param item
     */
    protected void fixMinimumWidth(Component item) {
        // Minimum width becomes 10 while the preferred height is kept, so layouts can narrow the
        // item without flattening it.
        if (item != null && item.getPreferredSize() != null) {
            item.setMinimumSize(new Dimension(10, item.getPreferredSize().height));
        }
    }

    /**
     * Each isMode method compares the edition code from Messages with one letter, so at most one
     * of them is true for a given code.
     */
    protected boolean isModeP() {
        return (Messages.getEdition().equals("P")); //$NON-NLS-1$
    }

    protected boolean isModeJ() {
        return (Messages.getEdition().equals("J")); //$NON-NLS-1$
    }

    protected boolean isModeY() {
        return (Messages.getEdition().equals("Y")); //$NON-NLS-1$
    }

    protected boolean isModeG() {
        return (Messages.getEdition().equals("G"));
    }

    protected boolean isEditableElement() {
        // refreshEnabledState uses this result for every child except the skipped ones.
        return !ModelUtil.isReadOnly(element);
    }

    /**
     * Pending-update flag consumed by refreshComboBox.
     */
    private ModelUpdateTracker updateGuard = new ModelUpdateTracker();

    public ModelUpdateTracker getUpdateGuard() {
        return updateGuard;
    }

    protected void addEditorMouseListeners(JTable table) {
        TextContextMenuListener mousePopuplistener = new TextContextMenuListener();
        // One popup listener is shared by all columns, and each column's editor is looked up
        // through row 0; only editable text editors of a DefaultCellEditor receive it.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getCellEditor(0, i) instanceof DefaultCellEditor) {
                Component comp = ((DefaultCellEditor) table.getCellEditor(0, i)).getComponent();
                if (comp instanceof JTextComponent) {
                    if (((JTextComponent) comp).isEditable()) {
                        comp.addMouseListener(mousePopuplistener);
                    }
                }
            }
        }

    }

    private void updateCaretPolicy(SelectableTextField textField) {

        if (lastCaretVersion != lastVersion) {
            ((DefaultCaret) textField.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        }
    }

    /**
     * @param epack the value holder
     * @param value the value to set
     */
    protected <E> void setModelValue(EditableValue<E> epack, E value) {
        // A null holder is ignored.
        if (epack != null) {
            epack.setValue(value);
        }
    }

    protected void putModelValue(ModelKey p, Object key, EditableValue<?> epack) {
        putModelValueFull(p, key, epack, false, false);
    }

    protected void putModelValueSkipDefault(ModelKey p, Object key, EditableValue<?> epack, boolean skipDefault) {
        putModelValueFull(p, key, epack, skipDefault, false);
    }

    protected void putModelValueFull(ModelKey p, Object key, EditableValue<?> epack, boolean skipDefault, boolean useSet) {
        // Only modified holders are written, so untouched fields leave the ModelKey entry as it
        // was.
        if (epack != null && epack.isModified()) {
            Object value = epack.getValue();

            // An empty string becomes null only with skipDefault; null and UNSPECIFIED become null
            // in both branches.
            if (skipDefault) // empty text also counts as unspecified
                value = (value == null || UNSPECIFIED.equals(value) || "".equals(value)) ? null : value;
            else
                value = (value == null || UNSPECIFIED.equals(value)) ? null : value;

            if (!useSet) {
                p.put(key, value);
            } else {
                // With useSet the value is stored as a collection: a single element, or an empty
                // list when the value is null.
                Collection<?> valueSet = value != null ? Collections.singleton(value) : Collections.emptyList();
                p.put(key, valueSet);
            }
        }
    }

    protected void putModelList(ModelKey p, Object key, EditableValue<?> epack) {
        if (epack != null && epack.isModified()) {
            // A new list is always stored, empty when the value is UNSPECIFIED; any other value,
            // null included, becomes its only element.
            EList value = new BasicEList();
            Object item = epack.getValue();
            if (!UNSPECIFIED.equals(item)) {
                value.add(item);
            }
            p.put(key, value);
        }
    }

    /**
     * @param items
     * @param table
     * @param iterator
     * @return
     */
    protected boolean canProceed(List<?> items, final JTable table, ItemIterator iterator) {
        // True when there are no items, or right after an active cell edit is committed; otherwise
        // true only once the iterator index reaches the row count, so index 3 with 3 rows gives
        // true.
        if (items.isEmpty())
            return true;
        else if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
            return true;
        }
        else 
            return isLastRowReached(iterator, table);
    }

    /**
     * @param table
     * @return
     */
    private boolean isNotEditingRow(final JTable table) {
        return table.getEditingRow() == -1;
    }

    /**
     * @param iterator
     * @param table
     * @return
     */
    private boolean isLastRowReached(ItemIterator iterator, final JTable table) {
        return iterator.getIndex() >= table.getRowCount();
    }

    private boolean containsTable(Component panel) {
        // Depth-first search of the whole component tree; the first JTable found ends it.
        if (panel instanceof JTable)
            return true;
        else if (panel instanceof Container) {
            Component[] children = ((Container) panel).getComponents();
            for (Component component : children) {
                if (containsTable(component))
                    return true;
            }
        }
        return false;
    }

    protected Component wrapInScrollPane(Component panel) {
        // Scroll panes and components holding a JTable anywhere in their tree are added as they
        // are; everything else gets a new JScrollPane.
        if (panel instanceof JScrollPane || containsTable(panel) ) {
            return panel;
        }
        return new JScrollPane(panel);
    }

    /**
     * All five add overloads go through wrapInScrollPane, so components added by subclasses,
     * including in initPanel, are wrapped the same way.
     */
    @Override
    public Component add(Component comp) {
        return super.add(wrapInScrollPane(comp));
    }

    @Override
    public Component add(Component comp, int index) {
        return super.add(wrapInScrollPane(comp), index);
    }

    @Override
    public void add(Component comp, Object constraints) {
        super.add(wrapInScrollPane(comp), constraints);
    }

    @Override
    public void add(Component comp, Object constraints, int index) {
        super.add(wrapInScrollPane(comp), constraints, index);
    }

    @Override
    public Component add(String name, Component comp) {
        return super.add(name, wrapInScrollPane(comp));
    }

}
