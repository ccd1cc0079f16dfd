/*
 * Declares a widget view that exposes its tab pane and can be resized and laid out.
 */
package net.dalvavo.jomt.jview;

import app.ui.ModelTabPane;

import net.dalvavo.golf.widget.WidgetView;

public interface ResizableView extends WidgetView {
    public ModelTabPane getTabPane();

    public void setSize(int width, int height);

    public void layout();
}
