/*
 * Subclass of BehaviorContainer that adds no members of its own.
 */
package app.ui.property;

public class EmptyViewTab extends BehaviorContainer {

	private static final long serialVersionUID = -3941056012392747442L;
}
