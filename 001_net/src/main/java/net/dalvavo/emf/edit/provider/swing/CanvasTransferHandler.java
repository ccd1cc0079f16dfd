package net.dalvavo.emf.edit.provider.swing;

/**
 * The transfer handler of the tables whose rows can be dragged onto a diagram's canvas: the rows
 * hand over the names of their elements, one per line.
 */
public class CanvasTransferHandler extends ElementTransferHandler {

	private static final long serialVersionUID = 1L;
}
