package net.dalvavo.emf.edit.provider.swing;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo box model over a list that is changed in place: after the list changes, a refresh shows
 * its new entries and keeps the selection while it is still among them.
 */
public final class ListComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E> {

	private static final long serialVersionUID = 1L;

	private final List<E> items;

	private Object selected;

	private ListComboBoxModel(List<E> items) {
		this.items = items;
	}

	/** A model over the list, which stays the model's: changes to it show after {@link #refresh()}. */
	public static <E> ListComboBoxModel<E> create(List<E> items) {
		return new ListComboBoxModel<>(items);
	}

	/**
	 * The list a model made by {@link #create(List)} shows.
	 *
	 * @throws IllegalArgumentException for any other model
	 */
	public static List<?> getItems(ComboBoxModel<?> model) {
		if (!(model instanceof ListComboBoxModel)) {
			throw new IllegalArgumentException("Not a list combo box model: " + model);
		}
		return ((ListComboBoxModel<?>) model).items;
	}

	/** Shows the list as it is now; a selection no longer in it is cleared. */
	public void refresh() {
		if (selected != null && !items.contains(selected)) {
			selected = null;
		}
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public E getElementAt(int index) {
		return items.get(index);
	}

	@Override
	public void setSelectedItem(Object item) {
		selected = item;
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem() {
		return selected;
	}
}
