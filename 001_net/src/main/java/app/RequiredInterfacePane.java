package app;

import java.util.List;

import org.eclipse.uml2.uml.Interface;

/**
 * The pane of the property view that lists the interfaces a classifier requires.
 */
public class RequiredInterfacePane extends ElementListPane<Interface> {

    private static final long serialVersionUID = 1L;

    /** The selected ones, in list order. */
    public List<Interface> getInterfaces() {
        return getSelectedElements();
    }
}
