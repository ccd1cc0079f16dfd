package common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Describes which content a decorator adds under the model objects of a type, and creates the
 * decorator.
 */
public class DecoratorFactory {
    private final EClass parentType;
    private final Function<EObject, Collection<?>> content;

    private DecoratorFactory(EClass parentType, Function<EObject, Collection<?>> content) {
        this.parentType = parentType;
        this.content = content;
    }

    /**
     * Under objects of the parent type: the objects they contain directly whose class is one of
     * the child types (or a subtype of one).
     */
    public static DecoratorFactory create(EClass parentType, List<EClass> childTypes) {
        return new DecoratorFactory(parentType, parent -> {
            List<EObject> children = new ArrayList<>();
            for (EObject child : parent.eContents()) {
                if (isOfType(child, childTypes)) {
                    children.add(child);
                }
            }
            return children;
        });
    }

    /**
     * Under objects of the parent type: the objects of the given types, anywhere in the parent's
     * resource set, that refer to the parent (for example the diagrams of an element).
     */
    public static DecoratorFactory createFor(EClass parentType, List<EClass> types) {
        return new DecoratorFactory(parentType, parent -> {
            List<EObject> children = new ArrayList<>();
            Resource resource = parent.eResource();
            if (resource == null) {
                return children;
            }
            Collection<EStructuralFeature.Setting> usages = resource.getResourceSet() != null
                    ? EcoreUtil.UsageCrossReferencer.find(parent, resource.getResourceSet())
                    : EcoreUtil.UsageCrossReferencer.find(parent, resource);
            for (EStructuralFeature.Setting usage : usages) {
                EObject user = usage.getEObject();
                if (isOfType(user, types) && !children.contains(user)) {
                    children.add(user);
                }
            }
            return children;
        });
    }

    /**
     * Under objects of the parent type: the objects they contain directly that are of the Java
     * type and match the condition.
     */
    public static <T> DecoratorFactory createMatching(EClass parentType, Class<T> type, Predicate<? super T> condition) {
        return new DecoratorFactory(parentType, parent -> {
            List<EObject> children = new ArrayList<>();
            for (EObject child : parent.eContents()) {
                if (type.isInstance(child) && condition.test(type.cast(child))) {
                    children.add(child);
                }
            }
            return children;
        });
    }

    /**
     * Under objects of the parent type that are of the Java type: what the function gives for
     * them.
     */
    public static <T> DecoratorFactory createWithChildren(EClass parentType, Class<T> type,
            Function<? super T, ? extends Collection<?>> children) {
        return new DecoratorFactory(parentType, parent -> {
            if (!type.isInstance(parent)) {
                return Collections.emptyList();
            }
            Collection<?> result = children.apply(type.cast(parent));
            return result != null ? result : Collections.emptyList();
        });
    }

    /**
     * The decorator that adds the described content.
     */
    public Decorator createContentDecorator() {
        return new Decorator() {
            @Override
            public boolean appliesTo(Object parent) {
                return parent instanceof EObject && parentType.isSuperTypeOf(((EObject) parent).eClass());
            }

            @Override
            public Collection<?> getChildren(Object parent) {
                if (!appliesTo(parent)) {
                    return Collections.emptyList();
                }
                return content.apply((EObject) parent);
            }
        };
    }

    static boolean isOfType(EObject object, List<EClass> types) {
        for (EClass type : types) {
            if (type.isSuperTypeOf(object.eClass())) {
                return true;
            }
        }
        return false;
    }
}
