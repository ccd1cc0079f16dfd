package net.dalvavo.jomt;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Starts the program through its main method and waits for the main window. Needs a display (the
 * CI runs the tests under xvfb-run).
 */
class AmerigoStartTest {

	@Test
	void startShowsTheMainWindowWithItsMenuBar() throws Exception {
		Amerigo.main(new String[0]);

		JFrame frame = waitForMainWindow();
		assertNotNull(frame, "no main window was shown");
		JMenuBar[] menuBar = new JMenuBar[1];
		SwingUtilities.invokeAndWait(() -> menuBar[0] = frame.getJMenuBar());
		assertTrue(menuBar[0].getMenuCount() > 0);
	}

	private static JFrame waitForMainWindow() throws Exception {
		for (int i = 0; i < 300; i++) {
			Optional<Frame> shown = Arrays.stream(Frame.getFrames())
					.filter(f -> f instanceof JFrame && f.isShowing() && ((JFrame) f).getJMenuBar() != null)
					.findFirst();
			if (shown.isPresent()) {
				return (JFrame) shown.get();
			}
			Thread.sleep(100);
		}
		return null;
	}
}
