package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ProjectView;

import org.eclipse.emf.ecore.EObject;

/**
 * What the commands started from the project view or from a diagram work on: the models selected
 * in the project view, the models selected in the diagram in front, and that diagram's editor.
 */
public final class FileTransferUtil {

    private FileTransferUtil() {
    }

    /** The models selected in the project view; empty while there is no project view. */
    public static Selection getActiveSelection() {
        ProjectView projectView = AppContext.EDITING == null ? null : AppContext.EDITING.getProjectView();
        return new Selection(projectView == null ? null : projectView.getSelectedModels());
    }

    /** The models selected in the diagram in front; empty while no diagram is open. */
    public static Selection getTransferable() {
        DiagramView editor = AppContext.EDITING == null ? null : AppContext.EDITING.getEditor();
        return new Selection(editor == null ? null : editor.getSelectedModels());
    }

    /** The diagram editor in front; it adapts to nothing while no diagram is open. */
    public static Editor getActiveEditor() {
        return new Editor(AppContext.EDITING == null ? null : AppContext.EDITING.getEditor());
    }

    /**
     * Selected models, in the order they were selected.
     */
    public static final class Selection {

        private final List<Object> items;

        Selection(Object[] models) {
            items = models == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(Arrays.asList(models)));
        }

        public List<Object> getItems() {
            return items;
        }

        /** The first selected model of the type, or null. */
        public <T> T getFirstOfType(Class<T> type) {
            for (Object item : items) {
                if (type.isInstance(item)) {
                    return type.cast(item);
                }
            }
            return null;
        }

        /** The first selected model object, or null. */
        public EObject getObject() {
            return getFirstOfType(EObject.class);
        }
    }

    /**
     * The diagram editor in front, seen as the diagram it shows or as itself.
     */
    public static final class Editor {

        private final DiagramView view;

        Editor(DiagramView view) {
            this.view = view;
        }

        /** The diagram shown when it is of the type, else the editor when it is, else null. */
        public <T> T adaptTo(Class<T> type) {
            if (view == null) {
                return null;
            }
            if (type.isInstance(view.getDiagram())) {
                return type.cast(view.getDiagram());
            }
            return type.isInstance(view) ? type.cast(view) : null;
        }
    }
}
