package net.dalvavo.jomt;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.ProjectModel;

import org.junit.jupiter.api.Test;

/**
 * Starts the program through its main method and waits for the main window. Needs a display (the
 * CI runs the tests under xvfb-run).
 */
class AmerigoStartTest {

	@Test
	void mainWindowsFileMenuRunsItsCommandsAndNewStopsAtTheRefusedLicence() throws Exception {
		Amerigo.main(new String[0]);

		JFrame frame = waitForMainWindow();
		assertNotNull(frame, "no main window was shown");
		List<JMenuItem> fileItems = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu menu = bar.getMenu(i);
				if ("managementview.menu.file".equals(menu.getName())) {
					for (int j = 0; j < menu.getItemCount(); j++) {
						if (menu.getItem(j) != null && !(menu.getItem(j) instanceof JMenu)) {
							fileItems.add(menu.getItem(j));
						}
					}
				}
			}
		});
		List<String> names = new ArrayList<>();
		for (JMenuItem item : fileItems) {
			names.add(item.getActionCommand());
			assertNotNull(CommandManager.getInstance().createCommand(item.getActionCommand()),
					"no command for " + item.getActionCommand());
		}
		assertTrue(names.containsAll(List.of("CreateNewPrjSeq", "OpenPrjSeq", "SavePrjSeq", "SaveAsPrj", "Quit")),
				names.toString());

		// The RLM stand-in refuses the licence, so File > New creates no project (tests run before
		// this one may have made one from behind the check).
		Object before = ProjectModel.getInstance().getCurrentProject();
		JMenuItem newItem = fileItems.get(names.indexOf("CreateNewPrjSeq"));
		SwingUtilities.invokeAndWait(newItem::doClick);
		assertSame(before, ProjectModel.getInstance().getCurrentProject());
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
