package app.mindmap.ui;

import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JSpinner;

/**
 * Sizes of spinners.
 */
public final class SpinnerUtil {

	private SpinnerUtil() {
	}

	/**
	 * The width that shows the given number of digits in the component's font, plus its insets
	 * and, for a spinner, its arrow buttons.
	 */
	public static int calcWidth(JComponent component, int columns) {
		FontMetrics metrics = component.getFontMetrics(component.getFont());
		int width = metrics.charWidth('0') * columns;
		Insets insets = component.getInsets();
		width += insets.left + insets.right;
		if (component instanceof JSpinner) {
			JComponent editor = ((JSpinner) component).getEditor();
			int arrows = component.getPreferredSize().width - (editor == null ? 0 : editor.getPreferredSize().width);
			width += Math.max(arrows, 0);
		}
		return width;
	}
}
