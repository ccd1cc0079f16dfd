package app.ui.property;

/**
 * The Swing peer of a diagram view.
 */
public class DiagramPeerImpl extends PresentationContext implements DiagramPeer {
}
