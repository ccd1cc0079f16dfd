package app;

/**
 * The icons the user added, by position and by name.
 */
public interface IconRepository {

	/** The icon at the position. */
	UserIcon getIcon(int index);

	/** The first icon of the name, or null. */
	UserIcon findIcon(String name);

	void remove(UserIcon icon);
}
