package net.dalvavo.uml2.constraints;

/**
 * Marks the place of this package's constraint files on the class path, for
 * {@code Uml2JavaConstraints.class.getResource(name)}.
 */
public final class Uml2JavaConstraints {

	private Uml2JavaConstraints() {
	}
}
