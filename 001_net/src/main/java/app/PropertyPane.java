package app;

import java.awt.Component;

import org.eclipse.emf.ecore.EObject;

/**
 * The property view as its commands read it: the element it shows and the tab selected in it.
 */
public interface PropertyPane {

    /** The element the shown tabs edit; null while none is shown. */
    EObject getSelectedElement();

    /** The component of the selected tab; null while no tab is shown. */
    Component getSelectedComponent();
}
