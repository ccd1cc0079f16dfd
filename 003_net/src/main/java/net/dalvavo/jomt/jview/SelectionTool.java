/*
 * Answers selection queries for the tool's component when that component is a SelectableWidget.
 * The direct selection and the full selection are read from it and mapped to their underlying
 * models. Model lists drop null models and repeats, keeping first-seen order. Without a selectable
 * component, the model and full-item queries return null and getSelectedItems returns an empty
 * list.
 */
package net.dalvavo.jomt.jview;

import app.ui.ComponentBinding;
import app.ui.GlobalState;
import app.ui.ListContainer;
import app.ui.ModelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.golf.widget.SelectableWidget;
import net.dalvavo.golf.widget.Tool;

public class SelectionTool extends ListContainer implements Tool {

    public SelectionTool() {
        super();
    }

    @Override
    public Object[] getSelectedModels() {
        if(!(component instanceof SelectableWidget)) {
            return null;
        }
        // Each selected element must be a ModelType; the cast fails on anything else.
        List selectedElements = ((SelectableWidget) component).getSelection();

        List tempSelectedModels = new ArrayList();
        Object model;
        for(int i = 0; i < selectedElements.size(); i++) {
            model = ((ModelType) selectedElements.get(i)).getModel();
            if(model != null) {
                // contains keeps each model once even when several selected items share it.
                if(!tempSelectedModels.contains(model)) {
                    tempSelectedModels.add(model);
                }
            }
        }

        Object[] selectedModels = tempSelectedModels.toArray();
        return selectedModels;

    }

    public List<ModelType> getSelectedItems() {
        if(!(component instanceof SelectableWidget)) {
            return Collections.emptyList();
        }
        return ((SelectableWidget) component).getSelection();
    }

    /**
     * Does the same mapping as getSelectedModels, but over the widget's full selection rather than
     * its direct selection.
     */
    public Object[] getAllSelectedModels() {
        if(!(component instanceof SelectableWidget)) {
            return null;
        }
        List selectedElements = ((SelectableWidget) component).getFullSelection();
        List tmpSelectedModels = new ArrayList();
        Object model;
        for(int i = 0; i < selectedElements.size(); i++) {
            model = ((ModelType) selectedElements.get(i)).getModel();
            if(model != null) {
                if(!tmpSelectedModels.contains(model)) {
                    tmpSelectedModels.add(model);
                }
            }
        }

        return tmpSelectedModels.toArray();

    }

    public Object[] getAllSelectedItems() {
        if(!(component instanceof SelectableWidget)) {
            return null;
        }
        return ((SelectableWidget) component).getFullSelection().toArray();
    }

    /**
     * Deselects everything in the widget; nothing happens without a selectable component.
     */
    public void clearSelection() {
        if(component instanceof SelectableWidget) {
            ((SelectableWidget) component).clearSelection();
        }
    }

    /**
     * Requires the presenter to implement SelectionProvider; otherwise the cast throws
     * ClassCastException.
     */
    private SelectionProvider getModelSelector() {
        return ((SelectionProvider) presenter);
    }

    @Override
    public void remove() {
        super.remove();
    }

    @Override
    protected ComponentBinding createPresenter() {
        return GlobalState.diagramCanvas.getComponentBinding();
    }

}
