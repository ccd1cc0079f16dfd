package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

/**
 * Command to set value visibility for attributes of Object.
 */
public class SetObjectAttributeValueVisibleCommand extends SetVisibleCommand {

    /**
     * Only instance specification presentations qualify; the casts in the two methods below assume
     * every element reaching them passed this check.
     */
    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof InstanceSpecificationPresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        return ((InstanceSpecificationPresentation) element).isObjectAttributeValueVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ((InstanceSpecificationPresentation) element).setObjectAttributeValueVisible(visible);
    }
}
