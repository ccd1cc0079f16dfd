/*
 * Shows or hides the behavior on call behavior action presentations. accepts admits only
 * CallBehaviorActionPresentation elements, and the read and write overrides cast to that type and
 * use its behavior-visible flag.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;

public class SetBehaviorVisibleForCallBehaviorActionCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof CallBehaviorActionPresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        CallBehaviorActionPresentation presentation = (CallBehaviorActionPresentation) element;
        return presentation.isBehaviorVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        CallBehaviorActionPresentation presentation = (CallBehaviorActionPresentation) element;
        presentation.setBehaviorVisible(visible);
    }

}
