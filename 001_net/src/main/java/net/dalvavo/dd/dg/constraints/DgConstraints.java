package net.dalvavo.dd.dg.constraints;

/**
 * Marks the place of this package's constraint files on the class path, for
 * {@code DgConstraints.class.getResource(name)}.
 */
public final class DgConstraints {

	private DgConstraints() {
	}
}
