package app.ui.property;

import java.util.Objects;

import org.eclipse.emf.edit.provider.IItemLabelProvider;

/**
 * Gives the text and image of objects through an item label provider.
 */
public class ItemLabelAdapter {

    protected final IItemLabelProvider labelProvider;

    public ItemLabelAdapter(IItemLabelProvider labelProvider) {
        this.labelProvider = Objects.requireNonNull(labelProvider, "labelProvider");
    }

    /** The text of the object; empty for null. */
    public String getText(Object object) {
        if (object == null) {
            return "";
        }
        String text = labelProvider.getText(object);
        return text == null ? "" : text;
    }

    /** The image of the object, or null. */
    public Object getImage(Object object) {
        return object == null ? null : labelProvider.getImage(object);
    }
}
