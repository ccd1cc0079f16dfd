package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.Presentation;

public class SetStereotypeVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        // Every element is accepted, so each one passed to getVisible or setVisible must be a
        // Presentation, or the cast throws.
        return true;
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
