/*
 * Sets the path display mode of selected classifier and package presentations to pathLevel inside
 * one model transaction. Presentations come from setPresentations or, if none were set, from the
 * active diagram view's selection filtered to Presentation instances; other presentation kinds are
 * left unchanged. Subclasses choose the level with setPathLevel before delegating to execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class ShowPathCommand extends AbstractCommand {

    /**
     * Null until set or filled from the selection. Once filled it stays, so a second execute on
     * the same instance acts on the same presentations.
     */
    protected Presentation[] presentations = null;

    /**
     * Level handed to setPathMode; the subclasses here use 0, 1 and 2.
     */
    protected int pathLevel = 0;

    public ShowPathCommand() {
    }

    public void setPresentations(Presentation[] presentations) {
        this.presentations = presentations;
    }

    public void setPathLevel(int pathLevel) {
        this.pathLevel = pathLevel;
    }

    @Override
    public void execute() {
        var accessor = ProjectHolder.INSTANCE.getProjectAccessor();

        ModelTransaction transaction = accessor.transaction;
        try {

            if (presentations == null) {
                DiagramView view = AppContext.EDITING.getActiveDiagramView();
                if (view != null) {
                    presentations = Iterables.toArray(
                            Iterables.filter(Arrays.asList(view.getSelection()),
                                    Presentation.class),
                            Presentation.class);
                }
            }

            // No view, no selection or no Presentation in the selection ends the command before
            // any transaction starts.
            if (presentations == null || presentations.length == 0) {
                return;
            }

            // A ModelException is reported and the transaction aborted. Any other exception aborts
            // it and is rethrown to the outer catch, which reports it, so nothing escapes execute.
            try {
                transaction.beginTransaction();
                for (int i = 0; i < presentations.length; i++) {
                    if (presentations[i] instanceof ClassifierPresentation) {
                        ((ClassifierPresentation) presentations[i])
                                .setPathMode(pathLevel);
                    } else if (presentations[i] instanceof PackagePresentation) {
                        ((PackagePresentation) presentations[i])
                                .setPathMode(pathLevel);
                    }
                }
                transaction.endTransaction();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                transaction.abortTransaction();
            } catch (Exception ex) {
                transaction.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
