/*
 * Hosts the extra views as tabs in a tabbed peer. The constructor initializes the peer and then
 * creates each child view that the view registry declares for this class. Each view is registered,
 * which attaches its presenter to the peer. The validation view is kept for callers, and the
 * message view is handed to the error logger as its message widget. Views added later go through
 * addView or putView.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.AppContext;
import app.ui.property.DockableView;
import app.ui.ViewContext;

import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.model.AView;
import net.dalvavo.ui.model.ViewRegistry;
import net.dalvavo.ui.view.annotation.View;

@View
@Context(id = "ui.view.extra")
public class ExtraViewContainer extends AbstractView implements ActionListener {
    private static final String VALIDATION_VIEW = "ValidationView";
    private static final String MESSAGE_VIEW = "MessageView";
    private Map<String, DockableView> views = new HashMap<String, DockableView>();
    private ValidationView validationView;

    /**
     * The peer is initialized before registerViews, which attaches presenters to it.
     */
    public ExtraViewContainer() {
        super();
        ((TabbedViewPeer) peer).initialize();
        registerViews();
    }

    private void registerViews() {
        Iterable<?> elements = ViewRegistry.instance.getViewModel(ExtraViewContainer.class).getChildContexts();
        for (AView aView : Iterables.filter(elements, AView.class)) {
            final DockableView view = ViewRegistry.instance.createView(aView);
            // Views the registry doesn't create are skipped; getValidationView stays null if no
            // view named ValidationView is created.
            if (null != view) {
                registerView(view);
                switch (aView.getName()) {
                case VALIDATION_VIEW:
                    validationView = (ValidationView) view;
                    break;
                case MESSAGE_VIEW:
                    ErrorLogger.getInstance().setMessageWidget((MessageView) view);
                    break;
                default:
                }
            }
        }
    }

    @Override
    protected ViewContext getViewContext() {
        return AppContext.diagramPanel.createTabbedViewPeer();
    }

    /** The views of the container's tabs, in order. */
    public List<DockableView> getChildren() {
        return getDockableViews();
    }

    /**
     * Inserts the view and adds its tab without attaching a presenter, unlike registerView.
     */
    public void addView(DockableView view) {
        insertView(view);
        ((TabbedViewPeer) peer).addTab(view);
    }

    @Override
    public void registerView(DockableView aView) {
        super.registerView(aView);
        attachPresenter(aView);
    }

    @Override
    public void unregisterView(DockableView aView) {
        // Undoes registerView in reverse order: the presenter is detached before the superclass
        // drops the view.
        detachPresenter(aView);
        super.unregisterView(aView);
    }

    private void attachPresenter(final DockableView view) {
        TabbedViewPeer tabbedPeer = (TabbedViewPeer) peer;
        tabbedPeer.attachPresenter(view);
    }

    private void detachPresenter(final DockableView view) {
        TabbedViewPeer tabbedPeer = (TabbedViewPeer) peer;
        tabbedPeer.detachPresenter(view);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    /**
     * Keeps the view in the map under its name and registers it, which attaches its presenter.
     */
    public void putView(final String name, DockableView view) {
        views.put(name, view);
        registerView(view);
    }

    public ValidationView getValidationView() {
        return validationView;
    }
}
