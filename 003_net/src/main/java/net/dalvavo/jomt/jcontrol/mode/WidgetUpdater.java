/*
 * Static helpers that push changes to a widget or a model view. In the repaint variants, update
 * runs before repaint so the repaint draws the refreshed state.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.ModelSource;

import net.dalvavo.golf.widget.Widget;

public class WidgetUpdater {

    public static void updateWidget(Widget widget) {
        widget.update();
    }

    public static void updateWidgetAndRepaint(Widget widget) {
        widget.update();
        widget.repaint();
    }

    /**
     * Runs clear, rebuild, relayout, then repaint, in that order, so that layout works on the
     * rebuilt content and the repaint shows the final layout.
     */
    public static void resetWidget(Widget widget) {
        widget.clear();
        widget.rebuild();
        widget.relayout();
        widget.repaint();
    }

    public static void updateView(ModelSource view) {
        view.update();
    }

    public static void updateViewAndRepaint(ModelSource view) {
        view.update();
        view.repaint();
    }
}
