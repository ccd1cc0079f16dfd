package app;

import java.awt.Component;
import java.awt.event.KeyEvent;

import app.ui.property.AbstractView;
import app.ui.property.ComponentHolder2;
import app.ui.property.ViewPeer;
import net.dalvavo.golf.widget.Widget;

/**
 * A view docked in a project view, such as the structure tree, the diagram list or the search
 * results. It is given the view that hosts it, and null when it leaves that view. Its holder is
 * the component that takes the focus; its content is what it shows, the holder unless set apart.
 */
public abstract class BaseView extends AbstractView {

    /**
     * The view that hosts this one, or null.
     */
    protected AbstractView hostView;

    /**
     * The holder of the component that takes the focus, or null.
     */
    protected ComponentHolder2 componentHolder;

    /**
     * The widget the view shows its items in, or null.
     */
    protected Widget viewWidget;

    private ViewPeer content;

    private boolean focused;

    /**
     * Joins the hosting view, or leaves it for null.
     */
    public void setView(AbstractView view) {
        this.hostView = view;
    }

    /**
     * Makes the holder the view's Swing side and listens to its component.
     */
    public void attachHolder(ComponentHolder2 holder) {
        componentHolder = holder;
        attachPeer(holder);
    }

    /**
     * Stops using the holder, when it is the one in use.
     */
    public void detachHolder(ComponentHolder2 holder) {
        if (componentHolder == holder) {
            componentHolder = null;
        }
        if (getPeer() == holder) {
            setPeer(null);
        }
    }

    /**
     * Shows the content, which may differ from the holder of the focused component.
     */
    public void setContent(ViewPeer content) {
        this.content = content;
        if (getPeer() == null) {
            attachPeer(content);
        }
    }

    @Override
    public Object getHolder() {
        return componentHolder != null ? componentHolder : super.getHolder();
    }

    @Override
    public Object getContent() {
        return content != null ? content : super.getContent();
    }

    public void setWidget(Widget widget) {
        this.viewWidget = widget;
    }

    /**
     * The Swing component of the view: the widget's component, else that of its Swing side.
     */
    public Component getSwingComponent() {
        if (viewWidget != null && viewWidget.getComponent() != null) {
            return viewWidget.getComponent();
        }
        return getViewComponent();
    }

    /**
     * After a change of the focus: the component draws its selection differently with and
     * without the focus, so it is repainted when asked to.
     */
    protected void updateFocus(boolean repaint) {
        Component component = getSwingComponent();
        if (repaint && component != null) {
            component.repaint();
        }
    }

    /**
     * Marks the view as the focused one of its project view or not; on a change it is repainted,
     * as it draws its selection differently.
     */
    public void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            updateFocus(true);
        }
    }

    /**
     * Keys reach a view that listens to its component's keys; by default it acts on none of them,
     * as a key adapter does.
     */
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * The models selected in the view.
     */
    public Object[] getSelectedModels() {
        return getSelection().getItems().toArray();
    }
}
