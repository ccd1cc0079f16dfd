package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ObjectPresentation;

/**
 * Targets only ObjectPresentation elements and toggles their base visibility. The casts below rely
 * on that check.
 */
public class SetBaseVisibleForObjectCommand extends SetVisibleCommand {

    @Override
    protected boolean isTargetElement(DiagramElement element) {
        return element instanceof ObjectPresentation;
    }

    @Override
    protected boolean isVisibleForElement(DiagramElement element) {
        ObjectPresentation objectPresentation = (ObjectPresentation) element;
        return objectPresentation.isBaseVisible();
    }

    @Override
    protected void applyVisible(DiagramElement element, boolean visible) {
        ObjectPresentation objectPresentation = (ObjectPresentation) element;
        objectPresentation.setBaseVisible(visible);
    }

}
