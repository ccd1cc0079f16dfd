package app.ui.property;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

import common.RuleMatcher;
import net.dalvavo.model.extension.SynchronizationRule;

/**
 * Finds the synchronization rules that may keep two elements in step.
 */
public final class SyncRules {

    private SyncRules() {
    }

    /**
     * The rules of the resource set that apply from the one element to the other, in order (see
     * RuleMatcher).
     */
    public static EList<SynchronizationRule> findRules(AdapterFactory adapterFactory, ResourceSet resourceSet,
            EObject from, EObject to) {
        return RuleMatcher.findRules(adapterFactory, resourceSet, from, to);
    }
}
