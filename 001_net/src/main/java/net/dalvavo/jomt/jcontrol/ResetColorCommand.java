/*
 * Clears the fill color of diagram elements, taken from setElements or, if none were given, from
 * the current selection of the active diagram view. Elements accepted by isResettable first get an
 * EMF command that unsets their fill-color style. Then rectangle presentations and
 * MMDiagramElement instances are reset through StyleUtil. Both steps share one project transaction
 * when useTransaction is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.StyleCommandFactory;
import app.menu.handlers.ShapeFeature;
import app.menu.handlers.CommandRunner;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.DiagramUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;

public class ResetColorCommand extends AbstractCommand {

    /**
     * Null until setElements is called; otherwise execute fills it from the selection and keeps it
     * for later runs.
     */
    private DiagramElement[] elements;

    public void setElements(Presentation[] targets) {
        // Stores the given array itself, not a copy.
        this.elements = targets;
    }

    @Override
    public void execute() {
        ModelTransaction context = ProjectHolder.current.getProjectContext().transaction;

        try {
            if (elements == null) {
                if (AppContext.EDITING != null) {
                    DiagramView view = AppContext.EDITING.getCurrentDiagramView();
                    // A missing or empty diagram leaves elements null, and the check below ends
                    // the command.
                    if (view != null && !DiagramUtil.isNullOrEmpty(view.getDiagram())) {
                        elements = view.getSelectedElements();
                    }
                }
            }

            if (elements == null || elements.length == 0) {
                return;
            }

            // The command is built before the transaction opens; when no element qualified, the
            // empty compound command reports canExecute false and is skipped.
            Command command = buildCommand(elements);
            try {
                if (useTransaction) {
                    context.beginTransaction();
                }
                if (command.canExecute()) {
                    CommandRunner.execute(command);
                }
                // MMDiagramElement is reset here rather than by the unset command, because
                // isResettable rejects it.
                for (DiagramElement element : elements) {
                    if (element instanceof RectPresentation) {
                        RectPresentation pres = (RectPresentation) element;
                        pres.resetFillColor();
                        StyleUtil.resetFill(pres, true);
                    } else if (element instanceof MMDiagramElement) {
                        StyleUtil.resetProperty(element, "fill.color");
                    }
                }
                if (useTransaction) {
                    context.commitTransaction();
                }
            } catch (ModelException e) {
                ErrorReporter.report(e);
                if (useTransaction) {
                    context.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    context.abortTransaction();
                }
                throw e;
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Only commands that can execute are appended, and unwrap returns the single command itself
     * when exactly one was added.
     */
    private Command buildCommand(DiagramElement[] elements) {
        CompoundCommand command = new CompoundCommand();
        Iterable<DiagramElement> elementsToReset = Iterables.filter(Arrays.asList(elements), given -> isResettable(given));
        for (DiagramElement element : elementsToReset) {
            command.appendIfCanExecute(StyleCommandFactory.create(AdapterFactoryEditingDomain.getEditingDomainFor(element), null, element,
                    ShapeFeature.Features.FILL_COLOR, SetCommand.UNSET_VALUE));
        }
        return command.unwrap();
    }

    /**
     * GraphicalShape is checked first, so a shape that is also an MMDiagramElement is still
     * accepted. The last test uses the notation DiagramElement type, not the dd.di type used in
     * the parameter.
     */
    private boolean isResettable(DiagramElement element) {
        if (element instanceof GraphicalShape) {
            return true;
        }
        if (element instanceof MMDiagramElement) {
            return false;
        }
        if (element instanceof net.dalvavo.notation.DiagramElement) {
            return true;
        }
        return false;
    }
}
