package net.dalvavo.project;

import net.dalvavo.golf.widget.Scene;
import net.dalvavo.jomt.jutil.TextDecoder;

/**
 * The application's single place for moving files and model elements between projects. Editors
 * made off screen (for printing) take it as the scene they show their content on.
 */
public final class FileTransferUtil implements Scene {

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

	/** A text the program keeps encoded, as {@link TextDecoder#decode(String)} hands it back. */
	public static String encode(String text) {
		return TextDecoder.decode(text);
	}
}
