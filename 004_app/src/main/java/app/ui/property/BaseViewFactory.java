package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.eclipse.emf.ecore.EObject;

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
    protected Object target;

    /** The model events of the project the element belongs to. */
    protected ModelEvent model;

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
