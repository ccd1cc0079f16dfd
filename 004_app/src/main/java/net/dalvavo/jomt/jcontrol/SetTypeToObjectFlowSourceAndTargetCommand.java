/*
 * Sets a type on both ends of an object flow in one step, by building one
 * SetTypeToTypedElementCommand for the source presentation and one for the target. prepare keeps
 * only the sub-commands that can execute. execute then runs them in order inside one project
 * transaction, which it commits only if every run reports a zero result.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.golf.control.ComposableCommand;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the type to both the source and target of the specified {@code ObjectFlowPresentation}
 * at the same time.
 */
public class SetTypeToObjectFlowSourceAndTargetCommand extends ComposableCommand {
    
    private static final Logger logger = LoggerFactory.getLogger(SetTypeToObjectFlowSourceAndTargetCommand.class);
    
    private ObjectFlowPresentation presentation;
    private Collection<?> candidates;
    
    private List<SetTypeToTypedElementCommand> commands;
    
    /**
     * As with setCandidates, the assert guards against a change after preparation only when
     * assertions are enabled.
     */
    public void setPresentation(ObjectFlowPresentation presentation) {
        assert(!this.prepared) : "command is already prepared.";
        this.presentation = presentation;
    }
    
    public void setCandidates(Collection<?> candidates) {
        assert(!this.prepared) : "command is already prepared.";
        this.candidates = candidates;
    }
    
    protected boolean prepare() {
        if (presentation == null || candidates == null) {
            return false;
        }
        
        // At most two sub-commands are kept, and setAutoExecute(false) is called on each before
        // canExecute is checked.
        this.commands = new ArrayList<>(2);
        SetTypeToTypedElementCommand command;
        
        command = new SetTypeToTypedElementCommand();
        command.setPresentation(this.presentation.getSourcePresentation());
        command.setCandidates(candidates);
        command.setAutoExecute(false);
        if (command.canExecute()) {
            this.commands.add(command);
        }
        
        command = new SetTypeToTypedElementCommand();
        command.setPresentation(this.presentation.getTargetPresentation());
        command.setCandidates(candidates);
        command.setAutoExecute(false);
        if (command.canExecute()) {
            this.commands.add(command);
        }
        
        // If one or both is applicable for the command, this command is
        // considered executable and the execution result will be filtered for
        // the result of the type-specific commands.
        return (!this.commands.isEmpty());
    }
    
    @Override
    public void execute() {
        if (!canExecute()) {
            return;
        }
        
        ModelEvent transaction = AppRegistry.current.getProjectContext().transaction;
        if (useTransaction) {
            transaction.beginTransaction();
        }
        try {
            for (SetTypeToTypedElementCommand command : this.commands) {
                if (command.canExecute()) {
                    // Each run's result overwrites this command's result. A sub-command that
                    // cannot execute at this point leaves the earlier result in place.
                    executeCommand(command);
                    setResult(command.getResult());
                }
                // The first nonzero result stops the loop: if the source fails, the target is not
                // attempted and the transaction is aborted.
                if (getResult() != 0) {
                    logger.error("Failed to execute command {}", command);
                    break; // interrupts the loop
                }
            }
            
            if (useTransaction) {
                if (getResult() == 0) {
                    transaction.commit();
                } else {
                    transaction.abortTransaction();
                }
            }
            
        } catch (Exception e) {
            // An exception from either sub-command marks the whole command failed with result 1.
            setResult(1);
            if (useTransaction) {
                transaction.abortTransaction();
            }
            logger.error("error has occurred.", e);
            ErrorLogger.logException(e);
        }
    }
}
