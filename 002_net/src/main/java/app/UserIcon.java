package app;

import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * An icon the user added from a picture file: its ID, the name it is shown with and the file of
 * its picture. The picture is read when it is first shown.
 */
public class UserIcon {

	private final String id;

	private String name;

	private final String path;

	private ImageIcon image;

	public UserIcon(String id, String name, String path) {
		this.id = id;
		this.name = name;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The file of the picture. */
	public String getPath() {
		return path;
	}

	/** The picture; an empty icon when its file cannot be read. */
	public ImageIcon getImageIcon() {
		if (image == null) {
			image = new File(path).canRead() ? new ImageIcon(path) : new ImageIcon();
		}
		return image;
	}

	/** The same as {@link #getImageIcon()}. */
	public ImageIcon getImage() {
		return getImageIcon();
	}

	/** The tooltip of the icon: its name. */
	public String getTooltip() {
		return name;
	}

	/**
	 * Makes the changes of the icon, such as a new name, last: the icons the user added are
	 * written to their file.
	 *
	 * @throws java.io.UncheckedIOException when the file cannot be written
	 */
	public void apply() {
		try {
			UserIconManager.getInstance().save();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Lets go of the picture read; it is read again when shown. */
	public void dispose() {
		if (image != null) {
			Image picture = image.getImage();
			if (picture != null) {
				picture.flush();
			}
			image = null;
		}
	}
}
