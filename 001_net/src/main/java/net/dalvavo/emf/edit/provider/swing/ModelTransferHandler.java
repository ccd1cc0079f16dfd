package net.dalvavo.emf.edit.provider.swing;

/**
 * The transfer handler of the tables that list model elements: dragging or copying rows hands
 * over the names of their elements, one per line.
 */
public class ModelTransferHandler extends ElementTransferHandler {

	private static final long serialVersionUID = 1L;
}
