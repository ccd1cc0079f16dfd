package net.dalvavo.jmodel;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * Helpers for moving features (attributes, operations, literals) between classifiers.
 */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    /**
     * Prepares the feature to join the target: when a member of the target already has the
     * feature's name, the feature is renamed to the name followed by the first number that makes
     * it unique there ("name1", "name2", ...). The feature itself stays with its owner; the caller
     * adds it to the target.
     */
    public static void moveTo(NamedElement feature, Namespace target) {
        String name = feature.getName();
        if (name == null || name.isEmpty() || target == null) {
            return;
        }
        Set<String> taken = new HashSet<String>();
        for (NamedElement member : target.getOwnedMembers()) {
            if (member != feature && member.getName() != null) {
                taken.add(member.getName());
            }
        }
        if (!taken.contains(name)) {
            return;
        }
        int i = 1;
        while (taken.contains(name + i)) {
            i++;
        }
        feature.setName(name + i);
    }
}
