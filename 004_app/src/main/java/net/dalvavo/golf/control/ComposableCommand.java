package net.dalvavo.golf.control;

/**
 * A command that can run on its own or as a part of another. It is prepared once, the first time
 * it is asked whether it can execute. Run on its own it opens and closes its transaction; as a
 * part (setAutoExecute(false)) it runs inside the transaction of the command that holds it.
 */
public abstract class ComposableCommand extends Command2 {
    /**
     * True when the command opens and closes its own transaction.
     */
    protected boolean manageTransaction = true;

    /**
     * True once prepare has run; the inputs must not change after that.
     */
    protected boolean prepared = false;

    private boolean executable;

    /**
     * Works out from the inputs what the command will do; false when there is nothing it can do.
     */
    protected abstract boolean prepare();

    /**
     * Prepares the command on the first call and tells whether it can execute.
     */
    public boolean canExecute() {
        if (!prepared) {
            executable = prepare();
            prepared = true;
        }
        return executable;
    }

    /**
     * With false the command runs as a part of another, inside that command's transaction.
     */
    public void setAutoExecute(boolean autoExecute) {
        this.manageTransaction = autoExecute;
    }
}
