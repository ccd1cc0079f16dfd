package net.dalvavo.golf.control;

import app.menu.handlers.CommandExecutor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs commands. A command is given either as an object or by name: the name "X" stands for the
 * class XCommand in one of the registered command packages, a qualified name "p.X" for the class
 * p.XCommand, and "X%arg" also passes "arg" to the new command's setArgument. Each command runs through the executor the executor factory
 * chooses for it.
 */
public class CommandManager {
    private static final Logger LOG = LoggerFactory.getLogger(CommandManager.class);

    private static final String COMMAND_SUFFIX = "Command";
    private static final char ARGUMENT_SEPARATOR = '%';

    private static CommandManager instance;

    /**
     * True while a command runs. Modes ignore mouse input meanwhile.
     */
    public static boolean busy = false;

    /**
     * True while a command started from an event runs; presses are not recorded meanwhile.
     */
    public static boolean locked = false;

    private final List<String> commandPackages = new ArrayList<>();
    private CommandExecutorFactory executorFactory = new CommandExecutorFactory();
    private Point popupLocation;
    private Point lastPoint;
    private Command currentCommand;

    protected CommandManager() {
    }

    public static synchronized CommandManager getInstance() {
        if (instance == null) {
            instance = new CommandController();
        }
        return instance;
    }

    /**
     * Adds a package searched for named commands. Packages are searched in the order added; one
     * added twice is searched once.
     */
    public void registerCommandPackage(String packageName) {
        if (!commandPackages.contains(packageName)) {
            commandPackages.add(packageName);
        }
    }

    public void setExecutorFactory(CommandExecutorFactory executorFactory) {
        this.executorFactory = executorFactory != null ? executorFactory : new CommandExecutorFactory();
    }

    /** Where a popup was opened: also the last mouse point, which the commands of its items read too. */
    public void setPopupLocation(Point point) {
        this.popupLocation = point;
        this.lastPoint = point;
    }

    public Point getPopupLocation() {
        return popupLocation;
    }

    public void setLastPoint(Point point) {
        this.lastPoint = point;
    }

    public Point getLastPoint() {
        return lastPoint;
    }

    /**
     * The command that runs now (the innermost one when commands run others), or null.
     */
    public Command getCurrentCommand() {
        return currentCommand;
    }

    /**
     * Creates the command a name stands for, with its argument set. Returns null when no
     * registered package has such a command class or it cannot be created.
     */
    public Command createCommand(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String commandName = name;
        String argument = null;
        int sep = name.indexOf(ARGUMENT_SEPARATOR);
        if (sep >= 0) {
            commandName = name.substring(0, sep);
            argument = name.substring(sep + 1);
        }
        List<String> classNames = new ArrayList<>();
        if (commandName.indexOf('.') >= 0) {
            classNames.add(commandName + COMMAND_SUFFIX);
        } else {
            for (String pkg : commandPackages) {
                classNames.add(pkg + "." + commandName + COMMAND_SUFFIX);
            }
        }
        for (String className : classNames) {
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (!Command.class.isAssignableFrom(type)) {
                continue;
            }
            try {
                Command command = (Command) type.getDeclaredConstructor().newInstance();
                command.setCommandName(commandName.substring(commandName.lastIndexOf('.') + 1));
                if (argument != null) {
                    command.setArgument(argument);
                }
                return command;
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOG.error("cannot create command {}", name, e);
                return null;
            }
        }
        LOG.warn("no command named {}", name);
        return null;
    }

    /**
     * Runs the command an event carries, or else the one its action command names. The event's
     * source becomes the command's source.
     */
    public void dispatch(InputEvent event) {
        Command command = event.getCommand();
        if (command == null) {
            command = createCommand(event.getActionCommand());
            if (command == null) {
                return;
            }
        } else if (command.getCommandName() == null && event.getActionCommand() != null) {
            String name = event.getActionCommand();
            int sep = name.indexOf(ARGUMENT_SEPARATOR);
            command.setCommandName(sep >= 0 ? name.substring(0, sep) : name);
        }
        command.setActionEvent(event);
        boolean wasLocked = locked;
        locked = true;
        try {
            run(command);
        } finally {
            locked = wasLocked;
        }
    }

    public void fireCommand(CommandEvent event) {
        dispatch(event);
    }

    public void execute(Command command) {
        run(command);
    }

    /**
     * Runs the named command; see createCommand. Returns its status, or 1 when there is no such
     * command.
     */
    public int runNamed(String name) {
        Command command = createCommand(name);
        if (command == null) {
            return 1;
        }
        return run(command);
    }

    /**
     * Runs a command and returns its status. A command that throws gets status 1 and the error
     * is logged.
     */
    public int run(Command command) {
        if (command == null) {
            return 1;
        }
        boolean wasBusy = busy;
        busy = true;
        Command outer = currentCommand;
        currentCommand = command;
        try {
            if (command instanceof AbstractCommand) {
                AbstractCommand abstractCommand = (AbstractCommand) command;
                CommandExecutor executor = executorFactory.createExecutor(abstractCommand);
                if (executor != null) {
                    executor.execute(abstractCommand);
                } else {
                    command.start();
                }
            } else {
                command.start();
            }
        } catch (RuntimeException e) {
            LOG.error("command {} failed", command.getClass().getName(), e);
            command.setStatus(1);
        } finally {
            busy = wasBusy;
            currentCommand = outer;
        }
        return command.getStatus();
    }
}
