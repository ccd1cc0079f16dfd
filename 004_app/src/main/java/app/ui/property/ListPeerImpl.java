package app.ui.property;

/**
 * The Swing peer of a list view.
 */
public class ListPeerImpl extends PresentationContext implements ListPeer {
}
