package app.ui.property;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import javax.swing.JTabbedPane;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Element;

import net.dalvavo.jmodel.ChangeSet;
import net.dalvavo.jmodel.ModelParameter;

/**
 * The property view's page for one kind of element: tabs, each showing the element from one
 * side. The property view binds the page to the selected element; the page works out which
 * element its tabs show (see {@link #resolveElement}) and passes it to them.
 */
public class BehaviorBase extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /** The element the page shows. */
    protected EObject element;

    /** The event of the selection that bound the page, or null. */
    private EventObject event;

    private boolean active;

    /** The element the page shows, under the names the pages read it by (the same as element). */
    protected EObject target;

    protected EObject model;

    /** The tab shown last, told when it is hidden. */
    private Component activeTab;

    public BehaviorBase() {
        addChangeListener(e -> tabChanged());
    }

    public BehaviorBase(Element element) {
        this();
        this.element = element;
    }

    /** Tells the panel of the tab hidden and that of the tab shown. */
    private void tabChanged() {
        Component selected = getSelectedComponent();
        if (selected == activeTab) {
            return;
        }
        if (activeTab instanceof BaseViewFactory) {
            ((BaseViewFactory) activeTab).setActive(false);
        }
        activeTab = selected;
        if (selected instanceof BaseViewFactory) {
            ((BaseViewFactory) selected).setActive(true);
        }
    }

    /** Adds a tab titled with the tab's name. */
    public void addTab(Component tab) {
        String title = tab instanceof BaseViewFactory ? ((BaseViewFactory) tab).getTabName() : tab.getName();
        addTab(title, tab);
    }

    public void addPropertyTab(Component tab) {
        addTab(tab);
    }

    /** As addPropertyTab. */
    public void addPanel(Component tab) {
        addPropertyTab(tab);
    }

    public EObject getElement() {
        return element;
    }

    public EObject getModelElement() {
        return element;
    }

    /** The tab shown now when it is a property tab, else null. */
    public BaseViewFactory getViewFactory() {
        Component selected = getSelectedComponent();
        return selected instanceof BaseViewFactory ? (BaseViewFactory) selected : null;
    }

    /** The property tab selected now as the view commands act on; null when none. */
    public shared.PresentationView getPresentationView() {
        return getViewFactory();
    }

    /** As getViewFactory: the property tab selected now, or null. */
    public BaseViewFactory getSelection() {
        return getViewFactory();
    }

    /**
     * The changes made in all tabs and not yet applied, tab by tab, then those among the values
     * the selected tab's fields hold (its model parameters, such as a literal renamed in its
     * table) that differ from the features of the same name.
     */
    public List<ChangeSet> getChanges() {
        List<ChangeSet> all = new ArrayList<ChangeSet>();
        for (int i = 0; i < getTabCount(); i++) {
            Component tab = getComponentAt(i);
            if (tab instanceof BaseViewFactory) {
                all.addAll(((BaseViewFactory) tab).getChanges());
            }
        }
        BaseViewFactory selected = getViewFactory();
        for (ModelParameter parameter : selected == null ? List.<ModelParameter>of()
                : selected.getModelParameters()) {
            if (parameter.getModel() instanceof EObject) {
                EObject target = (EObject) parameter.getModel();
                ChangeSet values = new ChangeSet(target);
                parameter.forEach((id, value) -> {
                    EStructuralFeature feature = target.eClass().getEStructuralFeature(id);
                    if (feature != null && !Objects.equals(value, target.eGet(feature))) {
                        values.put(id, value);
                    }
                });
                if (!values.isEmpty()) {
                    all.add(values);
                }
            }
        }
        return all;
    }

    /**
     * The element the tabs show for the selected one: by default the selected one itself. The
     * pages hook into this under several names; each of the hooks below passes on to the next,
     * down to resolveOwner, so a page overrides the one it names and calls super for the rest.
     */
    protected EObject resolveElement(EObject selected, EventObject origin) {
        return resolveTarget(selected, origin);
    }

    protected EObject resolveTarget(EObject selected, EventObject origin) {
        return resolveSelection(selected, origin);
    }

    protected EObject resolveSelection(EObject selected, EventObject origin) {
        return resolveExpressionOwner(selected, origin);
    }

    protected EObject resolveExpressionOwner(EObject selected, EventObject origin) {
        return resolveBaseElement(selected, origin);
    }

    protected EObject resolveBaseElement(EObject selected, EventObject origin) {
        return resolveModel(selected, origin);
    }

    protected EObject resolveModel(EObject selected, EventObject origin) {
        return createElement(selected, origin);
    }

    protected EObject createElement(EObject selected, EventObject origin) {
        return resolveOwner(selected, origin);
    }

    protected EObject resolveOwner(EObject selected, EventObject origin) {
        return selected;
    }

    /** Whether the page may be used at all. */
    protected boolean isEnabledFlag() {
        return true;
    }

    /** Binds the page and its tabs to the selected element. */
    public void bindElement(EObject selected, EventObject origin) {
        element = resolveElement(selected, origin);
        target = model = element;
        setEnabled(isEnabledFlag());
        refreshView();
    }

    /**
     * Shows the element of the page in its tabs; true when it did. A page that shows parts of the
     * element in some tabs (such as the ends of an association) overrides updateViews or
     * refreshEnds, which this passes on to.
     */
    public boolean refreshView() {
        refreshContent();
        return true;
    }

    protected void refreshContent() {
        updateViews();
    }

    protected void updateViews() {
        refreshEnds();
    }

    /** Binds every tab to the element of the page. */
    protected void refreshEnds() {
        for (int i = 0; i < getTabCount(); i++) {
            Component tab = getComponentAt(i);
            if (tab instanceof BaseViewFactory) {
                ((BaseViewFactory) tab).setElement(element);
            }
        }
    }

    /** The element the selected tab shows; by default the element of the page. */
    public EObject getSelectedElement() {
        return element;
    }

    /**
     * Shows the element of the page again in all tabs, after the event changed it, as the page
     * shows it (the ends of an association in their tabs).
     */
    public void refresh(EventObject origin) {
        bindEvent(origin);
        refreshView();
    }

    /** Remembers the event of the selection. */
    public void bindEvent(EventObject origin) {
        this.event = origin;
    }

    /** Selects the tab that fits the selection. */
    public void bindSelection(EObject selected, EventObject origin) {
        selectIndexFor(selected, origin);
    }

    /**
     * Selects the tab that fits the selected element; by default the selected tab stays. The
     * pages hook into this under several names; each of the hooks below passes on to the next,
     * down to keepSelectedTab.
     */
    public void selectIndexFor(EObject selected, EventObject origin) {
        selectTabFor(selected, origin);
    }

    public void selectTabFor(EObject selected, EventObject origin) {
        selectTab(selected, origin);
    }

    public void selectTab(EObject selected, EventObject origin) {
        onChange(selected, origin);
    }

    public void onChange(EObject selected, EventObject origin) {
        onModelChange(selected, origin);
    }

    public void onModelChange(EObject selected, EventObject origin) {
        onModelChanged(selected, origin);
    }

    public void onModelChanged(EObject selected, EventObject origin) {
        updateSelection(selected, origin);
    }

    public void updateSelection(EObject selected, EventObject origin) {
        keepSelectedTab();
    }

    /** Shows the first tab while none is selected. */
    protected void keepSelectedTab() {
        if (getSelectedIndex() < 0 && getTabCount() > 0) {
            setSelectedIndex(0);
        }
    }

    /** The page becomes the shown one (true) or is hidden (false); only a shown page listens. */
    public void setActive(boolean active) {
        this.active = active;
        for (int i = 0; i < getTabCount(); i++) {
            Component tab = getComponentAt(i);
            if (tab instanceof BaseViewFactory) {
                ((BaseViewFactory) tab).setListenersEnabled(active);
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    /** Whether another page may be shown now: not while a table of a tab is being edited. */
    public boolean canSwitch() {
        for (int i = 0; i < getTabCount(); i++) {
            Component tab = getComponentAt(i);
            if (isEditingTable(tab)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the component or any component within it is a table being edited. */
    private static boolean isEditingTable(Component component) {
        if (component instanceof javax.swing.JTable && ((javax.swing.JTable) component).isEditing()) {
            return true;
        }
        if (component instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) component).getComponents()) {
                if (isEditingTable(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets go of the tabs and the element. */
    public void remove() {
        for (int i = 0; i < getTabCount(); i++) {
            Component tab = getComponentAt(i);
            if (tab instanceof BaseViewFactory) {
                ((BaseViewFactory) tab).releaseResources();
            }
        }
        removeAll();
        element = null;
        target = null;
        model = null;
        event = null;
    }
}
