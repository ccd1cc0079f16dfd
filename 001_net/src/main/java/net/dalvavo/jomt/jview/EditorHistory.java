package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * The back and forward history of the editors shown. Both lists keep the nearest step at their
 * end: the back list holds the entries oldest first, the forward list the entries left by going
 * back, the one to return to first at the end.
 */
public class EditorHistory {

    private final List<HistoryEntry> entries = new ArrayList<>();

    private final List<HistoryEntry> forward = new ArrayList<>();

    private boolean navigating;

    private boolean suspended;

    /**
     * The back list, oldest entry first; the live list. Its entries are all
     * NavigationHistory.Entry, so callers may read them as that.
     */
    @SuppressWarnings("unchecked")
    public <T extends HistoryEntry> List<T> getEntries() {
        return (List<T>) entries;
    }

    /** The forward list, the entry to return to first at the end; the live list. */
    @SuppressWarnings("unchecked")
    public <T extends HistoryEntry> List<T> getForwardEntries() {
        return (List<T>) forward;
    }

    /** While suspended, the editors left are not recorded (see pushEditor). */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** Adds the editor to the end of the back list, the forward list staying as it is. */
    public void record(EditorTab editor) {
        entries.add(newEntry(editor));
    }

    /** Takes the entry at the index out of the back list. */
    public void removeAt(int index) {
        entries.remove(index);
    }

    /** Adds the entry to the end of the back list. */
    public void addEntry(HistoryEntry entry) {
        entries.add(entry);
    }

    private static HistoryEntry newEntry(EditorTab editor) {
        return new NavigationHistory.Entry(editor,
                editor.getTarget() instanceof EObject ? (EObject) editor.getTarget() : null);
    }

    /** The back list as the elements the history menu shows. */
    public List<HistoryElement> getBackList() {
        return new ArrayList<HistoryElement>(entries);
    }

    /** The forward list as the elements the history menu shows. */
    public List<HistoryElement> getForwardList() {
        return new ArrayList<HistoryElement>(forward);
    }

    /**
     * Set while a back or forward step moves entries between the lists.
     */
    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    /**
     * Records the editor that is left, unless recording is suspended. During a back or forward
     * step it goes to the forward list; otherwise it goes to the back list and the forward list
     * is dropped, as any new navigation does.
     */
    public void pushEditor(EditorTab editor) {
        if (suspended) {
            return;
        }
        HistoryEntry entry = newEntry(editor);
        if (navigating) {
            forward.add(entry);
        } else {
            entries.add(entry);
            forward.clear();
        }
    }

    public void removeEntry(int index) {
        entries.remove(index);
    }

    public void pushForward(HistoryEntry entry) {
        forward.add(entry);
    }

    /**
     * What a history menu item shows: the model element of the step.
     */
    public static class HistoryElement {

        private final EObject element;

        public HistoryElement(EObject element) {
            this.element = element;
        }

        /** The model element of the step, or null when it has none. */
        public EObject getElement() {
            return element;
        }
    }

    /**
     * One step of the history: the editor shown then, and its model.
     */
    public static class HistoryEntry extends HistoryElement {

        private final EditorTab editor;

        public HistoryEntry(EditorTab editor, EObject model) {
            super(model);
            this.editor = editor;
        }

        /** The editor of the step, or null when only the model is known. */
        public EditorTab getEditor() {
            return editor;
        }

        public EObject getModel() {
            return getElement();
        }
    }
}
