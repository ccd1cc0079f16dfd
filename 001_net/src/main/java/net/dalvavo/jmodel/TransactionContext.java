package net.dalvavo.jmodel;

import java.io.IOException;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The transaction side of a project: commands open a transaction, change the model through the
 * editing domain, and commit or abort. A context also loads a project file into a new project.
 */
public interface TransactionContext extends ModelTransaction {

    void beginTransaction();

    /**
     * Closes the innermost transaction; true when no transaction is open afterwards.
     */
    boolean commit();

    /** The same as commit. */
    void commitTransaction();

    /** The same as commit. */
    void endTransaction();

    void abortTransaction();

    boolean isInTransaction();

    EditingDomain getDomain();

    /**
     * Reads the project file into a new project and returns it; the context is not attached to
     * it until setModel.
     */
    ProjectModel loadFrom(String path) throws IOException;

    void setModel(ProjectModel model);

    /**
     * The project this context works on.
     */
    ProjectModel getRoot();

    /**
     * The window dialogs raised while loading belong to.
     */
    void setOwner(Object owner);

    void setObserver(ModelLoadListener observer);

    /**
     * Whether loadFrom may read the file the current project was opened from.
     */
    void setDuplicateOpenAllowed(boolean allowed);
}
