package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * An adapter factory that serves the property sources of model elements. Adapting an element
 * ahead of time makes its properties ready to be shown.
 */
public interface PropertyAdapter extends AdapterFactory {
}
