/*
 * Shows or hides constraints on elements that implement AttributeConstraintChangeable. accepts
 * admits only those elements, and the read and write overrides cast to that interface and use its
 * constraint-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.AttributeConstraintChangeable;

public class SetAttributeConstraintVisibilityCommand extends SetVisibleCommand {

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        AttributeConstraintChangeable presentation = (AttributeConstraintChangeable) element;
        return presentation.isConstraintVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        AttributeConstraintChangeable presentation = (AttributeConstraintChangeable) element;
        presentation.setConstraintVisible(visible);
    }

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof AttributeConstraintChangeable;
    }
}
