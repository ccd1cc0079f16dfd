package net.dalvavo.golf.control;

/**
 * A menu binding that rebuilds part of a menu of the menu bar, such as the external tools.
 */
public abstract class MenuUpdater extends MenuController {
}
