package app.ui.property;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Type;

/**
 * Offers the types that may stand as actual parameters of a template binding: classifiers that
 * are not themselves the stand-in of a template parameter.
 */
public class TypeFilterImpl implements TypeResolverContract<Type> {

    @Override
    public boolean matches(Type type) {
        return type instanceof Classifier && ((Classifier) type).getOwningTemplateParameter() == null;
    }

    @Override
    public Class<Type> getElementType() {
        return Type.class;
    }
}
