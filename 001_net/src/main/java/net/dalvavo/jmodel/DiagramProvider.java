package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;

/**
 * Tells which diagram is the current one.
 */
public interface DiagramProvider {

    /** The current diagram, or null when no diagram is open. */
    Diagram getDiagram();
}
