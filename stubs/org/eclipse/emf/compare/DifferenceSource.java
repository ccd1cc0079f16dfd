// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The side a difference was found on.
 */
public enum DifferenceSource implements Enumerator {
	LEFT(0, "LEFT"),
	RIGHT(1, "RIGHT");

	private final int value;

	private final String literal;

	DifferenceSource(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getLiteral() {
		return literal;
	}

	@Override
	public String toString() {
		return literal;
	}
}
