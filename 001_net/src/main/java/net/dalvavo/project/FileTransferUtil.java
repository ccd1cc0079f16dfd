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
	/** @see ProjectUtil#getProject(org.eclipse.emf.ecore.resource.ResourceSet) */
	public static Project getProject(org.eclipse.emf.ecore.resource.ResourceSet resourceSet) {
		return ProjectUtil.getProject(resourceSet);
	}
}
