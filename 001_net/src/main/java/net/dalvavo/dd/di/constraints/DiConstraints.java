package net.dalvavo.dd.di.constraints;

/**
 * Marks the place of this package's constraint files on the class path, for
 * {@code DiConstraints.class.getResource(name)}.
 */
public final class DiConstraints {

	private DiConstraints() {
	}
}
