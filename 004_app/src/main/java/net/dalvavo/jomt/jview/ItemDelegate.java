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

    /** Shows the view again in the current look and feel. */
    public void refresh() {
        updateUI();
    }

    /**
     * The item's value with every character outside ASCII written as a backslash-u escape of four
     * hex digits; an empty text when there is no value.
     */
    public String getAsciiText() {
        if (itemValue == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : itemValue.toCharArray()) {
            if (c < 0x80) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }

    /**
     * The item's value with its backslash-u escapes turned back into the characters they stand
     * for; an empty text when there is no value.
     */
    public String getJisText() {
        if (itemValue == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < itemValue.length()) {
            char c = itemValue.charAt(i);
            if (c == '\\' && i + 6 <= itemValue.length() && itemValue.charAt(i + 1) == 'u'
                    && itemValue.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                builder.append((char) Integer.parseInt(itemValue.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }

    private PlainTextView getView() {
        // Any other component type throws ClassCastException here.
        return (PlainTextView) viewComponent;
    }

    protected ViewContext createViewContext() {
        return AppContext.diagramPanel.createPlainTextView();
    }

}
