package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

/**
* Command to set visibility of Object names.
*/
public class SetObjectNameVisibilityForObjectCommand extends SetVisibleCommand {

    /**
     * Accepts only instance specification presentations; the other methods cast without checking
     * and throw for anything else.
     */
    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof InstanceSpecificationPresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        return ((InstanceSpecificationPresentation) element).isObjectNameVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ((InstanceSpecificationPresentation) element).setObjectNameVisible(visible);
    }
}
