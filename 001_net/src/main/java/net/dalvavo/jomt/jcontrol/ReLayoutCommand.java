/*
 * Re-lays out the mind map in the current diagram view when the first selected element is a topic.
 * It expands that topic and everything under it, then runs MindMapLayouter over the whole diagram.
 * The useTransaction field decides whether this happens in its own model transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.MindMapLayouter;
import app.menu.handlers.ProjectHolder;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class ReLayoutCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            ProjectAccessor model = ProjectHolder.INSTANCE.getCurrentProject();
            ModelTransaction t = model.modelTransaction;

            DiagramView view = AppContext.EDITING.getCurrentDiagramView();
            DiagramElement[] elements = view.getSelectedElements();
            // An empty selection is a silent no-op.
            if (elements == null || elements.length == 0) {
                return;
            }
            // Only the first element is checked; if it is not a topic, nothing is done.
            if (elements[0] instanceof MMTopicShape) {
                // Copied once so that begin, end and abort all follow the same decision.
                boolean startTransaction = this.useTransaction;
                try {
                    if (startTransaction) {
                        t.beginTransaction();
                    }
                    MMDiagram diagram = (MMDiagram) view.getDiagram();
                    clearTopicFolding((MMTopicShape) elements[0]); //折り畳んでる場合、ルート以下を一旦折り畳み解除
                    MindMapLayouter generator = new MindMapLayouter(diagram);
                    generator.layout();
                    if (startTransaction) {
                        t.endTransaction();
                    }
                }
                catch (ModelException e) {
                    // Model errors are reported and the transaction aborted here, without
                    // rethrowing.
                    ErrorReporter.report(e);
                    if (startTransaction) {
                        t.abortTransaction();
                    }
                }
                catch (Exception e) {
                    // Other exceptions abort first and are then rethrown to the outer catch, which
                    // reports them.
                    if (startTransaction) {
                        t.abortTransaction();
                    }
                    throw e;
                }
            }
        }
        catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 折り畳んでる場合、ルート以下を一旦折り畳み解除
     */
    private void clearTopicFolding(MMTopicShape root) {
        root.setCollapsed(false);
        // Each topic returned by getAllChildren is expanded along with the root, so the layouter
        // works on the unfolded tree.
        List<MMTopicShape> allChild = (List) root.getAllChildren();
        for (MMTopicShape kid : allChild) {
            kid.setCollapsed(false);
        }
    }
}
