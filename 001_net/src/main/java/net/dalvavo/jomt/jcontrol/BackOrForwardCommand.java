/*
 * Shared base for history navigation commands: a subclass supplies the HistoryEntry, and
 * restoreEntry brings it back on screen. It either switches to an already open editor or opens one
 * through a command looked up in the message resources. The target position arrives as a string
 * through setAlignment and is kept in historyIndex.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.EditorHistory.HistoryEntry;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.TableView;

import org.eclipse.emf.ecore.EObject;

public abstract class BackOrForwardCommand extends AbstractCommand {

	/**
	 * Stays -1 until setAlignment runs; BackToCommand uses it to pick its entry.
	 */
	protected int historyIndex = -1;

	@Override
	public void setAlignment(String alignment) {
		// Non-numeric text makes Integer.parseInt throw NumberFormatException.
		historyIndex = Integer.parseInt(alignment);
	}

	protected abstract HistoryEntry getHistoryEntry();

	/**
	 * Editors match by equal hashCode, or else by the identical model. The loop stops at an editor
	 * match; otherwise the last model-matching open editor wins.
	 */
	protected EditorTab findOpenWindowForEntry() {
		EditorTab editor = null;
		HistoryEntry historyEntry = getHistoryEntry();

		for (EditorTab e : (List<EditorTab>) (List) AppContext.EDITING.getOpenEditors()) {
			EditorTab entryEditor = historyEntry.getEditor();
			if (entryEditor != null && e.hashCode() == entryEditor.hashCode()) {
				editor = e;
				break;
			}
			// without a matching editor, compare by model
			if (e.getModel() == getEntryModel()) {
				editor = e;
			}
		}
		return editor;
	}

	protected EObject getEntryModel() {
		return getHistoryEntry().getModel();
	}

	/**
	 * The type comes from the entry's editor when it has one; otherwise it is "diagram" for
	 * diagram models and an empty string for anything else.
	 */
	protected String getEntryType() {
		HistoryEntry historyEntry = getHistoryEntry();
		if (historyEntry.getEditor() != null) {
			return historyEntry.getEditor().getType();
		} else if (historyEntry.getModel() instanceof Diagram) {
			return "diagram";
		}

		return "";
	}

	protected void restoreEntry() {
		EditorTab editor = findOpenWindowForEntry();
		if (editor != null) {
			AppContext.EDITING.prepareEditorSwitch();
			AppContext.EDITING.setCurrentView(editor);
			AppContext.EDITING.refreshEditor();
		} else {
			EObject entryModel = getEntryModel();

			try {
				// Each id listed under editors maps to id.type and id.command_to_open. Every id
				// whose type matches runs one open command for the model, and table views always
				// use OpenTableEditor.
				String[] targetTypes = MessageResources.getInstance().getStringArray("editors");
				String entryType = getEntryType();
				for (String type : targetTypes) {

					if (getValue(type + ".type").equals(entryType)) {
						String editorCommand = entryModel instanceof TableView ? "OpenTableEditor"
								: getValue(type + ".command_to_open");

						AbstractEditorOpenCommand openCommand = (AbstractEditorOpenCommand) net.dalvavo.golf.control.CommandFactory
								.createCommand(editorCommand);
						openCommand.setModel(entryModel);
						executeSubCommand(openCommand);
					}
				}

			} catch (Exception e) {
				// Any failure in lookup, command creation or execution is reported rather than
				// propagated.
				ErrorReporter.report(e);
			}
		}
	}

	/**
	 * Falls back to the key itself when the resource has no value, so callers never receive null.
	 */
	protected static String getValue(String key) {
		String value = MessageResources.getInstance().getString(key);
		if (value == null)
			return key;
		return value;
	}

}
