/*
 * Returns the hyperlink at the parameter index for the first EObject in the active selection, or
 * for the project's first diagram when the selection holds no EObject.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

import org.eclipse.emf.ecore.EObject;

public class OpenHyperlinkFromPrjCommand extends OpenHyperlinkCommand {

    private int index = 0;

    @Override
    public void setParameter(String index) {
        this.index = Integer.parseInt(index);
    }

    protected Hyperlink getHyperlink() {
        EObject modelElements = null;
        List hyperlinks;
        modelElements = FileTransferUtil.getActiveSelection().getFirstOfType(EObject.class);
        if (modelElements == null) {
            // This branch needs at least one diagram in the project context.
            DiagramElement element = (DiagramElement) AppContext.EDITING.getProjectContext().getDiagrams().get(0);
            hyperlinks = HyperlinkUtil.getHyperlinks(element);
        } else {
            hyperlinks = HyperlinkUtil.getHyperlinks(modelElements);
        }
        // The index must lie within the list, since get throws IndexOutOfBoundsException
        // otherwise.
        return (Hyperlink) hyperlinks.get(index);
    }
}
