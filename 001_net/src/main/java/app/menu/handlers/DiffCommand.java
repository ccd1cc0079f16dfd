/*
 * Builds the single command for the "diff" option. The second option value names the project file
 * to compare, merge mode is always on, and "nomerge" makes the comparison read-only. The compare
 * command is wrapped in a MergeProjectCommand, which becomes the only entry in commands.
 */
package app.menu.handlers;

import java.io.File;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jcontrol.CompareProjectCommand;
import net.dalvavo.jomt.jcontrol.MergeProjectCommand;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class DiffCommand extends CommandBase {

    @Override
    public List<AbstractCommand> parseOptions(Options opts, String[] argv) throws ParseException {
        super.parseOptions(opts, argv);
        CompareProjectCommand command = new CompareProjectCommand();
        String[] projectFiles = commandLine.getOptionValues("diff");
        // Index 1 means the "diff" option must carry at least two values; the first value is not
        // read here.
        command.setProjectFile(new File(projectFiles[1]));
        command.setMergeMode(true);
        command.setReadOnly(commandLine.hasOption("nomerge"));
        MergeProjectCommand mergeCommand = new MergeProjectCommand(command);
        commands.add(mergeCommand);
        return commands;
    }
}
