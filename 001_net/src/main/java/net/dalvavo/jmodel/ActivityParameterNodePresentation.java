package net.dalvavo.jmodel;

/**
 * An activity parameter node on the border of an activity.
 */
public interface ActivityParameterNodePresentation extends ObjectNodePresentation {
}
