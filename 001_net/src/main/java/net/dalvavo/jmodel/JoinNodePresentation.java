package net.dalvavo.jmodel;

/**
 * A join node: a bar merging flows.
 */
public interface JoinNodePresentation extends ControlNodePresentation {
}
