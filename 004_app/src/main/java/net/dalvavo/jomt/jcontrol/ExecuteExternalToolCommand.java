package net.dalvavo.jomt.jcontrol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.property.AppSettings;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Runs the external tool of the key given as argument (Tool > External Tools): the program and
 * its arguments that the setting "&lt;key&gt;.command" holds, separated by white space.
 */
public class ExecuteExternalToolCommand extends AbstractCommand {

    private String toolKey;

    @Override
    public void setArgument(String arg) {
        this.toolKey = arg;
    }

    @Override
    public void execute() {
        String command = toolKey == null ? null : AppSettings.instance.getString(toolKey + ".command");
        if (command == null || command.trim().isEmpty()) {
            return;
        }
        List<String> words = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
        try {
            new ProcessBuilder(words).directory(new File(System.getProperty("user.home"))).start();
        } catch (IOException e) {
            ErrorReporter.showError("app", "external_tool_fail.message");
        }
    }
}
