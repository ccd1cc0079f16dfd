/*
 * Base for a top-level window built around a container, with the platform work done by a
 * WindowPeer held in the inherited listener field. The constructor has the peer initialize the
 * window, refresh passes through to the peer, and remove lets the superclass remove first, then
 * has the peer empty the content before disposing. Subclasses create the window and supply its
 * content pane, style, packing and disposal.
 */
package net.dalvavo.jomt.jview;

import app.ui.CompositeContainer;
import app.ui.InteractiveView;

import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.TopLevelWidget;
import net.dalvavo.golf.widget.WidgetStyle;

public abstract class WidgetWindow extends CompositeContainer {
    public WidgetWindow(InteractiveView dialog) {
        this(dialog, (TopLevelWidget) null, null, false);
    }

    public WidgetWindow(InteractiveView container, TopLevelWidget panel, OwnerWidget owner, boolean modal) {
        WindowPeer peer = getWindowPeer();
        peer.initialize(container, owner, modal);
    }

    @Override
    public void remove() {
        super.remove();
        WindowPeer peer = getWindowPeer();
        peer.remove();
        dispose();
    }

    public void refresh() {
        WindowPeer d = getWindowPeer();
        d.refresh();
    }

    /**
     * listener must already hold a WindowPeer when the constructor runs, since the constructor
     * calls this first.
     */
    private WindowPeer getWindowPeer() {
        return (WindowPeer) listener;
    }

    public abstract TopLevelWidget createWindow(OwnerWidget owner, boolean modal);

    public abstract ContainerWidget getContentPane();

    public abstract void dispose();

    public abstract void applyStyle(WidgetStyle style);

    public abstract void pack();
}
