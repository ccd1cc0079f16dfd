/*
 * Finds the hyperlink to open from the active editor tab, using index (set from the command
 * parameter) to pick among the element's hyperlinks. In a diagram view, a single selected element
 * is used; with zero or several selected, the view's selected model is used instead. In a model
 * editor tab, the widget's item replaces the tab's model element when that item is an EObject.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.ItemWidget;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ModelEditorTab;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

import org.eclipse.emf.ecore.EObject;

public class OpenHyperlinkFromDgmCommand extends OpenHyperlinkCommand {
    /**
     * Zero-based position in the element's hyperlink list; a non-numeric parameter makes parseInt
     * throw NumberFormatException.
     */
    private int index = 0;

    @Override
    public void setParameter(String index) {
        this.index = Integer.parseInt(index);
    }

    private EObject findSelectedElement() {
        EObject elem = null;
        EditorTab tab = AppContext.EDITING.getActiveTab();
        if (tab instanceof DiagramView) {
            DiagramView diagramView = (DiagramView) tab;
            DiagramElement[] selectedElements = diagramView.getSelectedElements();
            if (selectedElements == null || selectedElements.length != 1) {
                elem = diagramView.getSelectedModel();
            } else {
                elem = selectedElements[0];
            }
        }
        // This is not an else branch, so a tab of both kinds ends with the model-editor result.
        if (tab instanceof ModelEditorTab) {
            elem = ((ModelEditorTab) tab).getModelElement();
            Object view = tab.getView();
            if (view instanceof ItemWidget) {
                ItemWidget widget = (ItemWidget) view;
                Object item = widget.getItem();
                if (item instanceof EObject) {
                    elem = (EObject) item;
                }
            }
        }
        return elem;
    }

    protected Hyperlink getHyperlink() {
        EObject elem = findSelectedElement();
        if (elem != null) {
            List links = HyperlinkUtil.getHyperlinks(elem);
            // An index at or past the end gives null; for example, index 2 with two links returns
            // null.
            if (index < links.size()) {
                return (Hyperlink) links.get(index);
            }
        }
        return null;
    }
}
