package app.menu.handlers;

import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * A row of the property panel about a model element, whose stereotypes it lists.
 */
public class ElementPropertyModel implements PropertyModel {
    private final Element element;

    public ElementPropertyModel(Element element) {
        this.element = element;
    }

    @Override
    public Element getModel() {
        return element;
    }

    /** The stereotypes applied to the element. */
    public List<Stereotype> getStereotypes() {
        return element.getAppliedStereotypes();
    }
}
