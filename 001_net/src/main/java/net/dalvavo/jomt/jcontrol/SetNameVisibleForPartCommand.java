/*
 * Shows or hides the name of part presentations through the SetVisibleCommand hooks. accepts
 * admits only PartPresentation, and the read and write hooks cast to that type without checking it
 * again.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.PartPresentation;

/**
 * Command to set visibility of names.
 */
public class SetNameVisibleForPartCommand extends SetVisibleCommand {
    
    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof PartPresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        return ((PartPresentation) element).isNameVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ((PartPresentation) element).setNameVisible(visible);
    }

}
