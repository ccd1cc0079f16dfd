package net.dalvavo.emf.edit.provider.swing;

import java.util.List;
import java.util.function.Function;

/**
 * Gives a table the rows it lists, picked from the table's input by a filter, and tells its
 * listeners when the rows were read again after the model changed.
 */
public interface TableViewer {

	/** Told when the rows of a viewer were read again. */
	interface Listener {

		void rowsChanged(TableViewer viewer);
	}

	void addListener(Listener listener);

	/** What picks the rows from the table's input, such as the values of one feature. */
	void setFilter(Function<Object, List<Object>> filter);
}
