package net.dalvavo.golf.control;

/**
 * Base of the commands of the application, such as the mind map commands and the project-level
 * commands.
 */
public abstract class BaseCommand extends AbstractCommand {

    /** Marks the command as failed with the code (0 is success); the same as setStatus. */
    protected void setErrorCode(int code) {
        setStatus(code);
    }
}
