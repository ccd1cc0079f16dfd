package app.ui.property;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.jomt.jview.DiagramEditor;

/**
 * An item of the "Open Model" menu: choosing it runs its command (such as
 * "OpenModelFromPrj%&lt;uri&gt;") with the editor of the target diagram as the event's source, so the
 * command works in that editor.
 */
public class OpenModelMenuItem extends JMenuItem {
	private static final long serialVersionUID = 1L;

	private final String command;
	private final DiagramEditor editor;

	protected OpenModelMenuItem(String label, String command, DiagramEditor editor) {
		super(label);
		this.command = command;
		this.editor = editor;
		setActionCommand(command);
		addActionListener(this::run);
	}

	/**
	 * @param editor the editor of the diagram to open, or null to use the item as the source
	 */
	public static OpenModelMenuItem create(String label, String command, DiagramEditor editor) {
		return new OpenModelMenuItem(label, command, editor);
	}

	private void run(ActionEvent e) {
		Object source = editor != null ? editor : e.getSource();
		new CommandAction(command).actionPerformed(new ActionEvent(source, e.getID(), command, e.getWhen(), e.getModifiers()));
	}
}
