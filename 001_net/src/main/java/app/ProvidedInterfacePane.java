package app;

import java.util.List;

import org.eclipse.uml2.uml.Interface;

/**
 * The tab of the property view that lists the interfaces a port provides; the delete command takes
 * the interfaces selected in it.
 */
public interface ProvidedInterfacePane {

    /** The selected interfaces, in list order. */
    List<Interface> getInterfaces();
}
