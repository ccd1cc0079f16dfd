package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.Presentation;

public class SetStereotypeVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        // Only Presentation elements are accepted, so each one passed to getVisible or setVisible
        // can be cast to Presentation.
        return element instanceof Presentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement dgElement) {
        Presentation presentation = (Presentation) dgElement;
        return presentation.isStereotypeVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement dgElement, boolean visible) {
        Presentation presentation = (Presentation) dgElement;
        presentation.setStereotypeVisible(visible);
    }
}
