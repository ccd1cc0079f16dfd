package net.dalvavo.project;

/**
 * The application's single place for moving files and model elements between projects.
 */
public final class FileTransferUtil {

	private static final FileTransferUtil instance = new FileTransferUtil();

	private FileTransferUtil() {
	}

	public static FileTransferUtil getInstance() {
		return instance;
	}
}
