package net.dalvavo.jmodel;

import net.dalvavo.golf.model.ModelTransaction;

/**
 * The open project as the creation commands see it: the transactions they run in.
 */
public class Session {

    /** Where the commands' transactions run. */
    public final ModelTransaction transaction;

    public Session(ModelTransaction transaction) {
        this.transaction = transaction;
    }

    /** A session that is itself where the transactions run, when it is a model transaction. */
    protected Session() {
        this.transaction = this instanceof ModelTransaction ? (ModelTransaction) this : null;
    }
}
