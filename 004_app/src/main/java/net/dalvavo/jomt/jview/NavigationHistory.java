/*
 * Keeps back and forward lists of editor visits, each entry holding the editor while it is open
 * and the URI of its model element, and reports changes to the lists as isBack and isForward
 * property changes. Editors reach it through record and pushEditor, which map an EditorTab to an
 * open editor; pushEditor pushes forward while navigating, and otherwise makes the editor current,
 * moves it to the back list and clears the forward list. The locked flag, set by setSuspended or
 * setNavigating, stops that move. Entries resolve their element from the URI in the open project's
 * resource set each time it is read.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jview.Editor;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class NavigationHistory extends EditorHistory implements NavigationContext
{
    /**
     * Oldest first; the last element is the most recent visit, which pushBack compares each new
     * view against.
     */
    private List<HistoryEntry> backHistory = new ArrayList<HistoryEntry>();
    private List<HistoryEntry> forwardHistory = new ArrayList<HistoryEntry>();
    /**
     * Set by pushEditor and cleared by clearHistory; restoreCurrent pushes it to the back list.
     */
    private Editor currentView = null;
    /**
     * Blocks restoreCurrent and the non-navigating branch of pushEditor.
     */
    private boolean locked = false;
    private boolean navigating = false;

    /**
     * Created by the first addPropertyChangeListener; until then no change events are fired.
     */
    private PropertyChangeSupport propertyChangeSupport;

    public void clearHistory()
    {
        // Forward is cleared before back, and each fires its flag change from true to false.
        clearForwardHistory();
        clearBackHistory();
        setCurrentView(null);
    }

    /**
     * Records the current view as a back entry and discards the forward entries, as a new visit
     * does; does nothing while locked.
     */
    void restoreCurrent()
    {
        if (locked)
        {
            return;
        }

        if (currentView != null)
        {
            pushBack(currentView);
        }

        clearForwardHistory();
    }

    public void pushBack(Editor view)
    {
        // A view whose target is not an EObject accepted by the project's filter is not recorded,
        // and no isBack change is fired for it.
        if (!isViewable(view))
        {
            return;
        }

        /* skip when the last entry already points to the same element */
        if (backHistory.isEmpty()
                || view.getTarget() != backHistory.get(backHistory.size() - 1).getObject())
        {
            HistoryEntry entry = createEntry(view);
            backHistory.add(entry);
        }

        // Runs even when no entry was added, so every diagram entry is matched again to the open
        // editor of its diagram.
        refreshEntries(backHistory);
        // Passing false as the old value makes isBack fire as becoming true on every accepted
        // call, whatever the list held before.
        fireBooleanChange("isBack", false, true);
    }

    private void refreshEntries(List<HistoryEntry> entries)
    {
        // For each entry whose element is a diagram, the stored view is replaced by the open
        // editor of that diagram, or by null when no editor for it is open.
        for (HistoryEntry entry : entries)
        {
            Editor view = entry.getView();
            EObject object = entry.getObject();
            if (object instanceof Diagram)
            {
                DiagramEditor navigateView = findDiagramView((Diagram)object);
                if (navigateView != view)
                {
                    entry.setView((Editor) navigateView);
                }
            }
        }
    }

    private boolean isViewable(Editor view)
    {
        // The open project's model filters which elements can be navigated to.
        ElementFilter model = AppRegistry.instance.getProject().model;
        if(view.getTarget() instanceof EObject)
        {
            EObject object = (EObject) view.getTarget();
            if(object != null)
            {
                return model.accept(object);
            }
        }
        // A target that is null or not an EObject gives false.
        return false;
    }

    /** Records the editor in the back history; the same as pushBack. */
    public void add(Editor view)
    {
        pushBack(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends EditorHistory.HistoryEntry> List<T> getEntries()
    {
        // Returns the back list itself, cast through a wildcard, so callers read and change the
        // same list.
        return (List<T>) (List<?>) backHistory;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends EditorHistory.HistoryEntry> List<T> getForwardEntries()
    {
        return (List<T>) (List<?>) forwardHistory;
    }

    @Override
    public void setSuspended(boolean suspended)
    {
        // Suspending sets only the lock, so pushEditor records nothing while suspended unless
        // navigating is also set.
        setLocked(suspended);
    }

    @Override
    public void setNavigating(boolean navigating)
    {
        this.navigating = navigating;
        // Navigating also locks, so moving through the history does not push the current view back
        // or clear the forward list.
        setLocked(navigating);
    }

    @Override
    public void record(EditorTab editor)
    {
        // A tab with no matching open editor is ignored.
        Editor view = editorOf(editor);
        if (view != null)
        {
            pushBack(view);
        }
    }

    @Override
    public void pushEditor(EditorTab editor)
    {
        Editor view = editorOf(editor);
        // While navigating the editor goes to the forward list; otherwise, when unlocked, it
        // becomes current and is pushed back at once. For example, opening A then B gives a back
        // list of A, B and an empty forward list.
        if (view != null && navigating)
        {
            pushForward(view);
        }
        else if (view != null && !locked)
        {
            setCurrentView(view);
            restoreCurrent();
        }
    }

    @Override
    public void addEntry(EditorHistory.HistoryEntry entry)
    {
        // Casts to this class's HistoryEntry, so any other entry type throws ClassCastException.
        addBackEntry((HistoryEntry) entry);
    }

    @Override
    public void pushForward(EditorHistory.HistoryEntry entry)
    {
        addForwardEntry((HistoryEntry) entry);
    }

    @Override
    public void removeEntry(int index)
    {
        // Index into the back list, as for List.remove; an index out of range throws.
        removeBackEntry(index);
    }

    /** The open editor that shows the tab: the tab itself, or the diagram editor whose view it is. */
    private static Editor editorOf(EditorTab tab)
    {
        for (Editor editor : AppContext.diagramView.getEditors())
        {
            // A DiagramEditor matches through its diagram view, any other editor only by identity.
            if (editor == tab || editor instanceof DiagramEditor && ((DiagramEditor) editor).getDiagramView() == tab)
            {
                return editor;
            }
        }
        return null;
    }

    /**
     * Forward-list counterpart of pushBack, with the same filter, the same check against the last
     * entry and the same diagram matching, firing isForward instead.
     */
    public void pushForward(Editor view)
    {
        if (!isViewable(view))
        {
            return;
        }

        /* skip when the last entry already points to the same element */
        if (forwardHistory.isEmpty()
                || view.getTarget() != forwardHistory.get(forwardHistory.size() - 1).getObject())
        {
            HistoryEntry entry = createEntry(view);
            forwardHistory.add(entry);
        }

        refreshEntries(forwardHistory);
        fireBooleanChange("isForward", false, true);
    }

    public void addBackEntry(HistoryEntry entry)
    {
        // Adds the entry without the filter or the last-entry check that pushBack applies.
        backHistory.add(entry);
        fireBooleanChange("isBack", false, true);
    }

    public void addForwardEntry(HistoryEntry entry)
    {
        forwardHistory.add(entry);
        fireBooleanChange("isForward", false, true);
    }

    public void removeBackEntry(int index)
    {
        backHistory.remove(index);
        // The old value is passed as true, so the event fires only when the list became empty, and
        // listeners then see isBack go false.
        fireBooleanChange("isBack", true, !backHistory.isEmpty());
    }

    public void removeForwardEntry(int index)
    {
        forwardHistory.remove(index);
        fireBooleanChange("isForward", true, !forwardHistory.isEmpty());
    }

    public void clearForwardHistory()
    {
        forwardHistory.clear();
        fireBooleanChange("isForward", true, false);
    }

    public void clearBackHistory()
    {
        backHistory.clear();
        fireBooleanChange("isBack", true, false);
    }

    private HistoryEntry createEntry(Editor view)
    {
        // An entry keeps its editor only when that editor is open; otherwise only the URI is kept,
        // and refreshEntries can later supply the editor for a diagram.
        if (containsView(view))
        {
            return new HistoryEntry(view, EcoreUtil.getURI((EObject) view.getTarget()));
        }
        return new HistoryEntry(null, EcoreUtil.getURI((EObject) view.getTarget()));
    }

    private boolean containsView(Editor view)
    {
        for (Editor ev : AppContext.diagramView.getOpenEditors())
        {
            // An editor counts as open when an open editor has the same hashCode.
            if (ev.hashCode() == view.hashCode())
            {
                return true;
            }
        }
        return false;
    }

    public List<HistoryEntry> getBackHistory()
    {
        return backHistory;
    }

    public List<HistoryEntry> getForwardHistory()
    {
        return forwardHistory;
    }

    public Editor getCurrentView()
    {
        return currentView;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if (propertyChangeSupport != null)
        {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void fireBooleanChange(String propertyName, boolean oldValue, boolean newValue)
    {
        // Fires only when the two values differ and a listener has been added; fireBooleanChange
        // with true and true fires nothing.
        if ((propertyChangeSupport != null) && (oldValue != newValue))
        {
            propertyChangeSupport.firePropertyChange(propertyName, Boolean.valueOf(oldValue),
                    Boolean.valueOf(newValue));
        }
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (propertyChangeSupport == null)
        {
            // Made on the first listener, with this history as the event source.
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (propertyChangeSupport != null)
        {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    public void setCurrentView(Editor currentView)
    {
        this.currentView = currentView;
    }

    public PropertyChangeSupport getPropertyChangeSupport()
    {
        return propertyChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
    {
        this.propertyChangeSupport = propertyChangeSupport;
    }

    /**
     * Entry of the navigation history: an Editor and the URI of its element.
     */
    public class HistoryEntry extends Entry
    {
        /**
         * Null when the editor was not open at recording time, or when its diagram has no open
         * editor now.
         */
        private Editor view;
        private URI uri;

        HistoryEntry(Editor view, URI uri)
        {
            // The base entry gets no editor or model; getEditor and getElement supply them from
            // this entry's own fields.
            super(null, null);
            this.view = view;
            this.uri = uri;
        }

        public Editor getView()
        {
            return view;
        }

        public void setView(Editor view)
        {
            this.view = view;
        }

        public URI getUri()
        {
            return uri;
        }

        public void setUri(URI uri)
        {
            this.uri = uri;
        }

        public EObject getObject()
        {
            // Resolves the URI in the project's resource set without loading on demand, so an
            // element whose resource is not loaded, or that is no longer present, gives null.
            return ((ElementFilter) AppRegistry.instance.getProject().model).getDomain().getResourceSet().getEObject(uri, false);
        }

        /** The tab of the editor: the diagram view of a diagram editor; null without an editor. */
        @Override
        public EditorTab getEditor()
        {
            return view instanceof DiagramEditor ? ((DiagramEditor) view).getDiagramView()
                    : view instanceof EditorTab ? (EditorTab) view : null;
        }

        @Override
        public EObject getElement()
        {
            return getObject();
        }
    }

    /**
     * Returns the first diagram editor showing this very diagram that is also among the open
     * editors, or null when there is none.
     */
    private DiagramEditor findDiagramView(Diagram diagram)
    {
        List<DiagramEditor> views = AppContext.diagramView.getDiagramEditors();
        for (DiagramEditor view : views)
        {
            if (view.getDiagram() != diagram)
            {
                continue;
            }
            if (containsView((Editor) view))
            {
                return view;
            }
        }
        return null;
    }

    /**
     * A step of the editors' back and forward history, as EditorHistory's callers read it: the
     * editor shown then, and its model.
     */
    public static class Entry extends EditorHistory.HistoryEntry
    {
        public Entry(EditorTab editor, EObject model)
        {
            super(editor, model);
        }
    }

}
