package app;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A text area shown in the colors the look and feel gives text areas, for texts placed on panels
 * of another color.
 */
public class ColoredTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public ColoredTextArea(String text) {
		super(text);
		applyColors();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		applyColors();
	}

	private void applyColors() {
		// Called from the JTextArea constructor through updateUI as well.
		if (UIManager.getColor("TextArea.background") != null) {
			setBackground(UIManager.getColor("TextArea.background"));
		}
		if (UIManager.getColor("TextArea.foreground") != null) {
			setForeground(UIManager.getColor("TextArea.foreground"));
		}
	}
}
