/*
 * Variant of the Enter command for Shift+Enter: it hands canvas command targets the SHIFT_ENTER
 * mode and creates features with the flag true where the parent passes false. Everything else,
 * including the shared debounce state and the label commit, is inherited unchanged.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.CommandTarget;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

public class DgmEditorPressedShiftEnterCommand extends DgmEditorPressedEnterCommand {

    @Override
    protected CommandTarget.CommandMode getCommandMode() {
        return CommandTarget.CommandMode.SHIFT_ENTER;
    }

    /**
     * Same branches as the parent's createFeatureFor, so a change to the kinds handled there must
     * be repeated here; only the second argument to setElement or setReference differs.
     */
    @Override
    protected void createFeatureFor(NamedElement element) {
        CreateFeatureCommand c;
        if (element instanceof Property && ((Property) element).getAssociation() == null) {
            c = newAttributeCommand();
            c.setElement((Property) element, true);
            postCommand(c);
        } else if (element instanceof Operation) {
            c = newMethodCommand();
            c.setElement((Operation) element, true);
            postCommand(c);
        } else if (element instanceof EnumerationLiteral) {
            CreateEnumerationLiteralCommand c2 = newEnumerationLiteralCommand();
            c2.setReference((EnumerationLiteral) element, true);
            postCommand(c2);
        } else if (element instanceof ClassifierTemplateParameter) {
            CreateTemplateParameterCommand c3 = new CreateTemplateParameterCommand();
            c3.setElement((ClassifierTemplateParameter) element, true);
            c3.setTargetClassifier((Classifier) ((ClassifierTemplateParameter) element).getSignature().getTemplate());
            postCommand(c3);
        }
    }
}
