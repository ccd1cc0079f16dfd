package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.Presentation;

public class SetStereotypeAttributeVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        // Every element is accepted, so getVisible and setVisible throw ClassCastException for any
        // element that is not a Presentation.
        return true;
    }

    @Override
    protected boolean isElementVisible(DiagramElement dgElement) {
        Presentation presentation = (Presentation) dgElement;
        return presentation.isStereotypeAttributeVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement dgElement, boolean visible) {
        Presentation presentation = (Presentation) dgElement;
        presentation.setStereotypeAttributeVisible(visible);
    }
}
