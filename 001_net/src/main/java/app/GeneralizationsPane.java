package app;

import java.util.List;

import org.eclipse.uml2.uml.Generalization;

/**
 * The pane of the property view that lists the generalizations of a classifier.
 */
public class GeneralizationsPane extends ElementListPane<Generalization> {

    private static final long serialVersionUID = 1L;

    /** The selected ones, in list order. */
    public List<Generalization> getGeneralizations() {
        return getSelectedElements();
    }
}
