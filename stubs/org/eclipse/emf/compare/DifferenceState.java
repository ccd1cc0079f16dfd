// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How far a difference has been merged.
 */
public enum DifferenceState implements Enumerator {
	UNRESOLVED(0, "UNRESOLVED"),
	MERGING(1, "MERGING"),
	MERGED(2, "MERGED"),
	DISCARDED(3, "DISCARDED");

	private final int value;

	private final String literal;

	DifferenceState(int value, String literal) {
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
