package net.dalvavo.jmodel;

/**
 * The boundary drawn around a mind map topic and its subtopics.
 */
public interface MMBoundaryPresentation extends JomtPresentation {
}
