package net.dalvavo.jomt.jview;

import java.awt.Component;

import app.ViewPart;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetContext;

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
}
