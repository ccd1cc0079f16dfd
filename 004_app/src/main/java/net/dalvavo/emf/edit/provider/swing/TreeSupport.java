package net.dalvavo.emf.edit.provider.swing;

import javax.swing.JTree;

/**
 * Helps with the trees of model views.
 */
public final class TreeSupport {

	private TreeSupport() {
	}

	/**
	 * Takes the tree off its model: the tree stops following the model's changes.
	 *
	 * @see TreeBinder#release(JTree)
	 */
	public static void release(JTree tree) {
		TreeBinder.release(tree);
	}
}
