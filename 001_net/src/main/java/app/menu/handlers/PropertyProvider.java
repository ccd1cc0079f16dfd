package app.menu.handlers;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Adapter that tells which property of an object holds its label text.
 */
public interface PropertyProvider {

    /**
     * @return the descriptor of the label property of the object, or null
     */
    IItemPropertyDescriptor getPropertyDescriptor(Object object);
}
