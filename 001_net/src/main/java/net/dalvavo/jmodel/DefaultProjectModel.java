package net.dalvavo.jmodel;

import java.util.Iterator;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * A project model of its own, not the application's current project, that is used as the
 * transaction context of the document it opens (for example to read a diagram out of another
 * project file). Everything a transaction does is done by the document.
 */
public class DefaultProjectModel extends ProjectModel implements ModelTransaction {

    public DefaultProjectModel() {
        super();
    }

    @Override
    public String getName() {
        return modelEvent.getName();
    }

    @Override
    public EditingDomain getDomain() {
        return modelEvent.getDomain();
    }

    @Override
    public void beginUndoTransaction() {
        modelEvent.beginUndoTransaction();
    }

    @Override
    public void commitTransaction() {
        modelEvent.commitTransaction();
    }

    @Override
    public boolean commit() {
        return modelEvent.commit();
    }

    @Override
    public void abortTransaction() {
        modelEvent.abortTransaction();
    }

    @Override
    public boolean isInTransaction() {
        return modelEvent.isInTransaction();
    }

    @Override
    public Iterator<?> elementIterator() {
        return modelEvent.elementIterator();
    }

    @Override
    public void add(EObject object) {
        modelEvent.add(object);
    }

    @Override
    public boolean isRegistered(EObject object) {
        return modelEvent.isRegistered(object);
    }
}
