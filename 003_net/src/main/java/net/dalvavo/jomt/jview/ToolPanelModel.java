/*
 * Tool panel contract to start and stop its tool, clean it up, and expose its toolbar and toolbar
 * model.
 */
package net.dalvavo.jomt.jview;

import app.ui.ModelProvider;

import net.dalvavo.golf.widget.ToolBar;
import net.dalvavo.golf.widget.ToolBarModel;

public interface ToolPanelModel extends ModelProvider {

    /**
     * Invoked when this tool is started.
     */
    public void start();

    public void stop();

    public void cleanUp();

    public ToolBar getToolBar();

    public ToolBarModel getModel();
}
