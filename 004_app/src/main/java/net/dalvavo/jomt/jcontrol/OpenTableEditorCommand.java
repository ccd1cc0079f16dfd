/*
 * Opens a table editor for a diagram, or activates the one already open for it. The diagram comes
 * from setDiagram, setModel or setParameter; if none was set, execute takes the first diagram in
 * the diagram view's selection. execute needs an open model and an EMF editing domain for that
 * diagram. It then cancels in-place editing in the current diagram editor and records the current
 * editor in the history. Unless the multi-editor setting is on, a table editor already showing the
 * same diagram is activated and nothing new is built. Otherwise the editor is created through an
 * adapter factory, added and activated.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.DiagramHolder;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.ui.provider.ITableEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command which opens the table editor of the diagram.
 */
public class OpenTableEditorCommand extends AbstractEditorOpenCommand {

    private static final Logger logger = LoggerFactory.getLogger(OpenTableEditorCommand.class);
    
    /**
     * Kept across runs: once it is set, later executions reuse it instead of reading the selection
     * again.
     */
    private Diagram diagram; 

    /**
     * Opens the table editor of the diagram, or activates an already open one.
     */
    @Override
    public void execute() {
        if (AppRegistry.instance.getCurrentProject().model == null) {
            return;
        }

        if (diagram == null) {
            // Only the first selected Diagram counts, and it is stored in the field, so it sticks
            // for later executions of this command.
            Diagram d = AppContext.diagramView.getSelection().getFirst(Diagram.class);
            if (d == null) {
                return;
            } else {
                diagram = d;
            }
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(diagram);
        // diagram is already non-null at this point, so this branch is taken when EMF finds no
        // editing domain for it; the failure is reported rather than thrown.
        if (diagram == null || domain == null) {
            ErrorLogger.handleException(new IllegalStateException("Failed to open table editor: " + diagram));
            return;
        }
        DiagramEditor dE = AppContext.diagramView.getCurrentDiagramEditor();
        if (dE != null) {
            // The pending edit in the diagram editor is cancelled, not committed, before focus
            // moves to another editor.
            dE.getWidget().cancelEditing();
        }

        AppContext.diagramView.prepareEditorOpen();
        // The current editor goes into the history before the switch, even when an already open
        // table editor is then reused.
        AppContext.diagramView.getEditorHistory().add(AppContext.diagramView.getCurrentEditor());
        if (!AppSettings.instance.getBoolean("basic.allow_multi_editor")) {
            List<Editor> editors = AppContext.diagramView.getEditors();
            if (editors != null) {
                for (Editor editor : Iterables.filter(editors, TableEditor.class)) {
                    // This compares identity, so only the very same Diagram instance counts as
                    // already open.
                    if (((TableEditor) editor).getDiagram() == diagram) {
                        AppContext.diagramView.activateEditor(editor);
                        AppContext.diagramView.endWait();
                        return;
                    }
                }
            }
        }

        TableEditor tableEditor = createTableEditor(AppContext.diagramView.getMainFrame().getCommonMenuWidget());
        if (!DiagramHolder.instance.isReady()) {
            tableEditor.prepare();
        }
        AppContext.diagramView.addEditor(tableEditor);

        // The editor is told it is activated before the view activates it.
        tableEditor.activated();
        AppContext.diagramView.activateEditor(tableEditor);
        AppContext.diagramView.endWait();
    }

    /**
     * Creates the table editor of the diagram and makes it visible.
     */
    protected TableEditor createTableEditor(Widget commonMenuWidget) {
        // The factory is found by adapting the diagram, so the editor built depends on the adapter
        // registered for that diagram.
        ITableEditorFactory factory = Adapters.adapt(diagram, ITableEditorFactory.class);
        TableEditor tableEditorPanel = factory.createTableEditor(diagram, commonMenuWidget);
        tableEditorPanel.setVisible(true);
        return tableEditorPanel;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setParameter(String param) {
        EditingDomain domain = ProjectAccess.getEditingDomain();
        if (domain != null) {
            try {
                // param is read as an EMF URI and resolved with load-on-demand, which can load the
                // resource. Any failure is only logged, and an object that is not a Diagram is
                // ignored, so the earlier diagram stays in place.
                URI uri = URI.createURI(param);
                EObject object = domain.getResourceSet().getEObject(uri, true);
                if (object instanceof Diagram) {
                    setDiagram((Diagram) object);
                }
            } catch (Exception e) {
                logger.warn("Cannot open table editor", e);
            }
        }
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Values that are not a Diagram are ignored and leave the current diagram unchanged.
     */
    public void setModel(Object model) {
        if (model instanceof Diagram) {
            setDiagram((Diagram) model);
        }
    }
}
