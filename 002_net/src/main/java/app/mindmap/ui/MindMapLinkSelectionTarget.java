package app.mindmap.ui;

/**
 * What the link handlers of mind maps work on: a selected link between two topics.
 */
public interface MindMapLinkSelectionTarget {
}
