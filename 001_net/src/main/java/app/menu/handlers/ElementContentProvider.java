package app.menu.handlers;

import java.util.Collection;
import java.util.function.Function;

import net.dalvavo.emf.edit.provider.swing.ContentProviderBase;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Gives the rows of a table of model elements: the elements the filter picks from the input,
 * or, with no filter, the elements the item providers give for it.
 */
public class ElementContentProvider extends ContentProviderBase {
    private final EditingDomain editingDomain;
    private Function<Object, ? extends Collection<?>> filter;

    /** A provider whose rows subclasses give by overriding {@link #getElements(Object)}. */
    public ElementContentProvider() {
        this(null, null);
    }

    public ElementContentProvider(EditingDomain editingDomain, AdapterFactory adapterFactory) {
        super(adapterFactory);
        this.editingDomain = editingDomain;
    }

    /** The domain the elements are edited in; null when none was given. */
    public EditingDomain getEditingDomain() {
        return editingDomain;
    }

    /** Sets what picks the rows from an input; null to take what the item providers give. */
    public void setFilter(Function<Object, ? extends Collection<?>> filter) {
        this.filter = filter;
    }

    @Override
    public Collection<?> getElements(Object input) {
        if (filter != null) {
            return filter.apply(input);
        }
        return super.getElements(input);
    }
}
