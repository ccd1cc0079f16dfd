package net.dalvavo.golf.model;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The transactions of a project's model and the adding of new objects to it. Objects made during
 * a transaction are added with add (or one of its other names) so they belong to the model when
 * the transaction ends.
 */
public interface ModelTransaction {
    public String getName();

    public EditingDomain getDomain();

    /**
     * The root of the model.
     */
    public Object getRoot();

    /** The same as getRoot. */
    public default Object getRootModel() {
        return getRoot();
    }

    public void beginTransaction();

    /**
     * Begins the transaction an undo runs in; it ends with endTransaction like any other.
     */
    public void beginUndoTransaction();

    public void endTransaction();

    public void commitTransaction();

    /**
     * Commits the open transaction; false when there was none to commit.
     */
    public boolean commit();

    public void abortTransaction();

    public boolean isInTransaction();

    /**
     * Walks every object of the model, in containment order.
     */
    public java.util.Iterator<?> elementIterator();

    /**
     * Adds a new object to the model.
     */
    public void add(EObject object);

    public default void register(EObject object) {
        add(object);
    }

    public default void enlist(EObject object) {
        add(object);
    }

    public default void addPresentation(EObject presentation) {
        add(presentation);
    }

    /**
     * True when the object belongs to the model.
     */
    public boolean isRegistered(EObject object);
}
