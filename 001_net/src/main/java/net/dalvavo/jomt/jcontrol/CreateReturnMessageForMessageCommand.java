/*
 * Adds a reply to a sequence message, either one set by the caller or the first message selected
 * in the current diagram. It checks that the message can take a reply, then runs a return-message
 * command whose source and target are the message's ends swapped and whose presentation is new.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Creates a return message for a message
 *
 */
public class CreateReturnMessageForMessageCommand extends AbstractCommand {
    
    private SequenceMessagePresentation messagePresentation;
    
    @Override
    public void execute() {
        // A message set through setMessagePresentation takes precedence over the editor selection.
        if (messagePresentation == null) {
            messagePresentation = findSelectedMessage();
        }
        // Nothing is created when no message is found.
        if (!isCreatable(messagePresentation)) {
            return;
        }
        CreateReturnMessageCommand command = new CreateReturnMessageCommand();
        // Ends are reversed: the reply starts at the original message's target end and ends at its
        // source end.
        command.setSourcePresentation(messagePresentation.getTargetEnd());
        command.setTargetPresentation(messagePresentation.getSourceEnd());
        command.setMessagePresentation(JmodelFactory.INSTANCE.createSequenceMessagePresentation());
        command.setDiagram(messagePresentation.getDiagram());
        executeCommand(command);
    }
    
    private SequenceMessagePresentation findSelectedMessage() {
        DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
        if (diagramView != null) {
            for (DiagramElement de : diagramView.getSelectedElements()) {
                if (de instanceof SequenceMessagePresentation) {
                    return (SequenceMessagePresentation)de;
                }
            }
        }
        return null;
    }
    
    private boolean isCreatable(SequenceMessagePresentation messagePresentation) {
        // Replies themselves, messages that already have a reply, asynchronous and create
        // messages, and messages missing either end cannot get a reply.
        if (messagePresentation == null || 
                messagePresentation.isReply() ||
                messagePresentation.getReplyPresentation() != null ||
                messagePresentation.isAsync() ||
                messagePresentation.isCreateMessage() ||
                messagePresentation.getSourceEnd() == null ||
                messagePresentation.getTargetEnd() == null) {
            return false;
        }

        return true;
    }
    
    public void setMessagePresentation(SequenceMessagePresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

}
