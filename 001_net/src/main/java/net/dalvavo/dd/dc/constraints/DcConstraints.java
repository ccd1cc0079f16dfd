package net.dalvavo.dd.dc.constraints;

/**
 * Marks the place of this package's constraint files on the class path, for
 * {@code DcConstraints.class.getResource(name)}.
 */
public final class DcConstraints {

	private DcConstraints() {
	}
}
