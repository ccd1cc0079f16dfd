package net.dalvavo.jmodel;

/**
 * A send signal action: a box with an arrow point.
 */
public interface SendSignalActionPresentation extends ActionPresentation {
}
