/*
 * Declares the platform side of the map view: MapView casts its peer to this type and forwards to
 * it controller setup, mode handling, diagram display, refresh and removal.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.DefaultViewOptions;
import app.ui.property.SelectionFrame;
import app.ui.property.ToolMode;
import app.ui.property.ViewPeer;

import net.dalvavo.golf.widget.ModelWidget;

public interface MapViewPeer extends ViewPeer, app.ui.ViewContext
{
    public void initialize();

    public ModelWidget getWidget();

    public DefaultViewOptions getCanvasWidget();

    public void resetMode();

    public ToolMode getToolMode();

    public void applyMode();

    public void showDiagram(DiagramEditor diagram);

    public SelectionFrame getMapTool();

    public void cancelMode();

    public void refresh();

    public void remove();
}
