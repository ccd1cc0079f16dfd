package net.dalvavo.model.extension;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.model.extension.impl.ExtensionImpl;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;

/**
 * Reads and writes the extension values the application keeps on diagrams.
 */
public final class ExtensionUtil {

	/** The style key the extension type of a diagram is kept under. */
	private static final String DIAGRAM_TYPE = "diagram.type";

	private ExtensionUtil() {
	}

	/** The extension type of the diagram, or null when it has none. */
	public static String getDiagramType(EObject diagram) {
		Map<String, String> styles = stylesOf(diagram);
		return styles == null ? null : styles.get(DIAGRAM_TYPE);
	}

	/** Gives the diagram the extension type; null removes it. */
	public static void setDiagramType(EObject diagram, String type) {
		Map<String, String> styles = stylesOf(diagram);
		if (styles == null) {
			throw new IllegalArgumentException("No extension type can be kept on " + diagram);
		}
		if (type == null) {
			styles.remove(DIAGRAM_TYPE);
		} else {
			styles.put(DIAGRAM_TYPE, type);
		}
	}

	private static Map<String, String> stylesOf(EObject diagram) {
		if (diagram instanceof MMDiagram) {
			return ((MMDiagram) diagram).getStyleMap();
		}
		if (diagram instanceof IStyleMapOwner) {
			return ((IStyleMapOwner) diagram).getStyleMap();
		}
		return null;
	}
	/** The detail key the definition of a model element is kept under. */
	private static final String DEFINITION = "definition";

	/** The detail key the extension value of a model element is kept under. */
	private static final String VALUE = "value";

	/**
	 * The extension annotation of the element, made when asked to; null for an element that can
	 * have none.
	 */
	public static org.eclipse.emf.ecore.EAnnotation annotationOf(EObject element, boolean create) {
		if (!(element instanceof org.eclipse.emf.ecore.EModelElement)) {
			return null;
		}
		org.eclipse.emf.ecore.EModelElement modelElement = (org.eclipse.emf.ecore.EModelElement) element;
		org.eclipse.emf.ecore.EAnnotation annotation = modelElement.getEAnnotation(ExtensionPackage.eNS_URI);
		if (annotation == null && create) {
			annotation = org.eclipse.emf.ecore.EcoreFactory.eINSTANCE.createEAnnotation();
			annotation.setSource(ExtensionPackage.eNS_URI);
			modelElement.getEAnnotations().add(annotation);
		}
		return annotation;
	}

	/**
	 * What the element keeps beside it: the contents of its extension annotation, and for a line
	 * or a mind map topic its extensions. A copy; empty when it has none.
	 */
	public static java.util.List<EObject> getExtensions(EObject element) {
		java.util.List<EObject> extensions = new java.util.ArrayList<>();
		org.eclipse.emf.ecore.EAnnotation annotation = annotationOf(element, false);
		if (annotation != null) {
			extensions.addAll(annotation.getContents());
		}
		if (element instanceof net.dalvavo.dd.di.Edge) {
			extensions.addAll(((net.dalvavo.dd.di.Edge) element).getExtensions());
		} else if (element instanceof MMTopicShape) {
			extensions.addAll(((MMTopicShape) element).getExtensions());
		} else if (element instanceof Diagram) {
			extensions.addAll(extensionsOf((Diagram) element));
		}
		return extensions;
	}

	/**
	 * Gives the target copies of the extensions, in their order.
	 *
	 * @throws IllegalArgumentException when the target can keep no extensions
	 */
	public static void copyExtensions(EObject target, java.util.Collection<? extends EObject> extensions) {
		java.util.Collection<? extends EObject> copies = org.eclipse.emf.ecore.util.EcoreUtil.copyAll(extensions);
		if (target instanceof net.dalvavo.dd.di.Edge) {
			((net.dalvavo.dd.di.Edge) target).getExtensions().addAll(copies);
		} else if (target instanceof MMTopicShape) {
			((MMTopicShape) target).getExtensions().addAll(copies);
		} else if (target instanceof Diagram) {
			extensionsOf((Diagram) target).addAll(copies);
		} else {
			org.eclipse.emf.ecore.EAnnotation annotation = annotationOf(target, true);
			if (annotation == null) {
				throw new IllegalArgumentException("No extensions can be kept on " + target);
			}
			annotation.getContents().addAll(copies);
		}
	}

	/**
	 * The extension of the element, which holds its synchronizations; made in its extension
	 * annotation when it has none yet. Null for an element that can have no extension.
	 */
	public static EObject getExtension(EObject element) {
		org.eclipse.emf.ecore.EAnnotation annotation = annotationOf(element, true);
		if (annotation == null) {
			return null;
		}
		for (EObject content : annotation.getContents()) {
			if (content instanceof ExtensionImpl) {
				return content;
			}
		}
		ExtensionImpl extension = new ExtensionImpl();
		annotation.getContents().add(extension);
		return extension;
	}

