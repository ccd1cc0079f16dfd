package net.dalvavo.jomt.jview.swing;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * Follows the main frame's normal bounds, so that a frame that was docked (maximized) returns to
 * where it was when it is undocked. All methods accept a null frame (no display).
 */
public class FrameStateTracker {

	private Rectangle normalBounds;

	public void install(JFrame frame) {
		if (frame == null) {
			return;
		}
		frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				remember(frame);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				remember(frame);
			}
		});
		remember(frame);
	}

	private void remember(JFrame frame) {
		if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0
				&& (frame.getExtendedState() & Frame.ICONIFIED) == 0) {
			normalBounds = frame.getBounds();
		}
	}

	/**
	 * @return whether the frame is on the screen and not iconified
	 */
	public boolean isShown(JFrame frame) {
		return frame != null && frame.isShowing()
				&& (frame.getExtendedState() & Frame.ICONIFIED) == 0;
	}

	/**
	 * Docks the frame to the whole screen, or returns it to its last normal bounds.
	 */
	public void setDocked(JFrame frame, boolean docked) {
		if (frame == null) {
			return;
		}
		if (docked) {
			remember(frame);
			frame.setExtendedState(frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
		} else {
			frame.setExtendedState(frame.getExtendedState() & ~Frame.MAXIMIZED_BOTH);
			if (normalBounds != null) {
				frame.setBounds(normalBounds);
			}
		}
	}
}
