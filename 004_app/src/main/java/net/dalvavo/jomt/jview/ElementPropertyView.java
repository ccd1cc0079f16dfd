/*
 * Defines a list widget that shows and edits the properties of a UML element. Callers set its size
 * limits, grid layout, spacing and editability, bind it to a model element and its owner, and then
 * call refresh or reset.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.ListWidget;

import org.eclipse.uml2.uml.Element;

public interface ElementPropertyView extends ListWidget {

	public int getSpacing();
	
	public void setSpacing(int px);
	
	public int getRowCount() ;

	public int getColumnCount();

	public void setRowCount(int rowCount) ;

	public void setColumnCount(int columns);
	
	public void setEditable(boolean b);
	
	public void setMinWidth(int px);

	/**
	 * The element whose properties are shown; setOwnerElement sets the element that owns it.
	 */
	public void setModelElement(Element e);

	public void refresh();

	public int getMinWidth();

	public int getMinHeight();

	public int getMaxHeight();

	public void setMaxWidth(int px);

	public void reset();
	
	public void setValue(Object value);

	public void setOwnerElement(Element e);
	
}
