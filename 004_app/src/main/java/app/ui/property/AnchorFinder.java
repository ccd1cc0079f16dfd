package app.ui.property;

import java.util.List;

import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;

/**
 * Finds the anchor line that ties an association class box to its association path.
 */
public final class AnchorFinder {

    private AnchorFinder() {
    }

    /** The first anchor of the association class presentation; null when it has none. */
    public static AssociationClassAnchorPresentation findAnchor(AssociationClassPresentation presentation) {
        if (presentation == null) {
            return null;
        }
        List<AssociationClassAnchorPresentation> anchors = presentation.getAnchors();
        return anchors == null || anchors.isEmpty() ? null : anchors.get(0);
    }
}
