/*
 * Deletes selected mind-map topic shapes, first running an MMChangeTopicLevelCommand on each
 * topic's children on the topic's own side. All selected elements are then removed with a
 * DeleteFromDgmCommand. The diagram and elements come from the setters or, when unset, from the
 * active diagram view. Both sub-commands run without their own transaction inside this command's
 * one, and the commit runs with the diagram options mode temporarily set to 2 and then restored.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.DiagramOptions;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class DeleteTopicItselfCommand extends AbstractCommand {

    private MMDiagram diagram;
    private DiagramElement[] elements;
    /**
     * False lets a caller that already holds a transaction run this as a sub-command; begin,
     * commit and abort are then skipped.
     */
    private boolean useTransaction = true;
    
    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.current.getProject().transaction;
        try {
            DiagramView diagramView = AppContext.EDITING.getActiveDiagramView();
            // The diagram is taken from the view only when it is an MMDiagram; otherwise it stays
            // null and execute returns.
            if(diagram == null && diagramView != null) {
                if (diagramView.getDiagram() instanceof MMDiagram) {
                    diagram = (MMDiagram) diagramView.getDiagram();
                }
            }
            if(elements == null && diagramView != null) {
                elements = diagramView.getSelectedElements();
            }
            if(diagram == null || elements == null) {
                return;
            }
            if(useTransaction) {
                transaction.beginTransaction();
            }
            // Runs before deleteElements, while each topic and its children are still on the
            // diagram.
            for(DiagramElement element : elements) {
                if(element instanceof MMTopicShape) {
                    MMTopicShape topic = (MMTopicShape) element;
                    changeTopicLevel(topic);
                }
            }
            deleteElements(elements);
            if(useTransaction) {
                DiagramOptions options = AppContext.EDITING.getViewState().getDiagramOptions();
                int currentMode = options.getMode();
                // The finally restores the previous mode even if commit throws.
                options.setMode(2);
                try {
                    transaction.commit();
                } finally {
                    options.setMode(currentMode);
                }
            }
        } catch (ModelException modelException) {
            ErrorReporter.reportError(modelException);
            if(useTransaction) {
                transaction.abortTransaction();
            }
        } catch (Exception e) {
            if(useTransaction) {
                transaction.abortTransaction();
            }
            ErrorReporter.reportError(e);
        }
    }
    private void changeTopicLevel(MMTopicShape topic) {
        MMChangeTopicLevelCommand command = new MMChangeTopicLevelCommand();
        // A LEFT topic passes LEFT; any other orientation passes RIGHT.
        if(topic.getOrientation().equals(MMOrientationKind.LEFT)) {
            command.setOption("LEFT");
        } else {
            command.setOption("RIGHT");
        }
        command.setDiagram(diagram);
        command.setUseTransaction(false);
        command.setElements(topic.getChildren().toArray(new DiagramElement[0]));
        runSubCommand(command);
    }
    private void deleteElements(DiagramElement[] elements) {
        DeleteFromDgmCommand command = new DeleteFromDgmCommand();
        // Passes LEFT whatever the orientation of the elements being deleted.
        command.setOption("LEFT");
        command.setUseTransaction(false);
        command.setDiagram(diagram);
        command.setDiagramElements(elements);
        runSubCommand(command);
    }
    public void setDiagram(MMDiagram diagram) {
        this.diagram = diagram;
    }
    public void setElements(DiagramElement[] elements) {
        this.elements = elements;
    }
    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction  = useTransaction;
    }
}
