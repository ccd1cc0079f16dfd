package net.dalvavo.jomt.jcontrol;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.menu.handlers.MessageResources;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.ExternalToolMenuUpdater;

/**
 * Adds an external tool to Tool > External Tools: asks for its label and its command line, keeps
 * them as "&lt;key&gt;.label" and "&lt;key&gt;.command" with the key appended to the setting
 * "jude.external_tool.customized", and rebuilds the menu.
 */
public class CustomizeExternalToolCommand extends AbstractCommand {

    @Override
    public void execute() {
        JTextField label = new JTextField(20);
        JTextField command = new JTextField(30);
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.add(new JLabel(MessageResources.getInstance().getString("external_tool.label.label")));
        panel.add(label);
        panel.add(new JLabel(MessageResources.getInstance().getString("external_tool.command.label")));
        panel.add(command);
        int answer = JOptionPane.showConfirmDialog(null, panel,
                MessageResources.getInstance().getString("managementview.menu.tool.external_tool.customize.label"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            addTool(label.getText().trim(), command.getText().trim());
        }
    }

    /**
     * Keeps the tool under a new key and lists it in Tool > External Tools; a tool without a label
     * or a command is not kept.
     */
    void addTool(String label, String command) {
        if (label.isEmpty() || command.isEmpty()) {
            return;
        }
        int count = AppRegistry.instance.getExternalTools().size();
        String key = "external_tool." + (count + 1);
        while (AppRegistry.instance.getExternalTools().contains(key)) {
            key = "external_tool." + (++count + 1);
        }
        String customized = AppSettings.instance.getString("jude.external_tool.customized");
        AppSettings.instance.setProperty(key + ".label", label);
        AppSettings.instance.setProperty(key + ".command", command);
        AppSettings.instance.setProperty("jude.external_tool.customized",
                customized == null || customized.trim().isEmpty() ? key : customized + "," + key);
        AppSettings.instance.save();
        new ExternalToolMenuUpdater().update();
    }
}
