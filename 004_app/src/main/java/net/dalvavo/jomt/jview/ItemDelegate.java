package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.AppContext;
import app.ui.ViewContext;

import net.dalvavo.golf.widget.ListView;
import net.dalvavo.golf.widget.TreeView;

/**
 * View wrapper around a PlainTextView, holding an item name and value.
 */
public class ItemDelegate extends AbstractView {

    private String itemName;
    private String itemValue;

    public ItemDelegate() {
        // viewComponent must already be a PlainTextView when this body runs, or the cast in
        // getView fails.
        getView().initialize();
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    
    public String getItemName() {
        return itemName;
    }
    
    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
    
    public String getItemValue() {
        return itemValue;
    }
    
    public void reset() {
        getView().reset();
    }

    public TreeView getTreeView() {
        return getView().getTreeView();
    }

    public ListView getListView() {
        return getView().getListView();
    }

    public void updateUI() {
        getView().updateUI();
    }

    private PlainTextView getView() {
        // Any other component type throws ClassCastException here.
        return (PlainTextView) viewComponent;
    }

    protected ViewContext createProvider() {
        return AppContext.diagramPanel.getViewContext();
    }

}
