package scratch;

import java.awt.Frame;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class DumpTest {
	@Test
	void dump() throws Exception {
		net.dalvavo.jomt.Amerigo.main(new String[0]);
		JFrame f = null;
		for (int i = 0; i < 300 && f == null; i++) {
			for (Frame fr : Frame.getFrames()) if (fr instanceof JFrame && fr.isShowing() && ((JFrame) fr).getJMenuBar() != null) f = (JFrame) fr;
			Thread.sleep(100);
		}
		Thread.sleep(2000);
		final JFrame frame = f;
		SwingUtilities.invokeAndWait(() -> {
			System.out.println("TITLE=" + frame.getTitle());
			net.dalvavo.jomt.jview.ManagementView mv = app.ui.property.AppContext.diagramView.getMainView();
			System.out.println("MV=" + mv + " win=" + (mv == null ? null : mv.getWindow()) + " mw=" + (mv == null ? null : mv.getMainWindow()));
			try { mv.updateWindowTitle(); } catch (Throwable t) { t.printStackTrace(System.out); }
			System.out.println("TITLE2=" + frame.getTitle());
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) dump(bar.getMenu(i), "");
		});
	}
	static void dump(JMenuItem m, String ind) {
		System.out.println("DUMP " + ind + m.getName() + " | " + m.getText() + " | " + m.getActionCommand());
		if (m instanceof JMenu) for (int j = 0; j < ((JMenu) m).getItemCount(); j++) if (((JMenu) m).getItem(j) != null) dump(((JMenu) m).getItem(j), ind + "  ");
	}
}
