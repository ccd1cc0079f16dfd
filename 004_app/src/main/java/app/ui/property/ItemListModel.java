package app.ui.property;

import java.util.Collection;

import javax.swing.AbstractListModel;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A list model over a list of items, compared by identity.
 */
public class ItemListModel extends AbstractListModel<Object> {

    private static final long serialVersionUID = 1L;

    private final EList<Object> items;

    public ItemListModel(Collection<?> items) {
        this.items = new BasicEList.FastCompare<Object>(items);
    }

    /** The items of the model. */
    public EList<Object> getItems() {
        return items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public Object getElementAt(int index) {
        return items.get(index);
    }
}
