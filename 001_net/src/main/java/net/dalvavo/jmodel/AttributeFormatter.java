package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Property;

/**
 * The text an attribute is shown with in a classifier's attribute compartment, with the parts
 * the presentation shows: visibility, name, type and multiplicity, initial value.
 */
public class AttributeFormatter {

    public String format(ClassifierPresentation presentation, Property property) {
        StringBuilder text = new StringBuilder();
        if (presentation.isDetailVisible(ClassifierPresentation.VISIBILITY_KIND)) {
            text.append(FeatureText.visibility(property));
        }
        text.append(FeatureText.name(property));
        String type = FeatureText.typeName(property);
        if (presentation.isDetailVisible(ClassifierPresentation.ATTRIBUTE_TYPE) && !type.isEmpty()) {
            text.append(" : ").append(type).append(FeatureText.multiplicity(property));
        }
        String value = FeatureText.value(property.getDefaultValue());
        if (presentation.isDetailVisible(ClassifierPresentation.ATTRIBUTE_INITIAL_VALUE) && !value.isEmpty()) {
            text.append(" = ").append(value);
        }
        return text.toString();
    }
}
