package net.dalvavo.jmodel;

/**
 * A call behavior action of an activity diagram.
 */
public interface CallBehaviorActionPresentation extends ActionPresentation {
}
