/*
 * Forwards every transaction, domain and element call to one project's document, bound by setModel
 * or the package constructor; calls fail with IllegalStateException while none is bound. loadFrom
 * opens another project file into a new ProjectModel marked aside, configured by the owner,
 * observer and duplicate-open flag, so those setters must run before it.
 */
package net.dalvavo.jmodel;

import java.io.File;
import java.io.IOException;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The transaction context of one project; transactions run on the project's document.
 */
public class DefaultTransactionContext implements TransactionContext {

    private ProjectModel model;

    /**
     * setModel keeps this in step with model; the package constructor sets only the document, so
     * getRoot then returns null.
     */
    private ModelEvent document;

    private Object owner;

    private ModelLoadListener observer;

    private boolean duplicateOpenAllowed;

    public DefaultTransactionContext() {
    }

    /**
     * A context working on the given document.
     */
    DefaultTransactionContext(ModelEvent document) {
        this.document = document;
    }

    @Override
    public void beginTransaction() {
        document().beginTransaction();
    }

    @Override
    public boolean commit() {
        return document().commit();
    }

    @Override
    public void commitTransaction() {
        // Routed through commit(), whose boolean result is dropped here.
        commit();
    }

    @Override
    public void endTransaction() {
        commit();
    }

    @Override
    public void abortTransaction() {
        document().abortTransaction();
    }

    @Override
    public boolean isInTransaction() {
        // Unlike the other calls, answers false without a document instead of throwing.
        return document != null && document.isInTransaction();
    }

    @Override
    public EditingDomain getDomain() {
        return document().getDomain();
    }

    @Override
    public ProjectModel loadFrom(String path) throws IOException {
        String absolutePath = new File(path).getAbsolutePath();
        ModelRoot current = ModelRoot.current;
        // Both sides are made absolute, so a relative path such as "p.x" still matches the current
        // project's document name; without this check the same file could be opened twice unless
        // duplicates are allowed.
        if (!duplicateOpenAllowed && current != null && current.document != null
                && absolutePath.equals(new File(current.document.getName()).getAbsolutePath())) {
            throw new IOException("The project is already open: " + absolutePath);
        }
        ProjectModel loaded = new ProjectModel();
        loaded.modelEvent.aside = true;
        // Loading is interactive only when an owner was set beforehand.
        loaded.modelEvent.setInteractive(owner != null);
        loaded.modelEvent.setLoadListener(observer);
        loaded.modelEvent.open(absolutePath);
        return loaded;
    }

    @Override
    public void setModel(ProjectModel model) {
        this.model = model;
        this.document = model == null ? null : model.modelEvent;
    }

    @Override
    public ProjectModel getRoot() {
        return model;
    }

    @Override
    public void setOwner(Object owner) {
        this.owner = owner;
    }

    @Override
    public void setObserver(ModelLoadListener observer) {
        this.observer = observer;
    }

    @Override
    public void setDuplicateOpenAllowed(boolean allowed) {
        this.duplicateOpenAllowed = allowed;
    }

    @Override
    public String getName() {
        return document().getName();
    }

    @Override
    public void beginUndoTransaction() {
        document().beginUndoTransaction();
    }

    @Override
    public java.util.Iterator<?> elementIterator() {
        return document().elementIterator();
    }

    @Override
    public void add(org.eclipse.emf.ecore.EObject object) {
        document().add(object);
    }

    @Override
    public boolean isRegistered(org.eclipse.emf.ecore.EObject object) {
        return document().isRegistered(object);
    }

    private ModelEvent document() {
        // Every forwarding call except isInTransaction passes through here.
        if (document == null) {
            throw new IllegalStateException("The transaction context has no project.");
        }
        return document;
    }
}
