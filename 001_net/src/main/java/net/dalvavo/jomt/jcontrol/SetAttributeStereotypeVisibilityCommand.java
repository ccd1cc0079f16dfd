/*
 * Shows or hides stereotypes on elements that implement AttributeStereotypeChangeable. accepts
 * admits only those elements, and the read and write overrides cast to that interface and use its
 * stereotype-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.AttributeStereotypeChangeable;

public class SetAttributeStereotypeVisibilityCommand extends SetVisibleCommand {

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        AttributeStereotypeChangeable presentation = (AttributeStereotypeChangeable) element;
        return presentation.isStereotypeVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        AttributeStereotypeChangeable presentation = (AttributeStereotypeChangeable) element;
        presentation.setStereotypeVisible(visible);
    }

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof AttributeStereotypeChangeable;
    }
}
