/*
 * Shows or hides names on path presentations, through their label, and on mind-map link edges. It
 * does this by overriding the SetVisibleCommand hooks. Since accepts lets every element through,
 * the other two hooks check the type themselves and leave any other element alone, reading it as
 * hidden.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.LinkNameVisibilityUtil;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.notation.mindmap.MMLinkEdge;

/**
 * Command to set visibility of names for link&path
 */
public class SetNameVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        // Apply to all specified elements
        return true;
    }

    @Override
    protected boolean isElementVisible(DiagramElement element) {
        // A path without a label reads as name hidden.
        if (element instanceof PathPresentation) {
            PathPresentation path = (PathPresentation) element;
            LabelPresentation label = path.getLabel();
            if (label != null) {
                return label.isNameVisible();
            }
            return false;
        }
        if (element instanceof MMLinkEdge) {
            return LinkNameVisibilityUtil.isNameVisible((MMLinkEdge) element);
        }
        return false;
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        // These are two separate ifs rather than if/else, so an element that is both a
        // PathPresentation and an MMLinkEdge gets both updates.
        if (element instanceof PathPresentation) {
            PathPresentation path = (PathPresentation) element;
            LabelPresentation label = path.getLabel();
            if (label != null) {
                label.setNameVisible(visible);
            }
        }
        if (element instanceof MMLinkEdge) {
            LinkNameVisibilityUtil.setNameVisible((MMLinkEdge) element, visible);
        }
    }

}
