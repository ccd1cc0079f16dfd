/*
 * Jumps back to a chosen history entry and moves the skipped newer entries onto the forward stack.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.List;

import net.dalvavo.jomt.jview.EditorHistory;
import net.dalvavo.jomt.jview.EditorHistory.HistoryEntry;
import net.dalvavo.jomt.jview.EditorTab;

public class BackToCommand extends BackOrForwardCommand {

	@Override
	public void setAlignment(String alignment) {
		if (alignment.equals("last")) {
			// "last" selects the newest entry; any other value is parsed as an index.
			historyIndex = AppContext.EDITING.getEditorHistory().getEntries().size() - 1;
		} else {
			super.setAlignment(alignment);
		}
	}

	@Override
	public void execute() {

		EditorHistory editorHistory = AppContext.EDITING.getEditorHistory();
		List<HistoryEntry> history = editorHistory.getEntries();
		if (history.isEmpty()) {
			return;
		}

		editorHistory.setNavigating(true);
		EditorTab currentEditor = AppContext.EDITING.getCurrentEditor();
		if (currentEditor != null) {
			editorHistory.pushEditor(currentEditor);
		}
		// The entry is restored before the loop below removes it, because getHistoryEntry reads
		// the history at historyIndex.
		restoreEntry();

		// Removes entries from the end down to historyIndex: with 5 entries and index 2, entries 4
		// and 3 go to the forward stack and entry 2 is dropped.
		for (int i = history.size() - 1; i >= historyIndex; i--) {
			HistoryEntry entryToKeep = history.get(i);
			editorHistory.removeEntry(i);
			if (i > historyIndex) {
				editorHistory.pushForward(entryToKeep);
			}
		}

		editorHistory.setNavigating(false);
	}

	@Override
	protected HistoryEntry getHistoryEntry() {
		List<HistoryEntry> history = AppContext.EDITING.getEditorHistory().getEntries();
		return history.get(historyIndex);
	}

}
