package shared;

import org.eclipse.uml2.uml.NamedElement;

/**
 * The names types are written with in type expressions.
 */
public final class TypeNameUtil {

	private TypeNameUtil() {
	}

	/**
	 * The name of a model type, the text of a type given as text, or the empty string for null or
	 * an unnamed type.
	 */
	public static String getName(Object type) {
		if (type instanceof NamedElement) {
			String name = ((NamedElement) type).getName();
			return name == null ? "" : name;
		}
		return type == null ? "" : type.toString();
	}
}
