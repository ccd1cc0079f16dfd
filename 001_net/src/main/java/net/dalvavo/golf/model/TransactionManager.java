package net.dalvavo.golf.model;

import java.util.Iterator;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The transaction side of a project's model: edits between beginTransaction and endTransaction
 * form one undoable unit; abortTransaction undoes the open unit instead.
 */
public interface TransactionManager {
    public void beginTransaction();

    public void endTransaction();

    public void abortTransaction();

    public EditingDomain getDomain();

    /**
     * Every object of the project's model, the diagram elements included.
     */
    public Iterator<?> elements();
}
