/*
 * Lets SetVisibleCommand show or hide frames: it reads a frame presentation's visibility from
 * isFrameVisible and writes it as a style property.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.FramePresentation;

/**
 * Command to show or hide the frame line drawn around a diagram's content.
 */
public class SetFrameVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        // The casts in the two methods below assume an element that passes this test.
        return element instanceof FramePresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        return ((FramePresentation) element).isFrameVisible();
    }

    /**
     * The value is stored as the text "true" or "false" under frame.visibility.
     */
    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ((FramePresentation) element).setProperty("frame.visibility", String.valueOf(visible));
    }
}
