package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * The back and forward history of the editors shown, as the history menus and the back and forward
 * commands use it. Both lists keep the nearest step at their end: the back list holds the entries
 * oldest first, the forward list the entries left by going back, the one to return to first at the
 * end. NavigationHistory, which records the editors the view manager switches between, is the
 * history.
 */
public abstract class EditorHistory {

    private final Forward forward = new Forward();

    /**
     * The back list, oldest entry first; the live list. Its entries are all
     * NavigationHistory.Entry, so callers may read them as that.
     */
    public abstract <T extends HistoryEntry> List<T> getEntries();

    /** The forward list, the entry to return to first at the end; the live list. */
    public abstract <T extends HistoryEntry> List<T> getForwardEntries();

    /** While suspended, the editors left are not recorded (see pushEditor). */
    public abstract void setSuspended(boolean suspended);

    /** Adds the editor to the end of the back list, the forward list staying as it is. */
    public abstract void record(EditorTab editor);

    /**
     * Set while a back or forward step moves entries between the lists; the editors switched to
     * meanwhile are not recorded.
     */
    public abstract void setNavigating(boolean navigating);

    /**
     * Records the editor that is left, unless recording is suspended. During a back or forward
     * step it goes to the forward list; otherwise it goes to the back list and the forward list
     * is dropped, as any new navigation does.
     */
    public abstract void pushEditor(EditorTab editor);

    /** Adds the entry to the end of the back list. */
    public abstract void addEntry(HistoryEntry entry);

    /** Adds the entry to the end of the forward list. */
    public abstract void pushForward(HistoryEntry entry);

    /** Takes the entry at the index out of the back list. */
    public abstract void removeEntry(int index);

    /** Takes the entry at the index out of the forward list. */
    public abstract void removeForwardEntry(int index);

    /** The history as the forward steps walk it; made once with the history. */
    public Forward forwardSide() {
        return forward;
    }

    /**
     * The history as the forward steps walk it: its entries, and the entry removeAt takes out, are
     * those of the forward list; what is recorded or added goes to the back list, and the history
     * menus read both lists as they are.
     */
    public class Forward {

        public <T extends HistoryEntry> List<T> getEntries() {
            return getForwardEntries();
        }

        public void removeAt(int index) {
            removeForwardEntry(index);
        }

        public void setSuspended(boolean suspended) {
            EditorHistory.this.setSuspended(suspended);
        }

        public void record(EditorTab editor) {
            EditorHistory.this.record(editor);
        }

        public void addEntry(HistoryEntry entry) {
            EditorHistory.this.addEntry(entry);
        }

        /** The back list as the elements the history menu shows. */
        public List<HistoryElement> getBackList() {
            return new ArrayList<HistoryElement>(EditorHistory.this.getEntries());
        }

        /** The forward list as the elements the history menu shows. */
        public List<HistoryElement> getForwardList() {
            return new ArrayList<HistoryElement>(getForwardEntries());
        }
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
