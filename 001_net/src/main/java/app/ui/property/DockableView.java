package app.ui.property;

import common.PopupMenuProvider;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Widget;

/**
 * A view that can be shown in a tab or a panel of a container view.
 */
public interface DockableView {

    String getTitle();

    String getTooltip();

    /** The toolkit side of the view, as the container shows it. */
    ViewPeer getPeer();

    void setPeer(ViewPeer peer);

    /** Sets the toolkit side and starts listening to it. */
    void attachPeer(ViewPeer peer);

    /** What holds the view's component (its peer, for a Swing view). */
    Object getHolder();

    /** What the view shows (its peer, for a Swing view). */
    Object getContent();

    /** The view as a widget of the container. */
    Widget asWidget();

    /** Shows the selection in the view. */
    void select(Selection selection);

    /** Called when the view becomes the selected one of its container. */
    void onSelected();

    /** Called when another view of its container becomes the selected one. */
    void onDeselected();

    /** What makes the view's context menu; none by default, views that offer one override this. */
    default PopupMenuProvider getPopupMenuProvider() {
        return null;
    }
}
