package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Gives the rows of a table from its input: the elements of a collection, an array or any other
 * iterable input, in order; no rows for anything else.
 */
public class RowSelectionSetup {

	public Collection<?> getElements(Object input) {
		if (input instanceof Collection) {
			return (Collection<?>) input;
		}
		if (input instanceof Object[]) {
			return Arrays.asList((Object[]) input);
		}
		if (input instanceof Iterable) {
			List<Object> rows = new ArrayList<Object>();
			for (Object row : (Iterable<?>) input) {
				rows.add(row);
			}
			return rows;
		}
		return Collections.emptyList();
	}
}
