package net.dalvavo.golf.control;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Command base for the project-level commands (open, save, create...). Adds ways to run other
 * commands by object or by name.
 */
public abstract class Command2 extends BaseCommand {
    /**
     * Mode for runCommand: run at once on the calling thread.
     */
    public static final int RUN_NOW = 1;

    /**
     * Mode for runCommand: queue the command on the event thread and return without waiting.
     */
    public static final int RUN_LATER = 2;

    /**
     * Runs the command in the given mode. RUN_LATER returns status 0 at once; the command's own
     * status tells the outcome once it has run.
     */
    protected int runCommand(final Command command, int mode) {
        if (mode == RUN_LATER) {
            SwingUtilities.invokeLater(() -> CommandManager.getInstance().run(command));
            return 0;
        }
        return runCommand(command);
    }

    /**
     * Runs the command with the wait cursor on every frame. steps is the number of stages the
     * command reports; frames stay busy until all of them are done, that is until it returns.
     */
    protected int runWithProgress(Command command, int steps) {
        Frame[] frames = Frame.getFrames();
        Cursor[] cursors = new Cursor[frames.length];
        for (int i = 0; i < frames.length; i++) {
            cursors[i] = frames[i].getCursor();
            frames[i].setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
            return runCommand(command);
        } finally {
            for (int i = 0; i < frames.length; i++) {
                Component frame = frames[i];
                frame.setCursor(cursors[i]);
            }
        }
    }

    protected int run(Command command) {
        return runCommand(command);
    }

    protected int addSubCommand(Command command) {
        return runCommand(command);
    }

    /**
     * Runs the command named like an action, for example "SetProjectProperty%new".
     */
    protected int runNamed(String name) {
        return CommandManager.getInstance().runNamed(name);
    }

    protected int executeNamed(String name) {
        return runNamed(name);
    }
}
