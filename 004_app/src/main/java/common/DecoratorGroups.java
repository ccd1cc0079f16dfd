package common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Describes content reached from a model object through a path of features, e.g. from an
 * element to the parametered elements of its template signature.
 */
public class DecoratorGroups {
    private final List<EStructuralFeature> path = new ArrayList<>();
    private final EClass fromType;
    private final EClass toType;

    private DecoratorGroups(Iterable<? extends EStructuralFeature> path, EClass fromType, EClass toType) {
        for (EStructuralFeature step : path) {
            this.path.add(step);
        }
        this.fromType = fromType;
        this.toType = toType;
    }

    /**
     * @param path the features followed one after another
     * @param fromType the type of the objects the content is added under
     * @param toType the type of the objects added; others reached by the path are left out
     */
    public static DecoratorGroups create(Iterable<? extends EStructuralFeature> path, EClass fromType, EClass toType) {
        return new DecoratorGroups(path, fromType, toType);
    }

    public Decorator createContentDecorator() {
        return new Decorator() {
            @Override
            public boolean appliesTo(Object parent) {
                return parent instanceof EObject && fromType.isSuperTypeOf(((EObject) parent).eClass());
            }

            @Override
            public Collection<?> getChildren(Object parent) {
                if (!appliesTo(parent)) {
                    return Collections.emptyList();
                }
                List<EObject> current = Collections.singletonList((EObject) parent);
                for (EStructuralFeature step : path) {
                    List<EObject> next = new ArrayList<>();
                    for (EObject object : current) {
                        if (!step.getEContainingClass().isSuperTypeOf(object.eClass())) {
                            continue;
                        }
                        Object value = object.eGet(step);
                        if (value instanceof Collection<?>) {
                            for (Object item : (Collection<?>) value) {
                                if (item instanceof EObject) {
                                    next.add((EObject) item);
                                }
                            }
                        } else if (value instanceof EObject) {
                            next.add((EObject) value);
                        }
                    }
                    current = next;
                }
                List<EObject> children = new ArrayList<>();
                for (EObject object : current) {
                    if (toType.isSuperTypeOf(object.eClass())) {
                        children.add(object);
                    }
                }
                return children;
            }
        };
    }
}
