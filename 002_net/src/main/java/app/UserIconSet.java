package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The icons the user added, in the order they were added, kept in a file: each icon as one entry
 * "id = name|path".
 */
public class UserIconSet implements IconRepository, IconList {

	private final File file;

	private final List<UserIcon> icons = new ArrayList<>();

	public UserIconSet(File file) {
		this.file = file;
	}

	/** The icons; the list cannot be changed. */
	public List<UserIcon> getUserIcons() {
		return Collections.unmodifiableList(icons);
	}

	/** The same list as {@link #getUserIcons()}. */
	public List<UserIcon> getIcons() {
		return getUserIcons();
	}

	/** The same list as {@link #getUserIcons()}. */
	public List<UserIcon> getIconList() {
		return getUserIcons();
	}

	@Override
	public List<UserIcon> getItems() {
		return getUserIcons();
	}

	@Override
	public void replaceAt(int index, UserIcon icon) {
		icons.set(index, icon);
	}

	@Override
	public UserIcon getIcon(int index) {
		return icons.get(index);
	}

	@Override
	public UserIcon findIcon(String name) {
		for (UserIcon icon : icons) {
			if (icon.getName() != null && icon.getName().equals(name)) {
				return icon;
			}
		}
		return null;
	}

	@Override
	public void remove(UserIcon icon) {
		icons.remove(icon);
	}

	/** Adds the icon at the end. */
	public void add(UserIcon icon) {
		icons.add(icon);
	}

	/**
	 * Reads the icons from the file; a missing file gives no icons.
	 */
	public void load() throws IOException {
		icons.clear();
		if (!file.exists()) {
			return;
		}
		Properties entries = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			entries.load(in);
		}
		List<String> ids = new ArrayList<>(entries.stringPropertyNames());
		Collections.sort(ids);
		for (String id : ids) {
			String value = entries.getProperty(id);
			int bar = value.indexOf('|');
			if (bar > 0) {
				icons.add(new UserIcon(id.substring(id.indexOf('.') + 1), value.substring(0, bar), value.substring(bar + 1)));
			}
		}
	}

	/**
	 * Writes the icons to the file, numbered in their order.
	 */
	public void save() throws IOException {
		Properties entries = new Properties();
		for (int i = 0; i < icons.size(); i++) {
			UserIcon icon = icons.get(i);
			entries.setProperty(String.format("%05d.%s", i, icon.getId()), icon.getName() + "|" + icon.getPath());
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("Cannot make " + dir);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			entries.store(out, "User icons");
		}
	}
}
