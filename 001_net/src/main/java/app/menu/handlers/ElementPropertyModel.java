package app.menu.handlers;

import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * A row of the property panel about a model element, with the stereotypes of it that the row
 * holds.
 */
public class ElementPropertyModel implements PropertyModel {
    private final Element element;
    private final List<Stereotype> stereotypes;

    public ElementPropertyModel(Element element, List<Stereotype> stereotypes) {
        this.element = element;
        this.stereotypes = stereotypes;
    }

    @Override
    public Element getModel() {
        return element;
    }

    /** The stereotypes of the element that the row holds, such as those selected in a stereotype tab. */
    public List<Stereotype> getStereotypes() {
        return stereotypes;
    }
}
