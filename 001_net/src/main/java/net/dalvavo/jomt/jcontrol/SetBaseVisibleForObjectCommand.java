/*
 * Shows or hides the base on object presentations. accepts admits only ObjectPresentation
 * elements, and the read and write overrides cast to that type and use its base-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ObjectPresentation;

public class SetBaseVisibleForObjectCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof ObjectPresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        ObjectPresentation objectPresentation = (ObjectPresentation) element;
        return objectPresentation.isBaseVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ObjectPresentation objectPresentation = (ObjectPresentation) element;
        objectPresentation.setBaseVisible(visible);
    }

}
