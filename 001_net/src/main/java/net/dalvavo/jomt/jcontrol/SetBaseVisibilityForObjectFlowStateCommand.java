/*
 * Shows or hides the base on object node presentations. accepts admits only ObjectNodePresentation
 * elements, and the read and write overrides cast to that type and use its base-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ObjectNodePresentation;

public class SetBaseVisibilityForObjectFlowStateCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof ObjectNodePresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        ObjectNodePresentation objectNodePresentation = (ObjectNodePresentation) element;
        return objectNodePresentation.isBaseVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ObjectNodePresentation objectNodePresentation = (ObjectNodePresentation) element;
        objectNodePresentation.setBaseVisible(visible);
    }

}
