/*
 * Defines a selectable, titled, sizable view of a UML element, with a stereotype, a definition
 * text and a display mode.
 */
package net.dalvavo.jomt.jview;

import org.eclipse.uml2.uml.Stereotype;

public interface ElementView {
	/**
	 * These are the display mode values returned by getDisplayMode.
	 */
	int MODE_SINGLE = 1;
	int MODE_MULTI = 2;

	
	boolean isSelected();
	
	void setVisible(boolean b);
	
	void setTitle(String title);

	void setSize(int pixelWidth, int pixelHeight);
	
	void addListener(net.dalvavo.golf.widget.WidgetListener listener);
	
	String getName();
	
	public Stereotype getStereotype();

	int getDisplayMode();

    String getDefinition();

}
