package net.dalvavo.emf.validation;

/**
 * Marks the place of this package's constraint files on the class path, for
 * {@code ValidationResources.class.getResource(name)}.
 */
public final class ValidationResources {

	private ValidationResources() {
	}
}
