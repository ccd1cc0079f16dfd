package app.mindmap.ui;

import java.awt.Color;

import javax.swing.JButton;

import net.dalvavo.golf.widget.WidgetColor;

/**
 * Shows a colour on a colour button: its background and its tool tip ("#rrggbb").
 */
public class ButtonColorUpdater {

	private final JButton button;

	public ButtonColorUpdater(JButton button) {
		this.button = button;
	}

	public void applyColor(WidgetColor color) {
		if (color == null) {
			return;
		}
		Color awtColor = color.toAwtColor();
		button.setBackground(awtColor);
		button.setToolTipText("#" + ColorUtil.toHex(awtColor.getRed()) + ColorUtil.toHex(awtColor.getGreen())
				+ ColorUtil.toHex(awtColor.getBlue()));
		button.repaint();
	}
}
