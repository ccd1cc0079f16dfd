package app.ui.property;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the tab selection of a property page: when the user brings another tab of the shown
 * page to the front, that tab is filled again from the page's element, since a hidden tab may
 * show values that changed meanwhile. A page gets one activator however often it is made.
 */
public class TabActivator implements ChangeListener {

    private static final String KEY = TabActivator.class.getName();

    private final BehaviorBase page;

    public TabActivator(BehaviorBase page) {
        this.page = page;
        if (page.getClientProperty(KEY) == null) {
            page.putClientProperty(KEY, this);
            page.addChangeListener(this);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (!page.isActive() || page.getElement() == null) {
            return;
        }
        Component selected = page.getSelectedComponent();
        if (selected instanceof BaseViewFactory) {
            ((BaseViewFactory) selected).setElement(page.getElement());
        }
    }
}
