package net.dalvavo.core.product;

/**
 * A licensed feature. A licence grants a set of features; the application asks the licence
 * manager for a feature before it uses it.
 */
public interface Feature {

	/**
	 * The name the feature is licensed under.
	 */
	String name();
}
