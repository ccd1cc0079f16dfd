package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Collections;
import java.util.List;

import app.ViewPart;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetContext;

import org.eclipse.uml2.uml.Element;

/**
 * A tab of the editor area: an open editor together with what its tab shows (title, icon) and
 * the widgets it sits in.
 */
public interface EditorTab extends EditorView {

    /** The title shown on the tab. */
    String getTitle();

    /** The presenter giving the tab its icon. */
    Object getPresenter();

    /** The view part the tab was opened for. */
    ViewPart getSource();

    /** The diagram editor of the tab, as the modes reach its options; null for a tab that shows no diagram. */
    default DiagramEditor getWorkspace() {
        return null;
    }

    /** The model the tab shows. */
    Object getModel();

    /** The view shown in the tab, e.g. the widget of the selected item. */
    Object getView();

    /** The component of the view, in the coordinates of the editor area. */
    Component getViewComponent();

    /** The holder of the frame the tab's view sits in. */
    Object getFrameWidget();

    /** The widget of the main window the tab is shown in. */
    Widget getMainFrame();

    /** The holder of the window the tab is shown in. */
    Object getWindowHolder();

    /** The context the tab's widgets paint and export in. */
    WidgetContext getWidgetContext();

    /** Shows or hides what the tab shows. */
    void setVisible(boolean visible);

    /** Deselects every element of the tab. */
    void clearSelection();

    /** Deselects every element of the tab; the same as clearSelection. */
    default void deselectAll() {
        clearSelection();
    }

    /** Closes the tab and lets go of what it shows. */
    void remove();

    /** Prints all that the tab shows as one page. */
    Printable getPrintable();

    /** One printable per page the tab takes in the format; by default the whole tab on one page. */
    default List<Printable> getPrintables(PageFormat format) {
        return Collections.singletonList(getPrintable());
    }

    /** The number of pages the tab is printed on in the format. */
    default int getPageCount(PageFormat format) {
        return getPrintables(format).size();
    }

    /** Prints the page of the given index of getPrintables, each page printing as its page 0. */
    default Printable getPagedPrintable() {
        return (graphics, format, pageIndex) -> {
            List<Printable> pages = getPrintables(format);
            if (pageIndex < 0 || pageIndex >= pages.size()) {
                return Printable.NO_SUCH_PAGE;
            }
            return pages.get(pageIndex).print(graphics, format, 0);
        };
    }

    /** What draws the tab; refreshing it lays the tab's view out again (see prepareForPrint). */
    default Renderer getRenderer() {
        return this::prepareForPrint;
    }

    /** What draws a tab. */
    interface Renderer {

        /** Brings what is drawn up to date. */
        void refresh();
    }

    /** Lays the tab's view out again so it prints at its current size. */
    default void prepareForPrint() {
        Component component = getViewComponent();
        if (component != null) {
            component.invalidate();
            component.validate();
        }
    }

    /** The number of pages of the whole print job, shown in the page footers. */
    default void setTotalPageCount(int total) {
        PrintSettings.setTotalPages(total);
    }

    /** The kind of the tab's editor: "diagram" for a diagram, else empty. */
    default String getType() {
        return getModel() instanceof net.dalvavo.dd.di.Diagram ? "diagram" : "";
    }

    /** What the tab was opened for: its model. */
    default Object getTarget() {
        return getModel();
    }

    /** The UML element the tab shows, or null when its model is none. */
    default Element getElement() {
        Object model = getModel();
        return model instanceof Element ? (Element) model : null;
    }
}
