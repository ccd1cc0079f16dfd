/*
 * Removes the image from each selected mind-map topic that has one. Each removal is an EMF
 * RemoveCommand on the topic's image feature, run through CommandRunner. All removals share one
 * model transaction, opened at the first topic that has an image, so a selection without images
 * opens none.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.RemoveCommand;

public class RemoveMMImageCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            ProjectAccessor model = ProjectHolder.INSTANCE.getCurrentProject();
            ModelTransaction t = model.modelTransaction;

            DiagramView view = AppContext.EDITING.getCurrentDiagramView();
            Object[] selected = view.getSelectedModels();
            // An empty selection is a no-op.
            if (selected == null || selected.length == 0) {
                return;
            }
            // Tracks whether the lazy transaction was opened, so it is ended only if it was begun.
            boolean startTrans = false;
            try {
                for (int i = 0; i < selected.length; i++) {
                    // Each selected model is passed through DiagramElements.resolve; results that
                    // are not an MMTopicShape are skipped.
                    Object obj = DiagramElements.resolve(selected[i]);
                    if (obj instanceof MMTopicShape) {
                        MMTopicShape topic = (MMTopicShape) obj;
                        if (topic.getImage() != null) {
                            if (!startTrans) {
                                startTrans = true;
                                t.beginTransaction();
                            }
                            // Built against the transaction's editing domain, with the topic as
                            // owner, the image feature, and the current image as the value to
                            // remove.
                            Command removeRef = RemoveCommand.create(t.getDomain(), topic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE,
                                    topic.getImage());
                            CommandRunner.execute(removeRef);
                        }
                    }
                }
                if (startTrans) {
                    t.endTransaction();
                }
            }
            catch (ModelException e) {
                // Model errors are reported and the transaction aborted, without rethrowing.
                ErrorReporter.report(e);
                t.abortTransaction();
            }
            catch (Exception e) {
                // Other exceptions are rethrown after the abort, so the outer catch reports them.
                t.abortTransaction();
                throw e;
            }
        }
        catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
