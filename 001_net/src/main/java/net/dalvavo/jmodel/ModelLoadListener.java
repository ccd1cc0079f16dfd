package net.dalvavo.jmodel;

import java.util.EventListener;

/**
 * Listener a document keeps for the loading of its project file.
 */
public interface ModelLoadListener extends EventListener {
}
