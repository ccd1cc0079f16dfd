package net.dalvavo.jmodel;

import java.util.Collection;

import app.ui.property.TypeResolverContract;

import org.eclipse.uml2.uml.Type;

/**
 * An element that knows the types that may be set on its typed features, narrowed by a
 * resolver.
 */
public interface TypeScope {
    /**
     * The types the resolver accepts.
     */
    Collection<Type> getTypes(TypeResolverContract<Type> resolver);
}
