package net.dalvavo.golf.model;

/**
 * A model that tells registered listeners about its changes.
 */
public interface ListenableModel {
    void addListener(ModelListener listener);

    void removeListener(ModelListener listener);
}
