package app.menu.handlers;

/**
 * The context a command runs in: the view or editor that the command is given to.
 */
public interface CommandContext {
}
