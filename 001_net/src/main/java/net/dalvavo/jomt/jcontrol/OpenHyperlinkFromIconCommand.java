/*
 * Returns the hyperlink at the parameter index for what is selected in the active diagram view. It
 * uses the first selected diagram element, or else the model element of the first selected model
 * object. When the index is in range, the view's canvas is refreshed before the link is returned.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

public class OpenHyperlinkFromIconCommand extends OpenHyperlinkCommand {

    private int index = 0;

    @Override
    public void setParameter(String index) {
        this.index = Integer.parseInt(index);
    }

    protected Hyperlink getHyperlink() {
        DiagramView diagramView = AppContext.EDITING.getActiveDiagramView();
        List hyperlinks;
        DiagramElement[] selectedDiagramElements = diagramView.getSelectedElements();
        Object element = null;
        // Falls back to the selected models when no diagram element is selected; that branch needs
        // at least one selected model, and it must be a DiagramModelObject.
        if (selectedDiagramElements != null && selectedDiagramElements.length > 0 && selectedDiagramElements[0] != null) {
            hyperlinks = HyperlinkUtil.getHyperlinks(selectedDiagramElements[0]);
        } else {
            DiagramModelObject diagramModelObj = (DiagramModelObject) diagramView.getSelectedModels()[0];
            hyperlinks = HyperlinkUtil.getHyperlinks(diagramModelObj.getModelElement());

        }
        // An out-of-range index returns null before any refresh.
        if (index >= hyperlinks.size()) {
            return null;
        }
        if (diagramView != null) {
            if (diagramView instanceof DiagramView) {
                diagramView.getCanvas().refresh();
            } else {
                diagramView.refresh();
            }
        }
        return (Hyperlink) hyperlinks.get(index);
    }
}
