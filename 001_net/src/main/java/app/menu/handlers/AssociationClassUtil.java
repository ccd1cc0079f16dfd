package app.menu.handlers;

import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;

/**
 * The dashed anchor that joins an association class to its association line.
 */
public final class AssociationClassUtil {

    private AssociationClassUtil() {
    }

    /** The first anchor of the association class presentation, or null when it has none. */
    public static AssociationClassAnchorPresentation getAnchor(AssociationClassPresentation presentation) {
        return presentation.getAnchors().isEmpty() ? null : presentation.getAnchors().get(0);
    }
}
