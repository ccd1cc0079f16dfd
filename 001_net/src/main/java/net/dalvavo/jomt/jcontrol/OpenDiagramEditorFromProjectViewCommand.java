/*
 * Opens the diagram selected in either the search tab or the diagram tab of the editing project
 * context, with the tab picked by the parameter string. Table views go to a table editor; other
 * diagrams go to a diagram editor with a new view transform. Failures are reported, not thrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ViewTransform;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.DiagramTarget;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.TableView;

public class OpenDiagramEditorFromProjectViewCommand extends AbstractCommand {

    private static final String SEARCH_KIND = "search";

    private static final String DIAGRAM_KIND = "diagram";

    private String kind;

    /**
     * Must be called before execute; "search" or "diagram" picks the tab, and any other value,
     * including none, makes execute do nothing.
     */
    @Override
    public void setParameter(String kind) {
        this.kind = kind;
    }

    @Override
    public void execute() {
        try {
            Object obj = resolveSelection();
            // Also covers a null result and a selected object that is not a diagram.
            if (!(obj instanceof Diagram)) {
                return;
            }
            Diagram diagram = (Diagram)obj;
            if (diagram instanceof TableView) {
                OpenTableEditorCommand cmd = new OpenTableEditorCommand();
                cmd.setDiagram(diagram);
                this.runCommand(cmd);
            } else {
                ViewTransform trans = new ViewTransform();
                DiagramTarget adaptor = new DiagramTarget(diagram, trans);
                OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
                cmd.setSource(adaptor);
                this.runCommand(cmd);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * equals is called on the constants, so a null kind simply yields null.
     */
    private Object resolveSelection() {
        Object obj = null;
        if (SEARCH_KIND.equals(kind)) {
            obj = AppContext.EDITING.getProjectContext().getSearchTab().getSelectedObject();
        } else if (DIAGRAM_KIND.equals(kind)) {
            obj = AppContext.EDITING.getProjectContext().getDiagramTab().getSelectedDiagram();
        }
        return obj;
    }
}
