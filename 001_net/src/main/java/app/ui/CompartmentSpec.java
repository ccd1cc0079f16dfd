package app.ui;

import org.eclipse.uml2.uml.Stereotype;

/**
 * The compartments a shape shows below its name.
 */
public final class CompartmentSpec {

    private CompartmentSpec() {
    }

    /**
     * One compartment: the attributes of a stereotype applied to the element.
     */
    public static class Entry {

        private final Stereotype stereotype;

        public Entry(Stereotype stereotype) {
            this.stereotype = stereotype;
        }

        public Stereotype getStereotype() {
            return stereotype;
        }
    }
}