	/**
	 * The synchronizations of the element, in their order; empty when it has none.
	 */
	public static java.util.List<Synchronization> getSynchronizations(EObject element) {
		org.eclipse.emf.ecore.EAnnotation annotation = annotationOf(element, false);
		if (annotation != null) {
			for (EObject content : annotation.getContents()) {
				if (content instanceof ExtensionImpl) {
					return ((ExtensionImpl) content).getSynchronizations();
				}
			}
		}
		return java.util.Collections.emptyList();
	}

	/**
	 * The preferences kept with the element, such as a diagram's print settings; made when asked
	 * to. Null when it has none, or can keep none.
	 */
	public static Preferences getPreferences(EObject element, boolean create) {
		for (EObject extension : getExtensions(element)) {
			if (extension instanceof Preferences) {
				return (Preferences) extension;
			}
		}
		if (!create) {
			return null;
		}
		Preferences preferences = ExtensionFactory.eINSTANCE.createPreferences();
		if (element instanceof net.dalvavo.dd.di.Edge) {
			((net.dalvavo.dd.di.Edge) element).getExtensions().add(preferences);
		} else if (element instanceof MMTopicShape) {
			((MMTopicShape) element).getExtensions().add(preferences);
		} else if (element instanceof Diagram) {
			extensionsOf((Diagram) element).add(preferences);
		} else {
			org.eclipse.emf.ecore.EAnnotation annotation = annotationOf(element, true);
			if (annotation == null) {
				return null;
			}
			annotation.getContents().add(preferences);
		}
		return preferences;
	}

	@SuppressWarnings("unchecked")
	private static List<EObject> extensionsOf(Diagram diagram) {
		return (List<EObject>) diagram.eGet(DIPackage.Literals.DIAGRAM__EXTENSIONS);
	}

	/** The same as {@link #getPreferences(EObject, boolean)}, for a diagram. */
	public static Preferences findPreferences(net.dalvavo.dd.di.Diagram diagram, boolean create) {
		return getPreferences(diagram, create);
	}

	/** The same as {@link #getPreferences(EObject, boolean)}, for a diagram. */
	public static Preferences getDiagramPreferences(net.dalvavo.dd.di.Diagram diagram, boolean create) {
		return getPreferences(diagram, create);
	}

	/**
	 * The definition written for the element, such as the meaning of a term; null when it has
	 * none.
	 */
	public static String getDefinition(Object element) {
		org.eclipse.emf.ecore.EAnnotation annotation = element instanceof EObject ? annotationOf((EObject) element, false) : null;
		return annotation == null ? null : annotation.getDetails().get(DEFINITION);
	}

	/** The extension value of the element, such as the stream kind of a pin; null when it has none. */
	public static String getExtensionValue(EObject element) {
		org.eclipse.emf.ecore.EAnnotation annotation = annotationOf(element, false);
		return annotation == null ? null : annotation.getDetails().get(VALUE);
	}

	/**
	 * Gives the element the extension value; null removes it.
	 *
	 * @throws IllegalArgumentException when the element can keep no extension value
	 */
	public static void setExtensionValue(EObject element, String value) {
		setDetail(element, VALUE, value);
	}

	/**
	 * Gives the element an alias of the attribute under the key, such as "alias1"; null removes
	 * it.
	 *
	 * @throws IllegalArgumentException when the element can keep no alias
	 */
	public static void setAliasValue(EObject element, org.eclipse.emf.ecore.EAttribute attribute, String key, String value) {
		setDetail(element, attribute.getName() + "." + key, value);
	}

	private static void setDetail(EObject element, String key, String value) {
		org.eclipse.emf.ecore.EAnnotation annotation = annotationOf(element, value != null);
		if (annotation == null) {
			if (value == null) {
				return;
			}
			throw new IllegalArgumentException("No extension values can be kept on " + element);
		}
		if (value == null) {
			annotation.getDetails().removeKey(key);
		} else {
			annotation.getDetails().put(key, value);
		}
	}

	/** True when the feature is an attribute, one that holds values rather than objects. */
	public static boolean isAttribute(Object feature) {
		return feature instanceof org.eclipse.emf.ecore.EAttribute;
	}

	/**
	 * The model element an object of an extension belongs to: the first container up from it that
	 * is neither an annotation nor a part of an extension.
	 */
	public static EObject resolveOwner(EObject object) {
		EObject current = object;
		while (current instanceof org.eclipse.emf.ecore.EAnnotation || current instanceof ExtensionImpl
				|| current instanceof ExtraInfo || current instanceof Hyperlink || current instanceof Preferences) {
			current = current.eContainer();
		}
		return current;
	}
}
