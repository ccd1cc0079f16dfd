package net.dalvavo.golf.control;

/**
 * A command that runs the command of the given name (for example the one chosen from a drop-down
 * button's menu). Its status is the status of the named command, 1 when there is no such command.
 */
public class ItemNameCommand extends Command {
    private final String name;

    public ItemNameCommand(String name) {
        this.name = name;
        setCommandName(name);
    }

    @Override
    public void execute() {
        Command command = CommandManager.getInstance().createCommand(name);
        if (command == null) {
            setStatus(1);
            return;
        }
        command.setActionEvent(getActionEvent());
        setStatus(CommandManager.getInstance().run(command));
    }
}
