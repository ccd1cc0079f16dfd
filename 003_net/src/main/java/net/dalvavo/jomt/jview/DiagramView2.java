/*
 * Declares the contract of a view that presents a diagram. It attaches a diagram with its menu,
 * places and refreshes the view, prints it and shows messages. It exposes its panels, table, grid
 * and editing domain, gives row, column and cell access to tabular content, finds widgets by name,
 * routes mouse events and transforms widget events. An editor view is set as its controller. All
 * behaviour comes from implementations.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.DiagramPresenter;

import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelElement;
import app.ui.ModelNode;
import net.dalvavo.golf.widget.BaseWidget;
import net.dalvavo.golf.widget.WidgetMenu;
import net.dalvavo.golf.widget.WidgetPanel;
import net.dalvavo.golf.widget.WidgetEvent;
import net.dalvavo.table.Grid;
import net.dalvavo.table.Table;

import org.eclipse.emf.edit.domain.EditingDomain;

public interface DiagramView2 extends DiagramPresenter {
    public void attachDiagram(Diagram d, WidgetMenu menu);

    public void setElement(ModelElement j);

    public void setOrigin(int left, int top);

    @Override
    public void refresh();

    public void remove();

    public Printable getPrintable();

    public Printable getPageSetupPrintable();

    public int printPage(PageFormat format);

    public void showMessage(String title, String message);

    public WidgetPanel getPanel();

    public Table getTable();

    public Grid getGrid();

    public EditingDomain getDomain();

    public WidgetPanel getMainPanel();

    public BaseWidget findWidget(String name);

    public void dispatchMouse(BaseWidget widget, MouseEvent event);

    public void connect(ModelNode source, BaseWidget target);

    public int getRowCount();

    public int getColumnCount();

    public int[] getSelectedRows();

    public int[] getSelectedColumns();

    public String getCellText(int row, int column);

    public void refresh3();

    public WidgetEvent transform(WidgetEvent point);

    public void setController(AbstractEditorView controller);
}
