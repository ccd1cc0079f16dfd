// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The kind of a difference, seen from the left side: present only on the left (ADD), only on
 * the right (DELETE), changed in value (CHANGE), or in another place (MOVE).
 */
public enum DifferenceKind implements Enumerator {
	ADD(0, "ADD"),
	DELETE(1, "DELETE"),
	CHANGE(2, "CHANGE"),
	MOVE(3, "MOVE");

	private final int value;

	private final String literal;

	DifferenceKind(int value, String literal) {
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
