package app.ui.property;

import org.eclipse.emf.common.command.Command;

/**
 * A command that runs another one: either the one given, or the one createCommand builds when
 * the wrapper is first asked whether it can execute, so it is made only once the commands
 * before it in a compound have run.
 */
public class CommandWrapper extends org.eclipse.emf.common.command.CommandWrapper {

    public CommandWrapper() {
        super();
    }

    public CommandWrapper(Command command) {
        super(command);
    }
}
