/*
 * Creates a TableEditor for a Diagram, either inside a Scene or from a WidgetContext.
 */
package net.dalvavo.ui.provider;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Scene;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.TableEditor;

public interface ITableEditorFactory {
	
	public TableEditor createTableEditor(Diagram diagram, Scene scene);

	public TableEditor createEditor(Diagram diagram, WidgetContext context);

}
