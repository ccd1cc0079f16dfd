package net.dalvavo.jomt.jview;

/**
 * The source of the navigation state (whether back and forward are possible) that the
 * navigation actions follow.
 */
public interface NavigationContext {
}
