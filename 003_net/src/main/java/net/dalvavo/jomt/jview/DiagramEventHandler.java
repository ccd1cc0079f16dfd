package net.dalvavo.jomt.jview;

import app.ui.ModelProvider;

import java.beans.PropertyChangeListener;

/**
 * Contract for a diagram view that supplies a model, hears property changes, and can be
 * initialised, activated, deactivated, aligned by name, removed and disposed.
 */
public interface DiagramEventHandler extends ModelProvider, PropertyChangeListener {

    public void initialize();

    public void activateView();

    public void setAlignmentName(String alignmentName);

    public void deactivateView();

    public void remove();

    public boolean isOverlayVisible();

	public void onDispose();

}
