package net.dalvavo.golf.widget;

import java.awt.Component;

import org.eclipse.emf.ecore.EObject;

/**
 * A node that stands for one model element, with that element as its selection; it is not
 * shown anywhere, so it has no component.
 */
public class ElementNode extends Selection implements Widget {

    public ElementNode(EObject element) {
        super(element);
    }

    @Override
    public Component getComponent() {
        return null;
    }
}
