/*
 * Shows or hides the visibility kind on association presentations. accepts admits only
 * AssociationPresentation elements, and the read and write overrides cast to that type and use its
 * visibility-kind-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.AssociationPresentation;

public class SetAssociationEndVisibilityKindVisibilityCommand extends SetVisibleCommand {

    @Override
	protected boolean accepts(DiagramElement element) {
        return element instanceof AssociationPresentation;
    }

    @Override
	protected boolean isElementVisible(DiagramElement element) {
        AssociationPresentation associationPresentation = (AssociationPresentation) element;
        return associationPresentation.isVisibilityKindVisible();
    }

    @Override
	protected void setElementVisible(DiagramElement element, boolean visible) {
        AssociationPresentation associationPresentation = (AssociationPresentation) element;
        associationPresentation.setVisibilityKindVisible(visible);
    }

}
