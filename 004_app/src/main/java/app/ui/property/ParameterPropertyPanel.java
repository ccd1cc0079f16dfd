/*
 * Object node panel for activity parameter nodes. After the inherited basic rows, it adds effect,
 * exception and stream rows that edit the node's underlying UML Parameter.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.UMLPackage;

public class ParameterPropertyPanel extends ObjectNodePanel {

    private static final long serialVersionUID = 566081462537812496L;

    @Override
    protected void addBasicFields() {

        super.addBasicFields();
        // The target must be an ActivityParameterNode, because the three editors below are bound
        // to its Parameter rather than to the node itself.
        Parameter parameter = ((ActivityParameterNode) getTargetElement())
                .getParameter();

        ComponentHolder se = createFieldEditorFor(parameter,
                UMLPackage.Literals.PARAMETER__EFFECT);
        addItem(itemPanel, itemLayout,
                "projectview.item.effect.label", se.getComponent());

        se = createFieldEditorFor(parameter, UMLPackage.Literals.PARAMETER__IS_EXCEPTION);
        addItem(itemPanel, itemLayout, "projectview.item.exception.label", se.getComponent());

        se = createFieldEditorFor(parameter, UMLPackage.Literals.PARAMETER__IS_STREAM);
        addItem(itemPanel, itemLayout, "projectview.item.stream.label", se.getComponent());
    }
}
