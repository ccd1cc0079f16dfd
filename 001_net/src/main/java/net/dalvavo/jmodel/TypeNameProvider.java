package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Property;

/**
 * The type of an attribute as the attribute table shows it: the type's name followed by the
 * multiplicity unless that is exactly one; empty when the attribute has no type.
 */
public class TypeNameProvider {

    public String getTypeName(Property property) {
        String type = FeatureText.typeName(property);
        return type.isEmpty() ? type : type + FeatureText.multiplicity(property);
    }
}
