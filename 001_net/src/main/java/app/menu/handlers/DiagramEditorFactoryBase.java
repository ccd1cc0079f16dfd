package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import app.ui.property.DiagramHolder;
import net.dalvavo.golf.control.InputMode;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.widget.EditorWindow;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

/**
 * The base of the diagram editor factories. The editor kinds build their interaction modes on the
 * list it gives.
 */
public class DiagramEditorFactoryBase implements IDiagramEditorFactory {

    /**
     * A new modifiable list for the modes of the view, empty at this level: the subclasses add
     * the modes of their editor kind.
     */
    protected List<Mode> createModes(final DiagramView comp, final boolean embedded) {
        return new ArrayList<>();
    }

    /**
     * A new editor of the project in the window; its mode controller gets the full modes of this
     * editor kind.
     */
    @Override
    public DiagramEditor createDiagramEditor(final ProjectModel model, final EditorWindow window) {
        DiagramEditor editor = new DiagramEditor();
        editor.initialize(model, window);
        List<Mode> modes = createModes(editor.getDiagramView(), false);
        editor.getModeController().setModes(modes.toArray(new Mode[modes.size()]));
        return editor;
    }

    /**
     * A new view showing the holder's diagram through the holder's transform (when it has one);
     * the input modes of this editor kind get the input of its canvas.
     */
    @Override
    public DiagramView createEditor(final DiagramHolder holder, final WidgetContext context) {
        SwingDiagramView view = new SwingDiagramView();
        if (holder != null) {
            view.attachDiagram(holder.getDiagram(), null);
            if (holder.getViewTransform() != null) {
                view.getCamera().setScale(holder.getViewTransform().getScale());
                view.getCamera().moveTo(holder.getViewTransform().getOriginX(),
                        holder.getViewTransform().getOriginY());
            }
        }
        for (Mode mode : createModes(view, false)) {
            if (mode instanceof InputMode) {
                view.getModeDispatcher().addMode((InputMode) mode);
            }
        }
        return view;
    }
}
