/*
 * Joins a project view and a property view as two sub-views of one dockable view whose platform
 * side is a form peer, and forwards activation, commands, refresh, property changes and removal to
 * that peer. Its Swing component is wrapped in a root pane made on first request, so it can be
 * placed in a window or a split pane. Sub-views are exposed as a list whose remove unregisters the
 * view, and the class has its own listener support, made on demand, for firing boolean property
 * changes.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.AppContext;
import app.ui.property.DockableView;
import app.ui.property.Resources;
import app.ui.ViewContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.AbstractList;
import java.util.List;

public class ViewDelegate extends AbstractView
{
    private ProjectView owner;
    private PropertyView controller;
    private PropertyChangeSupport propertyChangeSupport;

    public ViewDelegate(ProjectView owner, PropertyView controller)
    {
    	super();
    	
        this.owner = owner;
        this.controller = controller;
        // Both sub-views are added before the form peer is initialized.
        this.addSubView(owner);
        this.addSubView((DockableView) controller);
        ((FormViewPeer) peer).initialize();
    }

    /** The root pane the delegate's panel is shown in, made with the first call. */
    private javax.swing.JRootPane rootPane;

    /**
     * The root pane whose content pane holds the delegate's panel, so that it can be placed in a
     * window or a split pane; null while the delegate has no panel.
     */
    @Override
    public javax.swing.JRootPane getViewComponent()
    {
        java.awt.Component component = super.getViewComponent();
        if (component == null)
        {
            // Without a component from the base no root pane is made.
            return null;
        }
        if (rootPane == null)
        {
            // One root pane is made and reused by every later call.
            rootPane = new javax.swing.JRootPane();
        }
        // The component is added only when it is not already in the content pane, so repeated
        // calls with the same component add it once.
        if (component.getParent() != rootPane.getContentPane())
        {
            rootPane.getContentPane().add(component, java.awt.BorderLayout.CENTER);
        }
        return rootPane;
    }

    /**
     * The sub-views, as a list that unregisters a view when it is removed from it.
     */
    public List<DockableView> getChildren()
    {
        // A view over getDockableViews that is read again on each access, so later changes to the
        // sub-views show through; add and set stay unsupported, as AbstractList leaves them.
        return new AbstractList<DockableView>()
        {
            @Override
            public DockableView get(int index)
            {
                return getDockableViews().get(index);
            }

            @Override
            public int size()
            {
                return getDockableViews().size();
            }

            @Override
            public DockableView remove(int index)
            {
                // Removal goes through unregisterView rather than through a list of its own, and
                // then returns the view.
                DockableView view = get(index);
                unregisterView(view);
                return view;
            }
        };
    }

    @Override
    public void remove()
    {
        ((FormViewPeer) peer).remove();
        // The peer is removed before the base removal, and the two sub-view references are cleared
        // after it.
        super.remove();
        owner = null;
        controller = null;
    };

    public boolean isActive()
    {
        return ((FormViewPeer) peer).isActive();
    }

    public void activate()
    {
        ((FormViewPeer) peer).activate();
    }

    public void deactivate()
    {
        ((FormViewPeer) peer).deactivate();
    }

    public void handleCommand(String cmd)
    {
        ((FormViewPeer) peer).handleCommand(cmd);
    };

    public void refresh()
    {
        ((FormViewPeer) peer).refresh();
    }

    /**
     * Property changes are not handled here but passed on to the form peer.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        ((FormViewPeer) peer).propertyChange(evt);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if (propertyChangeSupport != null)
        {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void fireBooleanChange(String propertyName, boolean oldValue, boolean newValue)
    {
        // Fires only when the values differ and a listener has been added; fireBooleanChange with
        // false and false fires nothing.
        if ((propertyChangeSupport != null) && (oldValue != newValue))
        {
            propertyChangeSupport.firePropertyChange(propertyName, Boolean.valueOf(oldValue),
                    Boolean.valueOf(newValue));
        }
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (propertyChangeSupport == null)
        {
            // Made on the first listener, with this view as the event source.
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (propertyChangeSupport != null)
        {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    public ProjectView getOwner()
    {
        return owner;
    }

    public PropertyView getController()
    {
        return controller;
    }

    public static String getLocalizedText(String key)
    {
        String s = Resources.getViewResources().getString(key);
        if (s == null)
        {
            // When the lookup gives null the key itself is returned, so a missing label shows its
            // key.
            return key;
        }
        return s;
    }

    public void setOwner(ProjectView owner)
    {
        this.owner = owner;
    }

    public void setController(PropertyView controller)
    {
        this.controller = controller;
    }

    public PropertyChangeSupport getPropertyChangeSupport()
    {
        return propertyChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
    {
        this.propertyChangeSupport = propertyChangeSupport;
    }

	protected ViewContext createViewContext() 
	{
		return AppContext.diagramPanel.createFormViewPeer();
	}
}
