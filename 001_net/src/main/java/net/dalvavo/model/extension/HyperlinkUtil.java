package net.dalvavo.model.extension;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Reads the hyperlinks of model elements. An element keeps its links as {@link Hyperlink} objects
 * it contains: a UML or Ecore element in its annotation of the extension namespace
 * ({@link ExtensionPackage#eNS_URI}), any other element among its own contents.
 */
public final class HyperlinkUtil {

	private HyperlinkUtil() {
	}

	/**
	 * The links of the object, in the order they were added. Empty for null or an object that is
	 * no model element.
	 */
	public static List<Hyperlink> getHyperlinks(Object object) {
		if (!(object instanceof EObject)) {
			return Collections.emptyList();
		}
		EObject element = (EObject) object;
		List<Hyperlink> result = new ArrayList<>();
		if (element instanceof EModelElement) {
			EAnnotation annotation = ((EModelElement) element).getEAnnotation(ExtensionPackage.eNS_URI);
			if (annotation != null) {
				for (EObject content : annotation.getContents()) {
					if (content instanceof Hyperlink) {
						result.add((Hyperlink) content);
					}
				}
			}
		}
		for (EObject content : element.eContents()) {
			if (content instanceof Hyperlink && !result.contains(content)) {
				result.add((Hyperlink) content);
			}
		}
		// a shape holding none shows those of the element it presents, where the hyperlink dialog adds them
		EObject presented = element instanceof Presentation ? ((Presentation) element).getModelObject() : null;
		return result.isEmpty() && presented != null && presented != element ? getHyperlinks(presented) : result;
	}

	/**
	 * The same as {@link #getHyperlinks(Object)}.
	 */
	public static List<Hyperlink> hyperlinksOf(EObject element) {
		return getHyperlinks(element);
	}

	/**
	 * The same as {@link #getHyperlinks(Object)}.
	 */
	public static List<Hyperlink> findHyperlinks(Object element) {
		return getHyperlinks(element);
	}

	/**
	 * What the link points to, as shown in menus and tables: the name of a linked model element,
	 * else the path of a file or the whole address. Empty for a link with no target.
	 */
	public static String getHyperlinkName(Hyperlink hyperlink) {
		EObject linked = hyperlink.getLinkedObject();
		if (linked != null) {
			EStructuralFeature name = linked.eClass().getEStructuralFeature("name");
			Object value = name == null ? null : linked.eGet(name);
			return value != null ? value.toString() : linked.eClass().getName();
		}
		String path = hyperlink.getLinkPath();
		return path == null ? "" : path;
	}

	/**
	 * The link's comment, or empty when it has none.
	 */
	public static String getHyperlinkComment(Hyperlink hyperlink) {
		String comment = hyperlink.getComment();
		return comment == null ? "" : comment;
	}

	/**
	 * The menu label of the link: its name, followed by its comment in parentheses when it has
	 * one.
	 */
	public static String labelOf(Hyperlink hyperlink) {
		String name = getHyperlinkName(hyperlink);
		String comment = getHyperlinkComment(hyperlink);
		return comment.isEmpty() ? name : name + " (" + comment + ")";
	}

	/**
	 * The icon of the link's kind of target: the system icon of an existing file or folder, a
	 * file icon for a missing file, a leaf icon for a model element, a computer icon for any other
	 * address.
	 */
	public static Icon getHyperlinkIcon(Hyperlink hyperlink) {
		if (hyperlink.getLinkedObject() != null) {
			return UIManager.getIcon("Tree.leafIcon");
		}
		URI uri = hyperlink.getUri();
		if (uri != null && uri.isFile()) {
			File file = new File(uri.toFileString());
			if (file.exists()) {
				Icon icon = FileSystemView.getFileSystemView().getSystemIcon(file);
				if (icon != null) {
					return icon;
				}
			}
			return UIManager.getIcon(file.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
		}
		return UIManager.getIcon("FileView.computerIcon");
	}

	/**
	 * The same as {@link #getHyperlinkIcon(Hyperlink)}.
	 */
	public static Icon getIcon(Hyperlink hyperlink) {
		return getHyperlinkIcon(hyperlink);
	}

	/**
	 * The same as {@link #getHyperlinkIcon(Hyperlink)}.
	 */
	public static Icon iconOf(Hyperlink hyperlink) {
		return getHyperlinkIcon(hyperlink);
	}
}
