package net.dalvavo.jmodel;

/**
 * A project as a node of the management view, the source its project actions follow.
 */
public interface ProjectNode {
}
