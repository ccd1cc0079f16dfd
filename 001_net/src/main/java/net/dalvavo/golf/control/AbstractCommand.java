package net.dalvavo.golf.control;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Base of the diagram and model commands. The transaction flags are read by subclasses that open
 * their own transaction; they are all on unless a caller that already holds a transaction turns
 * them off. The helpers that run another command all run it at once, on the calling thread, and
 * return its status.
 */
public abstract class AbstractCommand extends Command {
    protected boolean useTransaction = true;
    protected boolean transactional = true;
    protected boolean ownTransaction = true;
    protected boolean inTransaction = true;
    protected boolean isTransactional = true;
    protected boolean transactionEnabled = true;

    private boolean undoable = true;
    private boolean interactive = false;
    private boolean refreshOnFinish = true;
    private boolean refreshAfter = false;
    private boolean fromMenu = false;

    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setRefreshOnFinish(boolean refreshOnFinish) {
        this.refreshOnFinish = refreshOnFinish;
    }

    public void setRefreshAfter(boolean refreshAfter) {
        this.refreshAfter = refreshAfter;
    }

    /**
     * Marks the command as started from a menu item rather than from the canvas.
     */
    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    public int getExitStatus() {
        return getStatus();
    }

    /**
     * The point, in component coordinates, where the popup menu that started this command was
     * opened; null when there was none.
     */
    public Point getClickPoint() {
        return CommandManager.getInstance().getPopupLocation();
    }

    /**
     * The last mouse point recorded for the active editor, in component coordinates.
     */
    public Point getMousePoint() {
        return CommandManager.getInstance().getLastPoint();
    }

    protected int runCommand(Command command) {
        return CommandManager.getInstance().run(command);
    }

    protected int runSubCommand(Command command) {
        return runCommand(command);
    }

    protected void executeSubCommand(AbstractCommand command) {
        runCommand(command);
    }

    protected int executeCommand(Command command) {
        return runCommand(command);
    }

    protected int invokeCommand(Command command) {
        return runCommand(command);
    }

    protected int invoke(Command command) {
        return runCommand(command);
    }

    protected int submit(Command command) {
        return runCommand(command);
    }

    protected int postCommand(Command command) {
        return runCommand(command);
    }

    /**
     * Runs the command itself, without the executor the manager would wrap it in.
     */
    protected int runDirect(Command command) {
        command.start();
        return command.getStatus();
    }

    /**
     * Runs the command on a new thread and waits for it. Priority is a Thread priority; values
     * out of range are clamped. When called on the event thread the command runs there instead,
     * since the command may need the event thread itself.
     */
    protected int runInThread(final Command command, int priority) {
        if (SwingUtilities.isEventDispatchThread()) {
            return runCommand(command);
        }
        Thread thread = new Thread(() -> runCommand(command), "command-" + command.getClass().getSimpleName());
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            command.setStatus(1);
        }
        return command.getStatus();
    }

    /** The name the command is run by: the name it was created under, else its class name without "Command". */
    public String getName() {
        String name = getCommandName();
        if (name != null) {
            return name;
        }
        String simple = getClass().getSimpleName();
        return simple.endsWith("Command") ? simple.substring(0, simple.length() - "Command".length()) : simple;
    }
}
