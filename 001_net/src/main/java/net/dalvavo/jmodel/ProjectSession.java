package net.dalvavo.jmodel;

import net.dalvavo.golf.model.ModelTransaction;

/**
 * A session of work on a project's document: the transactions the commands run in go through
 * it. The document the session works on is the session itself.
 */
public abstract class ProjectSession extends Session implements ModelTransaction {

    /** The document the session works on. */
    public final ModelTransaction document;

    protected ProjectSession() {
        this.document = this;
    }
}
