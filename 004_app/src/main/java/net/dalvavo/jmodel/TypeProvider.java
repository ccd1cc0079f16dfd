package net.dalvavo.jmodel;

import java.util.List;

import app.ui.property.TypeResolverContract;

import org.eclipse.uml2.uml.Type;

/**
 * An element that offers the types a choice may be made among, narrowed by a filter.
 */
public interface TypeProvider {
    /**
     * The types the filter accepts.
     */
    List<Type> getTypes(TypeResolverContract<Type> filter);
}
