package app.ui;

import java.util.List;

/**
 * A cell editor that offers a list of values to choose from.
 */
public interface ObjectListEditor {

	/**
	 * The values offered, in order; null stands for "none".
	 */
	List<?> getValues();
}
