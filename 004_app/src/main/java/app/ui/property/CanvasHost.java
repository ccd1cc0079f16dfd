package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The panel that holds an editor's drawing canvas; it takes the focus for the canvas.
 */
public class CanvasHost extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The canvas this panel holds.
	 */
	public final Component canvas;

	public CanvasHost(Component canvas) {
		super(new BorderLayout());
		this.canvas = canvas;
		add(canvas, BorderLayout.CENTER);
	}
}
