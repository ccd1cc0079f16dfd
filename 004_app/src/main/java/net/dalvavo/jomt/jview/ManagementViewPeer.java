/*
 * Declares the platform side of the main window that ManagementView works through: it casts its
 * peer to this type and forwards to it the window's place, size and maximized state, the
 * inserting, selecting, closing and listing of editor views, and the main, side, tool, tab, panel
 * and status widgets. ManagementView calls initialize once, from its constructor, before any other
 * method.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jview.Editor;

import app.ui.property.ViewPeer;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.List;

import net.dalvavo.golf.widget.PanelWidget;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.ContentWidget;

public interface ManagementViewPeer extends ViewPeer , PropertyChangeListener, app.ui.ViewContext
{

    public void initialize();

    public Point getLocation();

    public Dimension getSize();

    public void insertView(Editor view);

    public void removeView(Editor view);

    public Editor getViewAt(int index);

    public void selectView(Editor view, boolean select);

    public void closeView(Editor view);

    public void refresh();

    public void onDeactivate();

    public ContentWidget getMainWidget();

    public ComponentWidget getToolbar();

    public net.dalvavo.golf.widget.TabWidget getTabWidget();

    /**
     * ManagementView.remove turns auto-close off before the base removal and before it disposes
     * the peer.
     */
    public void setAutoClose(boolean b);

    public void dispose();

    public net.dalvavo.golf.widget.SideWidget getSideWidget();

    public boolean isMaximized();
    
    public void setPanelVisible(boolean visible);

    public PanelWidget getLeftPanel();

    public PanelWidget getRightPanel();
    
    public ComponentWidget getStatusBar();

    public boolean hasOption(String option);
    public void setOption(String option, boolean value);

    public List getViews();
}
