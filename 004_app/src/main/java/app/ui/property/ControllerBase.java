package app.ui.property;

/**
 * The controller of a view: the part of the view's peer that the view drives.
 */
public interface ControllerBase extends ViewPeer {
}
