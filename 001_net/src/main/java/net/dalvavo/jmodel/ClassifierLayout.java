package net.dalvavo.jmodel;

/**
 * Where the compartments of a classifier's box end: the name compartment is one row high, each
 * shown attribute takes one row, and a shown compartment has a margin of COMPARTMENT_MARGIN below.
 */
public final class ClassifierLayout {
    public static final double COMPARTMENT_MARGIN = 4.0;

    private ClassifierLayout() {
    }

    /** The y below the name compartment. */
    public static double getHeaderBottom(ClassifierPresentation presentation) {
        return presentation.getY() + presentation.getLineHeight() + COMPARTMENT_MARGIN;
    }

    /** The y below the attribute compartment; the header's bottom when attributes are hidden. */
    public static double getAttributeCompartmentBottom(ClassifierPresentation presentation) {
        double bottom = getHeaderBottom(presentation);
        if (presentation.isAttributeVisible()) {
            bottom += PresentationFeatures.getAttributes(presentation).size() * presentation.getLineHeight()
                    + COMPARTMENT_MARGIN;
        }
        return bottom;
    }
}
