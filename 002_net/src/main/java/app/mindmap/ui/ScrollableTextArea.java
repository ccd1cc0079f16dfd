package app.mindmap.ui;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text area in a scroll pane, the editor of texts that may have several lines.
 */
public class ScrollableTextArea extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final JTextArea textArea;

	public ScrollableTextArea(JTextArea textArea) {
		super(textArea);
		this.textArea = textArea;
	}

	public JTextArea getTextArea() {
		return textArea;
	}
}
