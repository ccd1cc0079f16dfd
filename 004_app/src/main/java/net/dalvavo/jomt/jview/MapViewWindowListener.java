/*
 * Window listener for a map view shown in its own window: on closing it runs the base handling,
 * asks the diagram view to close the map window, then drops its map view.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.ViewContext;

import java.awt.event.WindowEvent;

public class MapViewWindowListener extends WidgetWindow
{
    MapView mapView;

    public MapViewWindowListener(MapView mapView)
    {
        super(mapView);
        this.mapView = mapView;
    }

    public MapView getMapView()
    {
        return mapView;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        super.windowClosing(e);
        AppContext.diagramView.closeMapWindow();
        mapView = null;
    }

	@Override
	protected ViewContext createViewContext()
	{
		return AppContext.diagramPanel.createWindowPeer();
	}
}
