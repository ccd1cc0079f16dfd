package app.menu.handlers;

import java.util.Iterator;

import org.eclipse.uml2.uml.ExtensionPoint;

/**
 * A property page that lists extension points of a use case and has some of them selected.
 */
public interface ExtensionPointProvider {

    /** The selected extension points. */
    Iterator<ExtensionPoint> getExtensionPoints();
}
