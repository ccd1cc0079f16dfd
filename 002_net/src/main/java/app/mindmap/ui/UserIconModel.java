package app.mindmap.ui;

import java.util.Objects;

/**
 * An icon the user added for mind map topics: its identity and the picture file it shows.
 */
public class UserIconModel {

	private final String id;

	private String icon;

	public UserIconModel(String id) {
		this.id = Objects.requireNonNull(id, "id");
	}

	public String getId() {
		return id;
	}

	/**
	 * The path of the picture file of the icon, or null before one is set.
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String path) {
		this.icon = path;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UserIconModel && ((UserIconModel) other).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
