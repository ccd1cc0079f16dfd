package scratch;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import app.menu.handlers.SwingDiagramView;
import app.menu.handlers.ViewTransform;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.junit.jupiter.api.Test;

class H7ScratchTest {
	static SwingDiagramView view;

	static void ev(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> { });
	}

	static void mouse(double px, double py, int button) throws Exception {
		ev(() -> {
			Component c = view.getComponent();
			ViewTransform t = view.getViewTransform();
			int x = t.toDeviceCoordX(px), y = t.toDeviceCoordY(py);
			long w = System.currentTimeMillis();
			int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, w, mask, x, y, 1, button == 3, button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, w + 10, 0, x, y, 1, button == 3, button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, w + 20, 0, x, y, 1, button == 3, button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
		});
	}

	static void key(int code, char ch, int mods) throws Exception {
		ev(() -> {
			Component c = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (c == null) c = view.getComponent();
			System.out.println("FOCUS " + c.getClass());
			long w = System.currentTimeMillis();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, w, mods, code, ch));
			if (ch != KeyEvent.CHAR_UNDEFINED) c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, w, mods, KeyEvent.VK_UNDEFINED, ch));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, w, mods, code, ch));
		});
	}

	static void dump(javax.swing.MenuElement m, String ind) {
		for (javax.swing.MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem) System.out.println(ind + ((JMenuItem) e).getText() + (((JMenuItem) e).isEnabled() ? "" : " [off]") + " :" + ((JMenuItem) e).getActionCommand());
			dump(e, ind + "  ");
		}
	}

	static JPopupMenu popup() throws Exception {
		JPopupMenu[] p = new JPopupMenu[1];
		ev(() -> { for (Window w : Window.getWindows()) find(w, p); });
		return p[0];
	}
	static void find(java.awt.Container c, JPopupMenu[] p) {
		for (Component x : c.getComponents()) {
			if (x instanceof JPopupMenu && x.isShowing()) p[0] = (JPopupMenu) x;
			else if (x instanceof java.awt.Container) find((java.awt.Container) x, p);
		}
	}

	@Test
	void explore() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		view = (SwingDiagramView) OnDiagram.createAndOpen("CreateMindMapDiagramFromPrj");
		MMDiagram map = (MMDiagram) view.getDiagram();
		MMTopicShape root = map.getRootTopic();
		mouse(250, 250, 1);
		ev(() -> view.getComponent().requestFocusInWindow());
		Thread.sleep(300);
		key(KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);
		MMTopicShape child = root.getChildren().get(0);
		for (char c : "Idea".toCharArray()) key(KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		key(KeyEvent.VK_ENTER, '\n', 0);
		System.out.println("CHILD " + child.getText() + " " + child.getBounds());
		mouse(child.getX() + 5, child.getY() + 5, 3);
		JPopupMenu p = popup();  ev(() -> p.setVisible(false));
		mouse(600, 500, 1);
		mouse(600, 500, 3);
		JPopupMenu p2 = popup(); if (p2 != null) { dump(p2, "E "); ev(() -> p2.setVisible(false)); } else System.out.println("E none");
		OnDiagram.choose(view, "SetMode%CreateFloatingMMTopicMode");
		mouse(600, 450, 1);
		MMTopicShape fl = map.getFloatingTopics().get(0);
		System.out.println("FLOAT " + fl.getBounds());
		OnDiagram.choose(view, "SetMode%CreateMMLinkMode");
		OnDiagram.drag(view, child.getX() + 5, child.getY() + 5, fl.getX() + 5, fl.getY() + 5);
		System.out.println("LINKS " + map.getOwnedElements().stream().filter(e -> e instanceof net.dalvavo.notation.mindmap.MMLinkEdge).count() + " items " + view.getCanvas().getItems().stream().map(i -> i.getClass().getSimpleName()).toList());
		double mx = (child.getCenterX() + fl.getCenterX()) / 2, my = (child.getCenterY() + fl.getCenterY()) / 2;
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		mouse(mx, my, 3);
		JPopupMenu p3 = popup(); if (p3 != null) { dump(p3, "L "); ev(() -> p3.setVisible(false)); } else System.out.println("L none");
		OnDiagram.choose(view, "SetMode%CreateMMBoundaryMode");
		mouse(250, 250, 1);
		System.out.println("BOUNDARY " + root.getBoundary() + " " + (root.getBoundary() == null ? null : root.getBoundary().getBounds()));
	}
}
