package common;

import java.util.Iterator;
import java.util.function.BiPredicate;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

import net.dalvavo.model.extension.SynchronizationRule;

/**
 * Finds the synchronization rules that apply to an element and its context. A rule's condition is
 * what its item provider gives as a {@code BiPredicate} of the element and the context; a rule
 * without a condition applies to every pair.
 */
public final class RuleMatcher {

    private RuleMatcher() {
    }

    /** Whether the rule applies to the element in the context. */
    @SuppressWarnings("unchecked")
    public static boolean matches(final AdapterFactory adapterFactory, final SynchronizationRule rule,
            final EObject element, final EObject context) {
        if (rule == null) {
            return false;
        }
        Object condition = adapterFactory == null ? null : adapterFactory.adapt(rule, BiPredicate.class);
        if (condition instanceof BiPredicate) {
            return ((BiPredicate<Object, Object>) condition).test(element, context);
        }
        return true;
    }

    /** The rules held in the resource set that apply to the element in the context, in order. */
    public static EList<SynchronizationRule> findRules(final AdapterFactory adapterFactory,
            final ResourceSet resourceSet, final EObject element, final EObject context) {
        EList<SynchronizationRule> result = new BasicEList<>();
        if (resourceSet == null) {
            return result;
        }
        for (Iterator<Notifier> it = resourceSet.getAllContents(); it.hasNext();) {
            Notifier next = it.next();
            if (next instanceof SynchronizationRule && !result.contains(next)
                    && matches(adapterFactory, (SynchronizationRule) next, element, context)) {
                result.add((SynchronizationRule) next);
            }
        }
        return result;
    }
}
