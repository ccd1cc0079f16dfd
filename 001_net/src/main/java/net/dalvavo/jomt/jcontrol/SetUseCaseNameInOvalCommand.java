/*
 * Puts the names of use-case presentations inside or outside their ovals in one model transaction.
 * Targets come from setPresentations, or from the diagram view's selected elements when none were
 * given. setVisibleValue switches execute from toggling each use case to forcing one value. A
 * ModelException is reported and rolls back; other exceptions roll back and are reported by the
 * outer catch.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class SetUseCaseNameInOvalCommand extends AbstractCommand {

    /**
     * Null means the targets are read from the diagram view's selection when execute runs.
     */
    protected Presentation[] presentations = null;
    protected boolean visibleValue = true;
    /**
     * Set only by setVisibleValue; while it is false, execute toggles each use case instead of
     * forcing visibleValue.
     */
    protected boolean visibilityOverridden = false;

    public void setPresentations(Presentation[] presentations) {
        this.presentations = presentations;
    }

    public void setVisibleValue(boolean visible) {
        this.visibleValue = visible;
        this.visibilityOverridden = true;
    }

    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.INSTANCE.getContext().transaction;

        try {
            if (presentations == null) {
                DiagramView dgmView = AppContext.EDITING.getDiagramView();
                if (dgmView != null) {
                    Iterable<Presentation> selected = Iterables.filter(
                        Arrays.asList(dgmView.getSelectedElements()), Presentation.class);
                    // The filtered selection is stored in the field, so a second execute on the
                    // same instance reuses it instead of rereading the selection.
                    presentations = Iterables.toArray(selected, Presentation.class);
                }
            }
            // An empty selection, or no diagram view, ends here without opening a transaction.
            if (presentations == null || presentations.length == 0) {
                return;
            }
            try {
                transaction.beginTransaction();
                for (int i = 0; i < presentations.length; i++) {
                    // Presentations that are not use cases are skipped without error, so a mixed
                    // selection still commits.
                    if (presentations[i] instanceof UseCasePresentation) {
                        UseCasePresentation up = (UseCasePresentation) presentations[i];
                        boolean isNameInOval = up.isNameInOval();
                        // With a forced value only differing use cases are written; e.g.
                        // visibleValue=false leaves names already outside untouched. Without one,
                        // each use case is inverted on its own.
                        if (visibilityOverridden) {
                            if (isNameInOval != visibleValue) {
                                up.setNameInOval(visibleValue);
                            }
                        } else {
                            up.setNameInOval(!isNameInOval);
                        }
                    }
                }
                transaction.commit();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                transaction.abortTransaction();
            } catch (Exception e) {
                transaction.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
