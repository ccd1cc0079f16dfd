/*
 * Declares the platform side of a WidgetWindow: it is set up with the content container, owner and
 * modality, refreshed, and emptied on removal.
 */
package net.dalvavo.jomt.jview;

import app.ui.InteractiveView;
import app.ui.ModelProvider;

import net.dalvavo.golf.widget.OwnerWidget;

public interface WindowPeer extends ModelProvider, app.ui.ViewContext {
    public void refresh();

    public void initialize(InteractiveView container, OwnerWidget owner, boolean modal);

    public void remove();
}
