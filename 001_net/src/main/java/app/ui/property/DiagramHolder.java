package app.ui.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.menu.handlers.ViewTransform;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ModelHolder;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.EditorArrangement;
import net.dalvavo.jomt.jview.EditorEvents;

/**
 * A diagram together with how it is shown (its view transform) and the editor that shows it.
 * <p>
 * The class also keeps the program-wide state of the diagram editors: the switches below, the
 * editor of the current diagram, the open editors, and the notices about editor windows, which go
 * out as changes of the observable project state (AppRegistry.projectModel).
 */
public class DiagramHolder implements ModelHolder {

    /** The program runs without a user: no dialogs are shown. System property "app.batch". */
    public static boolean batchMode = Boolean.getBoolean("app.batch");

    /** Diagnostic messages are written (system property "app.verbose"). */
    public static boolean verbose = Boolean.getBoolean("app.verbose");

    /** While true, the views do not react to changes of the project state. */
    public static boolean listenersDisabled = false;

    /** While true, model changes are not passed on to the editors. */
    public static boolean suppressEvents = false;

    /** Whether template bindings may be created for types that are not bound yet. */
    public static boolean enabled = true;

    /** The project is locked by another user. */
    public static boolean locked = false;

    /** The holder of the diagram being edited, or null. */
    public static DiagramHolder current;

    /** The holder that stands for "no diagram yet": it is ready once an editor is set on it. */
    public static final DiagramHolder instance = new DiagramHolder(null, null);

    /** Where the editors of the diagrams are kept. */
    public static final EditorRegistry editorRegistry = new EditorRegistry();

    /** Notices about the arrangement of the editor windows. */
    public static final EditorLayout editorLayout = new EditorLayout();

    /** Notices about editor windows. */
    public static final EventBus eventBus = new EventBus();

    /** The observable state the actions follow. */
    public static final AppRegistry.ProjectState actionState = AppRegistry.projectModel;

    private final Diagram diagram;

    private final ViewTransform viewTransform;

    private DiagramEditor diagramEditor;

    public DiagramHolder(Diagram diagram, ViewTransform viewTransform) {
        this.diagram = diagram;
        this.viewTransform = viewTransform;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public ViewTransform getViewTransform() {
        return viewTransform;
    }

    public DiagramEditor getDiagramEditor() {
        return diagramEditor;
    }

    public void setDiagramEditor(DiagramEditor diagramEditor) {
        this.diagramEditor = diagramEditor;
    }

    /** Draws the diagram again in the editor that shows it. */
    public void refresh() {
        if (diagramEditor != null) {
            diagramEditor.refreshView();
        }
    }

    /** True once an editor shows the diagram. */
    public boolean isReady() {
        return diagramEditor != null;
    }

    /** The open editors, in the order they were opened. */
    public static final class EditorRegistry {

        private final List<Object> editors = new ArrayList<Object>();

        private EditorRegistry() {
        }

        public synchronized void register(Object editor) {
            if (editor != null && !editors.contains(editor)) {
                editors.add(editor);
            }
        }

        public synchronized void unregister(Object editor) {
            editors.remove(editor);
        }

        public synchronized List<Object> getEditors() {
            return Collections.unmodifiableList(new ArrayList<Object>(editors));
        }
    }

    /** Reports new arrangements of the editor windows as the "editorArrangement" state. */
    public static final class EditorLayout {

        private EditorLayout() {
        }

        public void notifyArranged(EditorArrangement.Type type, List<?> editors) {
            actionState.fireChange("editorArrangement", null, type);
        }
    }

    /** Reports events about editor windows as the "editorEvent" state. */
    public static final class EventBus {

        private EventBus() {
        }

        public void fire(EditorEvents.Kind kind, List<?> editors) {
            actionState.fireChange("editorEvent", null, kind);
        }
    }
}
