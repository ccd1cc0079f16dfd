package app;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jview.EditorTab;

/**
 * Finds the windows that views are shown in.
 */
public final class WindowHelper {

	private WindowHelper() {
	}

	/**
	 * The frame that shows the view, or null when the view is in no frame (a dialog then has no
	 * owner).
	 */
	public static JFrame getFrame(EditorTab view) {
		Component component = view == null ? null : view.getViewComponent();
		Window window = component == null ? null : SwingUtilities.getWindowAncestor(component);
		while (window != null && !(window instanceof JFrame)) {
			window = window.getOwner();
		}
		return (JFrame) window;
	}
}
