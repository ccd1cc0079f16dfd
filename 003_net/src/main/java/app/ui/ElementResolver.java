package app.ui;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;

import app.ui.property.AdapterFactoryProvider;

/**
 * Finds the diagram element whose relationships are listed for a selected one.
 */
public final class ElementResolver {

    private ElementResolver() {
    }

    /**
     * The element itself when the adapter factory gives it a child provider, else its nearest
     * containing diagram element that has one; the element itself when none has. Null stays null.
     */
    public static DiagramElement resolve(AdapterFactory factory, DiagramElement element) {
        if (element == null) {
            return null;
        }
        for (EObject e = element; e instanceof DiagramElement; e = e.eContainer()) {
            if (AdapterFactoryProvider.adapt(factory, e, ChildProvider.class) != null) {
                return (DiagramElement) e;
            }
        }
        return element;
    }
}
