package net.dalvavo.jmodel;

/**
 * The branch line from a mind map topic to one of its subtopics.
 */
public interface MMEdgePresentation extends JomtPresentation {
}
