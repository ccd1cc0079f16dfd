/*
 * The text is written to whatever structural feature named "text" the presentation's EClass has.
 * isExecuted tells the caller whether this run changed anything.
 */
package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.TextPresentation;

/**
 * Changes the text of a text presentation that shows no model element, as an undoable command of
 * its editing domain.
 */
public class ModifyTextCommand extends Command2 {

    private static final String TEXT_FEATURE = "text";

    private String text;
    private TextPresentation presentation;
    private boolean executed;

    public void setText(String text) {
        this.text = text;
    }

    public void setPresentation(TextPresentation presentation) {
        this.presentation = presentation;
    }

    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void execute() {
        // Reset first so that isExecuted describes only this run, even when it returns early.
        executed = false;
        if (!(presentation instanceof EObject) || text == null) {
            return;
        }
        EObject target = (EObject) presentation;
        // If there is no such feature, nothing is set and executed stays false.
        EStructuralFeature feature = target.eClass().getEStructuralFeature(TEXT_FEATURE);
        if (feature == null) {
            return;
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(target);
        // Without an editing domain the value is set directly and cannot be undone.
        if (domain == null) {
            target.eSet(feature, text);
            executed = true;
            return;
        }
        Command command = SetCommand.create(domain, target, feature, text);
        // A set command that cannot execute leaves the text unchanged and executed false.
        if (command.canExecute()) {
            domain.getCommandStack().execute(command);
            executed = true;
        }
    }
}
