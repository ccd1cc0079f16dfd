package app.menu.handlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JToolBar;

import app.ui.property.DiagramEditorFactory;
import app.ui.property.DiagramHolder;
import app.ui.property.ToolBarWidget;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.InputMode;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.widget.EditorWindow;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jmodel.DiagramPresentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jcontrol.mode.DefaultSelectionMode;
import net.dalvavo.jomt.jcontrol.mode.OverlayMapMode;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.ui.provider.IDiagramEditorFactory;
import net.dalvavo.ui.view.annotation.Editor;

/**
 * The base of the diagram editor factories. The editor kinds build their interaction modes on the
 * list it gives; the diagram editor factory makes their editors, with the editor's actions, and
 * gives the key map and default selection modes that follow them.
 */
@Editor(editorClass = DiagramEditor.class)
public class DiagramEditorFactoryBase extends DiagramEditorFactory implements IDiagramEditorFactory {

    /**
     * A new modifiable list for the modes of the view, empty at this level: the subclasses add
     * the modes of their editor kind.
     */
    protected List<Mode> createModes(final DiagramView comp, final boolean embedded) {
        return new ArrayList<>();
    }

    /**
     * The modes of a view of this editor kind. The flag reads as {@link #createModes}'s
     * {@code embedded}, as the editor kinds that add their modes here read it: false (an editor's
     * view) gives all of them, true only those of an embedded view.
     */
    protected List<Mode> getModes(final DiagramView view, final boolean isEditable) {
        List<Mode> modes = createModes(view, isEditable);
        // The diagram editor factory's modes come last: the key map of the editor's actions, then
        // the default selection mode, which takes the clicks and drags that no other mode took.
        modes.addAll(createModes(view.getDiagramEditor(), isEditable));
        return modes;
    }

    /**
     * The modes of an editable view, the default selection mode last, after the modes an editor
     * kind appends to {@link #getModes} too: it takes only the presses and drags no other mode took.
     * With the map shown over the editor (System Properties), the view gets the map and the map's
     * mode comes first.
     */
    private List<Mode> editableModes(final DiagramView view) {
        List<Mode> modes = getModes(view, false);
        modes.sort(Comparator.comparing(
                mode -> mode instanceof DefaultSelectionMode));
        if (isMapDisplayed(view.getDiagramEditor())) {
            // the map over the editor's corner, and first the mode that takes the presses on it
            view.getToolPanel(false);
            modes.add(0, new OverlayMapMode());
        }
        return modes;
    }

    /** The name of the mode tool bar of the diagram's editor; null for none. */
    protected String getToolbarId(final Diagram diagram) {
        return getModeToolbarId(diagram);
    }

    /** The name of the mode tool bar, as the mode sets of the editors name it; null for none. */
    protected String getModeToolbarId(final Diagram diagram) {
        return null;
    }

    /**
     * The settings key whose value is the line shape tool chosen for the diagram's kind; null for
     * the common default.
     */
    protected String getLineShapeSelectedKey(final Diagram diagram) {
        return getSelectedLineShapeId(diagram);
    }

    /** The line shape settings key, as the mode sets of the editors name it; null for the default. */
    protected String getSelectedLineShapeId(final Diagram diagram) {
        return null;
    }

    /**
     * A new editor of the project in the window; it gets the mode tool bar and the line shape
     * tool of this editor kind, and its mode controller gets the modes of an editable view.
     */
    @Override
    public DiagramEditor createDiagramEditor(final ProjectModel model, final EditorWindow window) {
        DiagramEditor editor = newDiagramEditor();
        editor.initialize(model, window);
        String toolbarId = getToolbarId(editor.getDiagram());
        JToolBar toolBar = toolbarId == null || editor.getToolBarManager() == null ? null
                : editor.getToolBarManager().findToolBar(toolbarId);
        if (toolBar != null) {
            editor.setToolPalette(new ToolBarWidget(toolBar));
        }
        editor.setDefaultTool(getLineShapeSelectedKey(editor.getDiagram()));
        List<Mode> modes = editableModes(editor.getDiagramView());
        editor.getModeController().setModes(modes.toArray(new Mode[modes.size()]));
        return editor;
    }

    /** A new editor of this editor kind, with its actions, as {@link #createEditor} shows it. */
    protected DiagramEditor newDiagramEditor() {
        return createEditor();
    }

    /**
     * A new view showing the holder's diagram through the holder's transform (when it has one),
     * its tool bar holding the mode tool bar of this editor kind; the input modes of this editor
     * kind get the input of its canvas.
     */
    @Override
    public DiagramView createEditor(final DiagramHolder holder, final WidgetContext context) {
        // The view is the one the diagram editor presents itself through, so it opens as the
        // editor's tab and its modes act on that editor.
        DiagramEditor editor = newDiagramEditor();
        SwingDiagramView view = (SwingDiagramView) editor.getDiagramView();
        // the editor's edit session is its view's, which the commands switch while they build
        editor.setSession(view.getEditorPane().getEditSession());
        if (holder != null) {
            // shown as the editor opens a diagram, the editor then hearing the preferences' changes
            editor.openDiagram(new DiagramPresentation(holder.getDiagram(), null), null);
            holder.setDiagramEditor(editor);
            String toolbarId = getToolbarId(holder.getDiagram());
            if (toolbarId != null) {
                view.getMenuItemFactory().fillPalettes(view.getToolBar(), toolbarId);
            }
            view.attachDiagram(holder.getDiagram(), null);
            if (holder.getViewTransform() != null) {
                view.getCamera().setScale(holder.getViewTransform().getScale());
                view.getCamera().moveTo(holder.getViewTransform().getOriginX(),
                        holder.getViewTransform().getOriginY());
            }
        }
        // the editor's actions follow its selection by the rules of its diagram's kind
        editor.registerListener();
        for (Mode mode : editableModes(view)) {
            // As the editor factory attaches its modes: each works on this editor and its view.
            if (mode instanceof net.dalvavo.jomt.jcontrol.mode.DiagramMode) {
                ((net.dalvavo.jomt.jcontrol.mode.DiagramMode) mode).attachView(editor);
            }
            if (mode instanceof InputMode) {
                view.getModeDispatcher().addMode((InputMode) mode);
            }
            if (mode instanceof java.awt.dnd.DropTargetListener) {
                // what is dropped on the canvas goes to the drop mode
                new java.awt.dnd.DropTarget(view.getComponent(), (java.awt.dnd.DropTargetListener) mode);
            }
        }
        return view;
    }
}
