package app.mindmap.ui;

import java.io.File;

/**
 * Turns the relative paths of pictures into the URIs that images of mind maps keep.
 */
public final class ImagePaths {

	private ImagePaths() {
	}

	/**
	 * The file URI of the path; a relative path is taken from the working folder of the program.
	 */
	public static String resolve(String path) {
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(System.getProperty("user.dir"), path);
		}
		return file.toURI().toString();
	}
}
