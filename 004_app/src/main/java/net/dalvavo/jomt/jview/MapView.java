/*
 * Shows the current diagram editor's diagram as a map in a dockable view, and forwards most of its
 * work to its MapViewPeer. The active flag gates the display: viewShown sets it and shows the
 * current editor's diagram, viewHidden clears it and resets the mode, and showDiagram does nothing
 * while it is false. Each non-null selection initializes the peer again and installs a move mode
 * and a resize mode as controllers. Whether the view is offered at all depends on an option
 * setting.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.AppSettings;
import app.ui.property.DefaultViewOptions;
import app.ui.property.Resources;
import app.ui.property.SelectionFrame;
import app.ui.ViewContext;
import app.ui.property.AppContext;
import app.ui.property.ToolMode;

import net.dalvavo.golf.control.Controller;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jomt.jcontrol.mode.MapMoveMode;
import net.dalvavo.jomt.jcontrol.mode.MapResizeMode;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.e4.core.di.annotations.Evaluate;

@View
@Context(id="ui.view.project.MapView")
public class MapView extends AbstractView
{
    /**
     * True only between viewShown and viewHidden or remove; showDiagram ignores every call while
     * it is false.
     */
    private boolean active = false;
    /**
     * Set only through setCurrentDiagram; showDiagram compares against it but leaves it unchanged.
     */
    private DiagramEditor currentDiagram = null;

    @Evaluate
    public boolean isVisible()
    {
        // The view is visible only while the option's value contains project_view.
        return AppSettings.instance.getOption("basic.map.display_pane.selected").contains("project_view");
    }

    @Override
    public void onSelectionChanged(AbstractView view)
    {
        super.onSelectionChanged(view);
        // Controllers are set up only for a non-null selection; a null view leaves the current
        // controllers in place.
        if(view != null)
        {
            initControllers();
        }
    }

    private void initControllers()
    {
        // The peer is initialized first, then the controllers are replaced by a new move mode and
        // a new resize mode bound to this view; every non-null selection repeats both steps.
        getMapController().initialize();
        setControllers(new Controller[]{
                new MapMoveMode(this),
                new MapResizeMode(this)
                });
    }

    public ModelWidget getWidget()
    {
        return getMapController().getWidget();
    }

    public DefaultViewOptions getCanvasWidget()
    {
        return getMapController().getCanvasWidget();
    }

    public ToolMode getToolMode()
    {
        return getMapController().getToolMode();
    }

    public DiagramEditor getCurrentDiagram()
    {
        return currentDiagram;
    }

    public boolean isMouseOperationEnabled()
    {
        return AppSettings.instance.getBoolean("basic.map.mouse_operation");
    }

    public void resetMode()
    {
        getMapController().resetMode();
    }

    public void applyMode()
    {
        getMapController().applyMode();
    }

    public void showDiagram(DiagramEditor diagram)
    {
        if(diagram == null)
        {
            return;
        }

        // An editor that is the same object as the recorded current diagram is skipped.
        if(diagram == currentDiagram)
        {
            /* already shown */
            return;
        }
        // While hidden the diagram is not passed on; viewShown calls this again once the view is
        // active.
        if(! active)
        {
            return;
        }

        getMapController().showDiagram(diagram);
    }

    @Override
    public void remove()
    {
        super.remove();
        // Deactivating right after the base removal makes any later showDiagram call do nothing;
        // controllers, listeners and the peer are then detached before the map peer itself is
        // removed.
        setActive(false);
        removeControllers();
        removeListeners();
        releasePeer();
        getMapController().remove();
        currentDiagram = null;
    }

    public void refresh()
    {
        getMapController().refresh();
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean b)
    {
        active = b;
    }

    public SelectionFrame getMapTool()
    {
        return getMapController().getMapTool();
    }

    private MapViewPeer getMapController()
    {
        return (MapViewPeer)peer;
    }

    public void setCurrentDiagram(DiagramEditor currentDiagram)
    {
        this.currentDiagram = currentDiagram;
    }

	protected ViewContext createViewContext() 
	{
		return AppContext.diagramPanel.createMapViewPeer();
	}

    @Override
	public String getTitle() 
	{
		return lookupLabel("projectview.view.map.label");
	}
	
	@Override
	public String getTooltip() 
	{
		return lookupLabel("projectview.view.map.tooltip");
	}
	
	private String lookupLabel(String resource)
	{
		return Resources.getViewResources().getString(resource);
	}
	
	@Override
	public void viewShown() 
	{
		super.viewShown();
		// Active must be set before showDiagram, which otherwise returns without showing anything.
		setActive(true);
		
		DiagramEditor diagram = AppContext.diagramView.getCurrentDiagramEditor();
		showDiagram(diagram);
	}

	@Override
	public void viewHidden() 
	{
		// Only an active view resets its mode, so hiding it twice resets the mode once.
		if(isActive())
		{
			setActive(false);
			resetMode();
		}
		super.viewHidden();
	}

}
