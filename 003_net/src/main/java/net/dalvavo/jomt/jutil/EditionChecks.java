/*
 * Predicates on the product edition code that Messages supplies, plus a check on how many
 * non-built-in facets the current model's resource set registers.
 */
package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;

import java.util.Arrays;

import net.dalvavo.ui.model.ModelManager;
import net.dalvavo.project.Facet;
import net.dalvavo.jmodel.FacetRegistry;

public class EditionChecks {

    public static boolean isEditionNotYGS() {
        String edition = Messages.getEdition();
        // Edition codes are compared exactly, so any code other than the three listed returns
        // true.
        return !(Arrays.asList("Y", "G", "S").contains(edition));
    }

    public static boolean isEditionUOrP() {
        return Messages.getEdition().equals("U") || Messages.getEdition().equals("P");
    }

    public static boolean isEditionNotJ() {
        return !Messages.getEdition().equals("J");
    }

    /**
     * Resolves each registry entry to a facet, drops unresolved (null) and built-in facets, and
     * counts the rest. Two or more such facets give true, so a single user facet gives false.
     */
    public static boolean hasMultipleFacets() {
        return FacetRegistry
                .of(ModelManager.current().getResourceSet())
                .getEntries()
                .stream()
                .map(Facet.Resolver.INSTANCE::resolve)
                .filter(
                        facet ->
                                facet != null
                                        &&
                                        (
                                                !facet.isBuiltIn()
                                        )
                )
                .count() > 1;
    }

    public static boolean isEditionPOrY() {
        return Messages.getEdition().equals("P") || Messages.getEdition().equals("Y");
    }
}
