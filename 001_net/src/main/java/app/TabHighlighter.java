/*
 * Follows the permanent focus owner through the keyboard focus manager and colours the selected
 * tab of the pane while that owner lies inside a registered container. The coloured tab's index is
 * kept, so each update first clears the old colour, then colours the tab selected at that moment.
 */
package app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Highlights the selected editor tab while the keyboard focus is inside one of the registered
 * containers (the components the open views show themselves in).
 */
public class TabHighlighter {

	private final JTabbedPane tabbedPane;
	private final List<Container> containers = new ArrayList<>();
	/**
	 * Index of the coloured tab, or -1 for none; tabs may have been removed since, so it is
	 * range-checked before clearing.
	 */
	private int highlighted = -1;

	public TabHighlighter(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
		// The new value is the new permanent focus owner, which may be null; update treats null as
		// outside every container.
		PropertyChangeListener listener = evt -> update((Component) evt.getNewValue());
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addPropertyChangeListener("permanentFocusOwner", listener);
	}

	public void addContainer(Container container) {
		if (!containers.contains(container)) {
			containers.add(container);
		}
	}

	public void removeContainer(Container container) {
		containers.remove(container);
		// Re-checks at once, since the focus may still sit inside the removed container and its
		// tab would otherwise stay coloured.
		update(KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner());
	}

	private void update(Component focusOwner) {
		boolean inside = false;
		if (focusOwner != null) {
			for (Container container : containers) {
				if (SwingUtilities.isDescendingFrom(focusOwner, container)) {
					inside = true;
					break;
				}
			}
		}
		if (highlighted >= 0 && highlighted < tabbedPane.getTabCount()) {
			// Null gives the tab back the look and feel's default background.
			tabbedPane.setBackgroundAt(highlighted, null);
		}
		highlighted = -1;
		int selected = tabbedPane.getSelectedIndex();
		if (inside && selected >= 0) {
			Color color = UIManager.getColor("TabbedPane.focusColor");
			// Falls back to "textHighlight" when the look and feel defines no
			// "TabbedPane.focusColor".
			tabbedPane.setBackgroundAt(selected, color != null ? color : UIManager.getColor("textHighlight"));
			highlighted = selected;
		}
	}
}
