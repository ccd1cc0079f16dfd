package app;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/**
 * A caret that is never drawn: text can still be selected and copied, but no blinking insertion
 * bar suggests that it can be edited.
 */
public class PlainCaret extends DefaultCaret {

	private static final long serialVersionUID = 1L;

	@Override
	public void paint(Graphics g) {
		// the insertion bar is not drawn; the selection is painted by the highlighter
	}
}
