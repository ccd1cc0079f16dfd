package net.dalvavo.golf.model;

/**
 * The session the commands of a project edit its model in.
 */
public interface ModelSession extends EditingSession {
}
