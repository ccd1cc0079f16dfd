package app.ui.property;

import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StructuralFeature;

/**
 * Which slots of an instance specification are listed.
 */
public final class SlotFilters {

    private SlotFilters() {
    }

    /**
     * True for a slot that has a defining feature which is not an end of a stereotype extension
     * (such ends link an applied stereotype to its base element and are not edited as values).
     */
    public static boolean isVisible(Slot slot) {
        StructuralFeature feature = slot == null ? null : slot.getDefiningFeature();
        if (feature == null) {
            return false;
        }
        return !(feature instanceof Property && ((Property) feature).getAssociation() instanceof Extension);
    }
}
