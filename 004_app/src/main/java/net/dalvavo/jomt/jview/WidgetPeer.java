/*
 * Declares what a view needs from its window: widgets over the window's content, its root and
 * content widgets, style listeners, packing, bounds and disposal.
 */
package net.dalvavo.jomt.jview;

import java.awt.Rectangle;

import app.ui.ViewContext;
import net.dalvavo.golf.widget.ContentWidget;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.golf.widget.RootWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetSpec;

/**
 * Swing side of a widget window: the window, its root and content widgets.
 */
public interface WidgetPeer extends ViewContext {

    /**
     * In BaseDialogView, title decides the title bar only while the dialog is not yet displayable.
     */
    Widget createWidget(WidgetSpec spec, boolean title);

    ContentWidget getContentWidget();

    RootWidget getRootWidget();

    void addListener(FillStyle listener);

    void pack();

    void dispose();

    Rectangle getBounds();

    void setBounds(int x, int y, int width, int height);
}
