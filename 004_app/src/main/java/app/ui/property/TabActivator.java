package app.ui.property;

import org.eclipse.emf.ecore.EObject;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the tab selection of a property page: when the user brings another tab of the shown
 * page to the front, that tab is filled again from its element (the page's, or the part of it
 * the page gave the tab), since a hidden tab may show values that changed meanwhile. A page gets one activator however often it is made.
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
            // a tab the page gave a part of its element (an end of an association) keeps that part
            EObject shown = ((BaseViewFactory) selected).getElement();
            ((BaseViewFactory) selected).setElement(shown != null ? shown : page.getElement());
        }
    }
}
