/*
 * Checks which context popup an open diagram editor shows for each kind of element, relation and
 * frame, by sending mouse events straight to the editor's canvas. Each test opens a diagram with
 * createAndOpen, switches modes with choose, places shapes with drag, goes back to selection mode
 * and then right-clicks through mouse. assertPopup and assertShownOnce find the popup on the
 * MenuSelectionManager's selected path and walk its submenus with collect. Event dispatch and menu
 * reads run on the Swing event thread through invokeAndWait, and each check clears the selected
 * path when it ends.
 */
package net.dalvavo.jomt.jcontrol.mode;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.createAndOpen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import app.menu.handlers.SwingDiagramView;
import app.menu.handlers.ViewTransform;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The popup of each element kind and relation kind on an open diagram, beginning behind the
 * licence check: the element placed with its palette item (a relation drawn between two), then
 * right-clicked. The popup the chooser picks for the
 * kind shows the items its code names for it, the Hyperlinks submenu (with Edit Hyperlink) where
 * the chooser fills one, and every item enabled but Paste and Paste Style, which follow the
 * clipboard.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DiagramElementPopupsTest {

	/**
	 * Runs once before any test, so every test works inside the same project.
	 */
	@BeforeAll
	static void newProject() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
	}

	/**
	 * Columns are the command that creates the diagram, the mode that places the element, the
	 * popup key after "diagramview.popupmenu.", an action command the popup must hold, and whether
	 * Edit Hyperlink must be present.
	 */
	@ParameterizedTest
	@CsvSource({
			"CreateClassDiagramFromPrj, CreatePackageMode, package_popup, SetPackageNameInBody, true",
			"CreateClassDiagramFromPrj, CreateNoteMode, note_popup, ChangeAutoResizeMode, true",
			"CreateClassDiagramFromPrj, CreateTextMode, text_popup, SetTextStyle%border_rect, true",
			"CreateClassDiagramFromPrj, CreateRectMode, rect_popup, SetRectType%round, false",
			"CreateClassDiagramFromPrj, CreateOvalMode, oval_popup, SetLineType%dash1, false",
			"CreateClassDiagramFromPrj, CreateLineMode, line_popup, SetLineArrow%endarrow, false",
			"CreateClassDiagramFromPrj, CreateHighlighterMode, highlight_popup, SetAlpha%0.5, false",
			"CreateObjectDiagramFromPrj, CreateObjectMode, object_class_popup, SetObjectAttributeVisible, true",
			"CreateUseCaseDiagramFromPrj, CreateUseCaseMode, usecase_popup, SetExtensionPointVisibility, true",
			"CreateStateChartDiagramFromPrj, CreateCompositeStateMode, composite_state_popup, AddHorizontalRegion, true",
			"CreateStateChartDiagramFromPrj, CreateInitialStateMode, initial_state_popup, DeleteFromDgm, false",
			"CreateActivityDiagramFromPrj, CreateActionStateMode, action_state_popup, ChangeAutoResizeMode, true",
			"CreateActivityDiagramFromPrj, CreateActivityPartitionMode, swim_lane_popup, SetRepresentsVisibleForActivityPartition, true",
			"CreateActivityDiagramFromPrj, CreateObjectNodeMode, object_flow_state_popup, SetBaseVisibilityForObjectFlowState, true",
			"CreateActivityDiagramFromPrj, CreateDecisionNodeMode, pseudo_state_popup, DeleteFromDgm, false",
			"CreateSequenceDiagramFromPrj, CreateLifelineMode, classifier_role_popup, SetNameVisibleForObject, true",
			"CreateActivityDiagramFromPrj, CreateSendSignalActionMode, action_state_signal_has_icon_popup, ChangeAutoResizeMode, true",
			"CreateCollaborationDiagramFromPrj, CreateLifelineMode, object_popup, SetBaseVisibleForObject, true",
			"CreateCompositeStructureDiagramFromPrj, CreateStructureClassMode, structure_class_popup, ShowPartPresentations, true" })
	void rightClickingAnElementShowsItsKindsPopup(String diagram, String mode, String popup, String command,
			boolean hyperlinks) throws Exception {
		DiagramView view = createAndOpen(diagram);
		// Snapshot taken before placing, so the difference afterwards is just what the drag added.
		List<Object> before = new ArrayList<>(view.getDiagram().getOwnedElements());
		choose(view, "SetMode%" + mode);
		// drawn by a drag, as shapes and lines are; the other kinds are placed where it ends
		drag(view, 100, 100, 220, 180);
		List<Object> placed = new ArrayList<>(view.getDiagram().getOwnedElements());
		// removeAll matches by equals, so only the new elements are left; exactly one is expected,
		// and the mode is the failure message.
		placed.removeAll(before);
		assertEquals(1, placed.size(), mode);
		// The area is in diagram coordinates; assertPopup converts its centre through the view
		// transform before clicking.
		java.awt.geom.Rectangle2D area = ((JomtPresentation) placed.get(0)).getArea();
		// Back in selection mode, the right-click selects the element instead of placing another
		// one.
		choose(view, "SetMode%DefaultSelectionModeCommand");

		assertPopup(view, area.getCenterX(), area.getCenterY(), popup, command, hyperlinks);
	}

	/**
	 * Columns are the diagram command, the mode placing both end shapes, the relation mode, the
	 * popup key, a command the popup must hold, and whether Edit Hyperlink must be present.
	 */
	@ParameterizedTest
	@CsvSource({
			"CreateClassDiagramFromPrj, CreateClassMode, CreateAssociationMode, association_popup, AggregationComposite, false",
			"CreateClassDiagramFromPrj, CreateClassMode, CreateGeneralizationMode, generalization_popup, DeleteFromDgm, false",
			"CreateClassDiagramFromPrj, CreateClassMode, CreateDependencyMode, dependency_popup, SetLineShape%curve, false",
			"CreateUseCaseDiagramFromPrj, CreateUseCaseMode, CreateIncludeMode, include_popup, SetLineShape%curve, false",
			"CreateUseCaseDiagramFromPrj, CreateUseCaseMode, CreateExtendMode, extend_popup, SetLineShape%curve, false",
			"CreateStateChartDiagramFromPrj, CreateCompositeStateMode, CreateTransitionMode, transition_popup, SetLineArrow%endarrow, false",
			"CreateActivityDiagramFromPrj, CreateActionStateMode, CreateControlFlowMode, activity_edge_with_stereotype_popup, SetLineType%dash1, false",
			"CreateSequenceDiagramFromPrj, CreateLifelineMode, CreateMessageMode, message_popup, SetMethodParameterVisible, true",
			"CreateCollaborationDiagramFromPrj, CreateLifelineMode, CreateLinkMode, association_role_popup, DeleteFromDgm, false",
			"CreateObjectDiagramFromPrj, CreateObjectMode, CreateLinkObjectMode, object_link_popup, SetNavigableType, false" })
	void rightClickingARelationShowsItsKindsPopup(String diagram, String mode, String relation, String popup, String command,
			boolean hyperlinks) throws Exception {
		DiagramView view = createAndOpen(diagram);
		// Each end shape is placed by a zero-length drag, at x 100 and then at x 400, both at y
		// 120.
		for (int x : new int[] { 100, 400 }) {
			choose(view, "SetMode%" + mode);
			drag(view, x, 120, x, 120);
		}
		List<Object> shapes = new ArrayList<>(view.getDiagram().getOwnedElements());
		// The count of two relies on the new diagram owning nothing before the two placements.
		assertEquals(2, shapes.size(), mode);
		java.awt.geom.Rectangle2D from = ((JomtPresentation) shapes.get(0)).getArea();
		java.awt.geom.Rectangle2D to = ((JomtPresentation) shapes.get(1)).getArea();
		choose(view, "SetMode%" + relation);
		// The relation starts and ends 20 units below the top of each shape, so with both tops
		// level it runs straight across.
		drag(view, from.getCenterX(), from.getY() + 20, to.getCenterX(), to.getY() + 20);
		choose(view, "SetMode%DefaultSelectionModeCommand");
		// The click lands midway between the centres, on the line and outside both shapes; centres
		// at 160 and 460 would give x 310.
		assertPopup(view, (from.getCenterX() + to.getCenterX()) / 2, from.getY() + 20, popup, command, hyperlinks);
	}

	/**
	 * A diagram's frame (put on the diagram here, as nothing in the program places one yet):
	 * its popup has Show Frame, checked, and choosing it hides the frame line.
	 */
	@org.junit.jupiter.api.Test
	void theFramePopupShowsAndHidesTheFrame() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		// No palette mode is used here; the frame is built and added directly to the model.
		net.dalvavo.jmodel.FramePresentation frame = new net.dalvavo.jmodel.impl.FramePresentationImpl();
		// The edits run on the event thread between beginTransaction and commit on the current
		// session's transaction.
		SwingUtilities.invokeAndWait(() -> {
			net.dalvavo.golf.model.ModelTransaction transaction = app.menu.handlers.ProjectHolder.current.getSession().transaction;
			transaction.beginTransaction();
			// Placed at 100,100 and sized 200 by 150, so its centre is (100 + 200/2, 100 + 150/2)
			// = (200, 175), the point clicked below.
			frame.setLocation(new net.dalvavo.golf.geom2D.Point2D2(100, 100));
			frame.setWidth(200);
			frame.setHeight(150);
			((net.dalvavo.jmodel.UMLDiagram) view.getDiagram()).addPresentation(frame);
			transaction.commit();
		});
		assertPopup(view, 200, 175, "diagram_frame_popup", "SetFrameVisible", false);

		// Opened again because assertPopup clears the selected path in its finally block.
		mouse(view, 200, 175, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, true);
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> items = new ArrayList<>();
			// Items are gathered from every element on the selected path, submenus included.
			for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
				collect(m.getSubElements(), items);
			}
			// get() throws if no item has this command, which fails the test.
			JMenuItem show = items.stream().filter(i -> "SetFrameVisible".equals(i.getActionCommand())).findFirst().get();
			assertTrue(show.isSelected());
			// The menu is closed before doClick fires the item's action.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			show.doClick();
		});
		// doClick runs the action on the event thread before invokeAndWait returns, so the change
		// is visible here.
		assertEquals(false, frame.isFrameVisible());
	}

	/**
	 * A class box's popup, and the popup of two selected boxes, list each item once: the element
	 * popup's own items and the editor context's, none twice in a menu.
	 */
	@Test
	void theClassAndPluralPopupsListEachItemOnce() throws Exception {
		DiagramView view = createAndOpen("CreateClassDiagramFromPrj");
		for (int x : new int[] { 100, 400 }) {
			choose(view, "SetMode%CreateClassMode");
			drag(view, x, 120, x, 120);
		}
		choose(view, "SetMode%DefaultSelectionModeCommand");
		Rectangle2D first = ((JomtPresentation) view.getDiagram().getOwnedElements().get(0)).getArea();
		Rectangle2D second = ((JomtPresentation) view.getDiagram().getOwnedElements().get(1)).getArea();
		// A left click first selects the box, and the right click at the same point then returns
		// the popup shown.
		OnDiagram.clickAt(view, first.getCenterX(), first.getCenterY(), MouseEvent.BUTTON1, 0);
		assertShownOnce(OnDiagram.clickAt(view, first.getCenterX(), first.getCenterY(), MouseEvent.BUTTON3, 0), "class_popup");
		// A Ctrl-click adds the second box to the selection, so the popup key checked starts with
		// "plural_".
		OnDiagram.clickAt(view, second.getCenterX(), second.getCenterY(), MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
		assertShownOnce(OnDiagram.clickAt(view, second.getCenterX(), second.getCenterY(), MouseEvent.BUTTON3, 0), "plural_");
	}

	/** The popup (its name beginning "diagramview.popupmenu." and the key) shows no text twice in a menu. */
	private static void assertShownOnce(JPopupMenu shown, String popup) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				// String.valueOf turns a null name into "null", so the assertion fails with a
				// message instead of throwing.
				assertTrue(String.valueOf(shown.getName()).startsWith("diagramview.popupmenu." + popup), shown.getName());
				// A worklist that grows as submenus are found; the index loop goes on over entries
				// added while it runs, where an iterator would throw.
				List<MenuElement> menus = new ArrayList<>(List.of(shown));
				for (int i = 0; i < menus.size(); i++) {
					List<String> texts = new ArrayList<>();
					for (MenuElement e : menus.get(i).getSubElements()) {
						// Only visible items are counted, and texts are lowercased, so "Copy" and
						// "copy" count as the same text.
						if (e instanceof JMenuItem && ((JMenuItem) e).isVisible()) {
							texts.add(((JMenuItem) e).getText().toLowerCase());
						}
						// A JMenu is also a JMenuItem, so its text counts at this level and its
						// own popup is queued for a check of its own.
						if (e instanceof JMenu) {
							menus.add(((JMenu) e).getPopupMenu());
						}
					}
					// The set drops repeats, so sizes differ on any duplicate: [copy, paste, copy]
					// gives 2 against 3.
					assertEquals(new LinkedHashSet<>(texts).size(), texts.size(), shown.getName() + " lists " + texts);
				}
			} finally {
				// Cleared even when an assertion fails, so no popup stays open for the next test.
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
	}

	/**
	 * Right-clicks the diagram point: the popup shown is the key's, lists the command (in a
	 * submenu or not), has Hyperlinks &gt; Edit Hyperlink or not, and has its items enabled.
	 */
	private static void assertPopup(DiagramView view, double x, double y, String popup, String command, boolean hyperlinks)
			throws Exception {
		mouse(view, x, y, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, true);
		// A one-slot array carries the popup out of the lambda.
		JPopupMenu[] shown = new JPopupMenu[1];
		SwingUtilities.invokeAndWait(() -> {
			for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
				// The last JPopupMenu found on the path is kept.
				shown[0] = m instanceof JPopupMenu ? (JPopupMenu) m : shown[0];
			}
		});
		assertNotNull(shown[0], "no popup where " + popup + " was expected");
		try {
			// An exact match here, where assertShownOnce only checks the prefix.
			assertEquals("diagramview.popupmenu." + popup, shown[0].getName());
			List<JMenuItem> items = new ArrayList<>();
			// Flattened across submenus, so the command passes whether it sits at the top level or
			// inside a submenu.
			collect(shown[0].getSubElements(), items);
			assertTrue(items.stream().anyMatch(i -> command.equals(i.getActionCommand())), command + " not in " + popup);
			// The HyperlinkInfoFromDgm item is what marks Hyperlinks > Edit Hyperlink.
			JMenuItem edit = items.stream().filter(i -> "HyperlinkInfoFromDgm".equals(i.getActionCommand())).findFirst().orElse(null);
			assertEquals(hyperlinks, edit != null, "Hyperlinks > Edit Hyperlink in " + popup);
			for (JMenuItem item : items) {
				String name = String.valueOf(item.getName());
				// Only items named with the popup prefix are checked; names starting with the
				// paste prefix are skipped because they follow the clipboard.
				if (name.startsWith("diagramview.popupmenu.") && !name.startsWith("diagramview.popupmenu.paste")) {
					assertTrue(item.isEnabled(), name + " disabled in " + popup);
				}
			}
		} finally {
			// Cleared in finally, so a failed assertion does not leave the popup open.
			SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		}
	}

	/** The items of the menu and of its submenus. */
	private static void collect(MenuElement[] elements, List<JMenuItem> items) {
		for (MenuElement e : elements) {
			if (e instanceof JMenuItem) {
				items.add((JMenuItem) e);
			}
			// A JMenu is both added and descended into; its sub-element is its JPopupMenu, whose
			// items the next level collects.
			if (e instanceof JMenu || e instanceof JPopupMenu) {
				collect(e.getSubElements(), items);
			}
		}
	}

	private static void drag(DiagramView view, double x, double y, double toX, double toY) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The view must be a SwingDiagramView, because events go to its canvas component.
			Component canvas = ((SwingDiagramView) view).getComponent();
			// Diagram coordinates are mapped to canvas pixels, so the positions stay correct
			// whatever the view's scale or scroll.
			ViewTransform t = view.getViewTransform();
			long when = System.currentTimeMillis();
			int mask = InputEvent.BUTTON1_DOWN_MASK;
			// Press, drag and release come 10 ms apart; the drag keeps the button-1 mask but
			// reports NOBUTTON, and the release has an empty mask because the button is up.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, mask, t.toDeviceCoordX(x), t.toDeviceCoordY(y), 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when + 10, mask, t.toDeviceCoordX(toX), t.toDeviceCoordY(toY), 0, false, MouseEvent.NOBUTTON));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, t.toDeviceCoordX(toX), t.toDeviceCoordY(toY), 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A press, release and click of the button at the diagram point, on the editor's canvas. */
	static void mouse(DiagramView view, double x, double y, int button, int mask, boolean popupTrigger) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = ((SwingDiagramView) view).getComponent();
			ViewTransform t = view.getViewTransform();
			int dx = t.toDeviceCoordX(x);
			int dy = t.toDeviceCoordY(y);
			long when = System.currentTimeMillis();
			// The move comes 10 ms before the press, so the pointer is already over the point when
			// the press arrives.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, when - 10, 0, dx, dy, 0, false, MouseEvent.NOBUTTON));
			// The popup-trigger flag goes on the press only; the release and click carry false.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, mask, dx, dy, 1, popupTrigger, button));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, dx, dy, 1, false, button));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when + 20, 0, dx, dy, 1, false, button));
		});
	}
}
