package net.dalvavo.golf.model;

/**
 * A group of model elements a project view can show as one.
 */
public interface ModelGroup {
}
