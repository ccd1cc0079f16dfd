package app;

import java.util.List;

import org.eclipse.uml2.uml.Property;

/**
 * The pane of the property view that lists the properties of a classifier.
 */
public class PropertyListPane extends ElementListPane<Property> {

    private static final long serialVersionUID = 1L;

    /** The selected ones, in list order. */
    public List<Property> getProperties() {
        return getSelectedElements();
    }
}
