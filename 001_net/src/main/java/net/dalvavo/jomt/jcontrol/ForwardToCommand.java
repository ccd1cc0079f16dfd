/*
 * Moves forward to an entry of the navigation history, chosen by index or by "last" for the newest
 * one. execute suspends recording and records the current tab. It then calls the inherited
 * restoreEntry and removes entries from the end of the list down to the chosen index before
 * resuming recording.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.List;

import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.NavigationHistory;

public class ForwardToCommand extends BackOrForwardCommand {

	@Override
	public void setParameter(String index) {
		// A null index throws here. "last" is resolved against the list size at this moment, not
		// when execute runs.
		if (index.equals("last")) {
			historyIndex = AppContext.EDITING.getHistory().getEntries().size() - 1;
		} else {
			super.setParameter(index);
		}
	}

	@Override
	public void execute() {
		List<NavigationHistory.Entry> entries = AppContext.EDITING.getHistory().getEntries();
		if (entries.isEmpty()) {
			return;
		}

		AppContext.EDITING.getHistory().setSuspended(true);
		EditorTab currentTab = AppContext.EDITING.getCurrentTab();
		if (currentTab != null) {
			AppContext.EDITING.getHistory().record(currentTab);
		}

		restoreEntry();

		// Each entry above historyIndex is removed and added back through addEntry, while the
		// entry at historyIndex is removed for good.
		for (int i = entries.size() - 1; i >= historyIndex; i--) {
			NavigationHistory.Entry entry = entries.get(i);
			AppContext.EDITING.getHistory().removeAt(i);
			if (i > historyIndex) {
				AppContext.EDITING.getHistory().addEntry(entry);
			}
		}
		AppContext.EDITING.getHistory().setSuspended(false);

	}

	@Override
	protected NavigationHistory.Entry getHistoryEntry() {
		return (NavigationHistory.Entry) AppContext.EDITING.getHistory().getEntries().get(historyIndex);
	}
}
