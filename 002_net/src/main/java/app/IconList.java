package app;

import java.util.List;

/**
 * The icons the user added, as a list.
 */
public interface IconList {

	/** The icons, in their order; the list cannot be changed. */
	List<UserIcon> getItems();

	/** Puts the icon at the position, in place of the one there. */
	void replaceAt(int index, UserIcon icon);
}
