package net.dalvavo.jmodel;

import app.ActiveEditor;
import app.ui.property.AppContext;

import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.jomt.jview.DiagramTab;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Finds the editor that is active in the main window: the diagram view being edited, with what
 * edits its labels in place.
 */
public final class EditorRegistry {
    private static final EditorRegistry INSTANCE = new EditorRegistry();

    private EditorRegistry() {
    }

    public static EditorRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The active editor of the main window's active diagram view; null when nothing is being
     * edited.
     */
    public ActiveEditor getActive() {
        if (AppContext.EDITING == null) {
            return null;
        }
        final DiagramView view = AppContext.EDITING.getActiveDiagramView();
        if (view == null) {
            return null;
        }
        DiagramTab tab = new DiagramTab() {
            @Override
            public Canvas getCanvas() {
                return new Canvas() {
                    @Override
                    public SelectionModel getSelection() {
                        return view.getSelectionHandler();
                    }
                };
            }

            @Override
            public EditingDomain getDomain() {
                return view.getDiagram() == null ? null
                        : AdapterFactoryEditingDomain.getEditingDomainFor(view.getDiagram());
            }
        };
        return new ActiveEditor(tab, view.getEditController());
    }
}
