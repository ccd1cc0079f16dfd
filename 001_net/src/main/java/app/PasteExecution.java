package app;

import app.menu.handlers.ReferenceCommandFactory;

import org.eclipse.emf.edit.command.PasteFromClipboardCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Pastes the editing domain's clipboard into a diagram: copies of the clipboard's objects are
 * added to the given feature of the diagram. The factory says where the paste happens (the
 * selection it starts from and the location).
 */
public class PasteExecution extends PasteFromClipboardCommand {

	protected final ReferenceCommandFactory commandFactory;

	/**
	 * @param index the position in the feature's list, or -1 to append
	 */
	public PasteExecution(EditingDomain domain, ReferenceCommandFactory commandFactory, Object owner, Object feature,
			int index) {
		super(domain, owner, feature, index);
		this.commandFactory = commandFactory;
	}
}
