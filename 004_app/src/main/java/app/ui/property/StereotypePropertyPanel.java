package app.ui.property;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.util.Map;

import javax.swing.SwingUtilities;

import net.dalvavo.uml2.uml.provider.MultiplicityProvider;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.util.UMLUtil;

public abstract class StereotypePropertyPanel extends BasePanel {

    private static final long serialVersionUID = 3800944568077166258L;

    protected Map<DisplayNameProvider, DisplayNameEntry> adapterFactories;

    protected StereotypePropertyPanel() {
        super();
        // These put calls go into the shared registry map, so each construction replaces the
        // entries for these two features.
        AdapterRegistry.getMap().put(MultiplicityProvider.FEATURE,
                new ValueAdapterFactory.Impl());
        AdapterRegistry.getMap().put(UMLPackage.Literals.NAMED_ELEMENT__NAMESPACE,
                new ReferenceAdapterFactory.Impl(AdapterDefaults.DEFAULT));
    }

    @Override
    protected void initPanel() {
        super.initPanel();
        // initDetails runs only when super.initPanel produced an itemPanel.
        if (itemPanel != null) {
            initDetails();
        }
    }

    /**
     * Returns null when the target object is not a UML Element.
     */
    protected <T extends EObject> T getStereotypeApplication(Class<T> type) {
        EObject basePackage = getTargetObject();
        return (basePackage instanceof Element) ? UMLUtil.getStereotypeApplication(
                (Element)basePackage, type) : null;
    }

    protected abstract void initDetails();

    /**
     * The rows' editors do not listen to the element: a change made elsewhere builds them anew. A
     * value a field of the tab saves as the focus leaves it (a click into the next field) is shown
     * already: the rows stay, the field clicked into with them.
     */
    @Override
    public void onModelUpdate(Object event) {
        AWTEvent current = EventQueue.getCurrentEvent();
        if (!(current instanceof FocusEvent)
                || !SwingUtilities.isDescendingFrom((Component) current.getSource(), this)) {
            rebuildRows();
        }
        super.onModelUpdate(event);
    }
}
