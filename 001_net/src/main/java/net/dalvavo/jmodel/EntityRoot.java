package net.dalvavo.jmodel;

/**
 * A project read from a file, reached through its transaction context.
 */
public class EntityRoot extends ModelLoadResult {

    public EntityRoot(TransactionContext context) {
        super(context);
    }
}
