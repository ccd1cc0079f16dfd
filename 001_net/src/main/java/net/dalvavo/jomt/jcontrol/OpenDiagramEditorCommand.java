package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ViewTransform;
import app.ui.property.AppContext;
import app.ui.property.DiagramHolder;

import java.util.Iterator;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.widget.WidgetContext;
import app.DiagramContext;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.DiagramTarget;
import net.dalvavo.jmodel.EditorInput;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

import org.eclipse.core.runtime.Adapters;

/**
 * Opens the editor of a diagram. A diagram already open in an editor is only brought to the
 * front; otherwise a new editor is made by the diagram's editor factory and opened. The diagram
 * is the one set last, given directly or by the context, input, options or target holding it.
 */
public class OpenDiagramEditorCommand extends Command2 {

    private Diagram diagram;

    public void setModel(Diagram diagram) {
        this.diagram = diagram;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    public void setContext(DiagramContext context) {
        this.diagram = context == null ? null : context.getDiagram();
    }

    public void setDiagramContext(DiagramContext context) {
        setContext(context);
    }

    public void setInput(EditorInput input) {
        this.diagram = input == null ? null : input.getDiagram();
    }

    public void setOptions(DiagramOpenOptions options) {
        this.diagram = options == null ? null : options.getDiagram();
    }

    public void setSource(DiagramTarget source) {
        this.diagram = source == null ? null : source.getDiagram();
    }

    /**
     * The diagram the URI names in the open project, as an "OpenDiagramEditor%uri" item gives it.
     */
    @Override
    public void setUri(String uri) {
        org.eclipse.emf.edit.domain.EditingDomain domain = net.dalvavo.jmodel.ProjectAccess.getEditingDomain();
        Object found = domain == null ? null
                : domain.getResourceSet().getEObject(org.eclipse.emf.common.util.URI.createURI(uri), false);
        this.diagram = found instanceof Diagram ? (Diagram) found : null;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    /**
     * The diagram to open when none was given: the one of the selected diagram presentation (the
     * nested diagram of a selected element, for example); none for this command.
     */
    protected net.dalvavo.jmodel.DiagramPresentation getSelectedDiagramPresentation() {
        return null;
    }

    @Override
    public void execute() {
        if (diagram == null) {
            net.dalvavo.jmodel.DiagramPresentation selected = getSelectedDiagramPresentation();
            diagram = selected == null ? null : selected.getDiagram();
        }
        if (diagram == null || AppContext.diagramView == null) {
            return;
        }
        // The editor in front, which the view manager records in the history as it switches.
        EditorTab active = AppContext.EDITING.getActiveEditor();
        Iterator<DiagramEditor> open = AppContext.diagramView.getEditorsForDiagram(diagram);
        if (open.hasNext()) {
            AppContext.diagramView.focusEditor((Editor) open.next());
            return;
        }
        IDiagramEditorFactory factory = Adapters.adapt(diagram, IDiagramEditorFactory.class);
        if (factory == null) {
            return;
        }
        // The first editor opens with no editor in front, and so with no context to share.
        WidgetContext context = active == null ? null : active.getWidgetContext();
        DiagramView editor = factory.createEditor(new DiagramHolder(diagram, new ViewTransform()), context);
        Editor opened = editor instanceof Editor ? (Editor) editor : editor == null ? null : editor.getDiagramEditor();
        if (opened != null) {
            AppContext.diagramView.openEditor(opened);
            AppContext.diagramView.activateEditor(opened);
        }
    }
}
