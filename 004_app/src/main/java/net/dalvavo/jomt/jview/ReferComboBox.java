/*
 * Combo box whose first entry is a localized Refer label. Choosing that label opens a search
 * dialog over the other items, and the item picked there becomes the selection. In StringMatch
 * mode, a selected string that isn't in the list, such as typed text, is swapped for the first
 * item whose NameUtil name equals it.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.ComponentHolder3;
import app.ui.property.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.WindowHolder;
import net.dalvavo.jomt.jutil.NameUtil;

/**
 * ComboBox which has a item to open SearchTypeDialog. (Refer... )
 */
@SuppressWarnings("serial")
public class ReferComboBox extends ElementComboBox {

    private static final long serialVersionUID = -563782946668760283L;

    public enum MatchMode {
        PassThru, // getSelectedItem returns as given.
        StringMatch // getSelectedItem finds the list item whose name matches the selected String
    };

    /**
     * Read from the bundle once when the class loads, falling back to the key.
     */
    public static final String referLabel = localize("projectview.item.customize_combobox_refer.label");
    protected MatchMode mode = MatchMode.StringMatch;

    public ReferComboBox() {
        super();
    }

    /**
     * A null mode throws NullPointerException; the no-argument constructor keeps StringMatch.
     */
    public ReferComboBox(MatchMode mode) {
        super();
        this.mode = Objects.requireNonNull(mode, "mode");
    }

    public void addItem(Object obj) {
        // On the first add the label is inserted ahead of the item, so adding x and then y gives
        // Refer, x, y.
        if (getItemCount() <= 0) {
            super.addItem(obj);
            super.insertItemAt(referLabel, 0);
        } else {
            super.addItem(obj);
        }
    }

    public void setSelectedItem(Object anObject) {
        // The label itself is never selected: the popup closes, the dialog opens, and a null
        // dialog result keeps the previous selection.
        if (referLabel.equals(anObject)) {
            hidePopup();
            Object result = showSelectDialog(collectItems());
            if (result != null) {
                super.setSelectedItem(result);
            }
        } else {
            super.setSelectedItem(anObject);
        }
    }

    private Object showSelectDialog(List<Object> itemList) {
        WindowHolder wh = AppContext.diagramView.getMainView().getWindowHolder();
        ComponentHolder3 ch = (ComponentHolder3) wh;
        JFrame frame = (JFrame) ch.getComponent();
        // The current selection passed here goes through the overridden getSelectedItem; the main
        // window holder must be a ComponentHolder3.
        SearchTypeDialog dialog = new SearchTypeDialog(frame, getSelectedItem(), itemList, isEditable());
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.getResult();
    }

    private List<Object> collectItems() {
        List<Object> itemList = new ArrayList<Object>();
        for (int i = 0; i < getItemCount(); ++i) {
            Object item = getItemAt(i);
            // The label and null entries are left out of the dialog's list.
            if (!referLabel.equals(item) && item != null) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    private static String localize(String key) {
        String message = Resources.getBundle().getString(key);
        if (message == null)
            return key;

        return message;
    }

    @Override
    public Object getSelectedItem() {
        Object selectedItem = super.getSelectedItem();

        if (mode == MatchMode.StringMatch) {
            if (selectedItem instanceof String) { // If selected item is String, match and over ride with object in list
                // when such object is found.
                if (getSelectedIndex() == -1) {
                    // get object
                    for (int i = 0; i < getItemCount(); ++i) {
                        Object item = getItemAt(i);
                        if (selectedItem.equals(NameUtil.getName(item))) {
                            selectedItem = item;
                            break;
                        }
                    }
                }
            }
        }

        return selectedItem;
    }

}
