package net.dalvavo.emf.edit.provider.swing;

import common.DecoratorProvider;

/**
 * Finds the providers behind the Swing views built here.
 */
public final class SwingProviders {

	private SwingProviders() {
	}

	/**
	 * The decorator provider of a view, from the decorator target the view hands out, or null for
	 * anything else.
	 */
	public static DecoratorProvider getProvider(Object decoratorTarget) {
		if (decoratorTarget instanceof TableSupport) {
			return ((TableSupport) decoratorTarget).getDecorators();
		}
		return null;
	}
}
