package net.dalvavo.jmodel;

/**
 * Told about the progress of loading a project file; see ModelLoadListener.
 */
public interface LoadListener extends ModelLoadListener {
}
