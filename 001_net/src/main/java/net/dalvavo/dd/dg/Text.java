package net.dalvavo.dd.dg;

/**
 * A graphical element showing a text.
 */
public interface Text extends GraphicalElement {

	String getText();
}
