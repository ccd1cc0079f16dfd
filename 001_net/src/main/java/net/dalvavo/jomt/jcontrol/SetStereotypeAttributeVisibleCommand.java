/*
 * Toggles or sets the visibility of stereotype attributes on any Presentation, reading and writing
 * the flag directly on the presentation.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.Presentation;

public class SetStereotypeAttributeVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        // Only Presentation elements are accepted, so getVisible and setVisible can cast safely.
        return element instanceof Presentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement dgElement) {
        // The cast throws ClassCastException for an element that is not a Presentation.
        Presentation presentation = (Presentation) dgElement;
        return presentation.isStereotypeAttributeVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement dgElement, boolean visible) {
        // Same cast as in isElementVisible, so the same element types are required.
        Presentation presentation = (Presentation) dgElement;
        presentation.setStereotypeAttributeVisible(visible);
    }
}
