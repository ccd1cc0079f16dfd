package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Enumeration;

/**
 * Where the literal compartment of an enumeration's box ends: below the name compartment, one row
 * for each literal and a margin (see ClassifierLayout).
 */
public final class EnumerationLayout {
    private EnumerationLayout() {
    }

    public static double getLiteralCompartmentBottom(EnumerationPresentation presentation) {
        double bottom = ClassifierLayout.getHeaderBottom(presentation);
        if (presentation.getModel() instanceof Enumeration) {
            bottom += ((Enumeration) presentation.getModel()).getOwnedLiterals().size() * presentation.getLineHeight();
        }
        return bottom + ClassifierLayout.COMPARTMENT_MARGIN;
    }
}
