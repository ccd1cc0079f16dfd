package net.dalvavo.jmodel;

/**
 * An entry point on the border of a state.
 */
public interface EntryPointPresentation extends PseudoStatePresentation {

    /** The first label nested in the point; null for none. */
    default LabelPresentation getNameLabel() {
        for (Presentation child : getChildren()) {
            if (child instanceof LabelPresentation) {
                return (LabelPresentation) child;
            }
        }
        return null;
    }
}
