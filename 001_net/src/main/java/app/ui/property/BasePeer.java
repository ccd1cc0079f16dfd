package app.ui.property;

/**
 * The Swing peer of a view laid out in a panel. The view it serves is kept in {@link #view};
 * AbstractView sets it when it makes its peer.
 */
public class BasePeer extends PresentationContext implements DefaultView {

    protected DockableView view;

    public DockableView getView() {
        return view;
    }
}
