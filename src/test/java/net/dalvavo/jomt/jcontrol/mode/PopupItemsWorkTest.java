package net.dalvavo.jomt.jcontrol.mode;

import static net.dalvavo.jomt.OnDiagram.choose;
import static net.dalvavo.jomt.OnDiagram.collect;
import static net.dalvavo.jomt.OnDiagram.drag;
import static net.dalvavo.jomt.OnDiagram.newDiagram;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.menu.handlers.MultiplicityItem;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * Behind File &gt; New's licence check: elements placed with the palette, each popup opened by a
 * right-click on the canvas, the item clicked in the popup shown, and the model read back.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class PopupItemsWorkTest {

	/** What the error reporter told the user (in batch mode it logs it instead of showing it). */
	private static final ListAppender<ILoggingEvent> reported = new ListAppender<>();

	@BeforeAll
	static void newProject() throws Exception {
		ErrorReporter.setBatchMode(true);
		BehindLicence.newProject();
		reported.start();
		((Logger) LoggerFactory.getLogger(ErrorReporter.class)).addAppender(reported);
	}

	@AfterEach
	void noErrorWasReported() {
		List<String> errors = reported.list.stream().filter(e -> e.getLevel() == Level.ERROR).map(e -> String.valueOf(e.getThrowableProxy() == null ? e.getFormattedMessage() : e.getThrowableProxy().getMessage())).toList();
		reported.list.clear();
		assertEquals(List.of(), errors);
	}

	/** The association's end items act on the end nearest the click, on every right-click. */
	@Test
	void associationItems() throws Exception {
		DiagramView view = newDiagram("Create Class Diagram");
		List<JomtPresentation> shapes = place(view, "CreateClassMode", 100, 120, 100, 120, 400, 120, 400, 120);
		Rectangle2D a = shapes.get(0).getArea();
		Rectangle2D b = shapes.get(1).getArea();
		JomtPresentation line = place(view, "CreateAssociationMode", a.getCenterX(), a.getY() + 20, b.getCenterX(), b.getY() + 20).get(0);
		Association association = (Association) line.getModel();
		double y = a.getY() + 20;
		double nearA = a.getMaxX() + 15;
		double nearB = b.getX() - 15;
		Property endA = association.getMemberEnds().get(1);
		Property endB = association.getMemberEnds().get(0);
		Object[][] table = { // x, item, end, what is read back
				{ nearB, "AggregationComposite", endB, AggregationKind.COMPOSITE_LITERAL },
				{ nearA, "AggregationAggregate", endA, AggregationKind.SHARED_LITERAL },
				{ nearB, "AggregationNone", endB, AggregationKind.NONE_LITERAL },
				{ nearB, "SetNonNavigableType", endB, false },
				{ nearA, "SetNonNavigableType", endA, false },
				{ nearA, "SetNavigableType", endA, true } };
		for (Object[] row : table) {
			click(view, (Double) row[0], y, (String) row[1]);
			Property end = (Property) row[2];
			Object read = row[3] instanceof Boolean ? (Object) end.isNavigable() : end.getAggregation();
			assertEquals(row[3], read, row[1] + " at " + row[0]);
		}
		// the Set Multiplicity mode: a click on an end's multiplicity, a value of the popup it shows
		for (Object[] row : new Object[][] { { "0..*", "0..*", endB }, { "1", "1..1", endA } }) {
			choose(view, "SetMode%SetMultiplicityMode");
			MultiplicityItem drawn = view.getCanvas().getItems().stream().filter(i -> i instanceof MultiplicityItem)
					.map(i -> (MultiplicityItem) i).filter(i -> i.getEnd() == row[2]).findFirst().orElseThrow();
			click(view, drawn.getBounds().getCenterX(), drawn.getBounds().getCenterY(), MouseEvent.BUTTON1, "SetMultiplicity%" + row[0]);
			Property end = (Property) row[2];
			assertEquals(row[1], end.getLower() + ".." + (end.getUpper() < 0 ? "*" : end.getUpper()), "multiplicity " + row[0]);
			assertEquals(row[0], drawn.getText());
		}
		choose(view, "SetMode%DefaultSelectionModeCommand");
		SwingUtilities.invokeAndWait(() -> { // the association named as the property view names it
			ModelTransaction transaction = ProjectHolder.current.getSession().transaction;
			transaction.beginTransaction();
			association.setName("owns");
			transaction.commit();
		});
		AssociationPresentation shown = (AssociationPresentation) line;
		boolean name = shown.getNameLabel().isShown();
		boolean direction = shown.isNameDirectionVisible();
		int inkAbove = darkPixels(view, (nearA + nearB) / 2 - 30, y - 20, (nearA + nearB) / 2 + 30, y - 3);
		click(view, (nearA + nearB) / 2, y, "SetNameVisible");
		click(view, (nearA + nearB) / 2, y, "SetBinaryRelationNameDirectionVisible");
		assertEquals(!name, shown.getNameLabel().isShown(), "Show Name");
		assertEquals(!name, darkPixels(view, (nearA + nearB) / 2 - 30, y - 20, (nearA + nearB) / 2 + 30, y - 3) > inkAbove, "the name drawn above the line");
		assertEquals(!direction, shown.isNameDirectionVisible(), "Show Name Direction");
		click(view, (nearA + nearB) / 2, y, "ConvertAssociationToAssociationClass");
		assertTrue(view.getDiagram().getOwnedElements().stream().anyMatch(p -> ((JomtPresentation) p).getModel() instanceof AssociationClass
				&& ((AssociationClass) ((JomtPresentation) p).getModel()).getEndTypes().size() == 2), "an association class");
		assertFalse(view.getDiagram().getOwnedElements().contains(line), "the association's line is left");
	}

	/** A composite state drawn by a drag takes the dragged area; its popup's items change the state. */
	@Test
	void compositeStateItems() throws Exception {
		DiagramView view = newDiagram("Create Statemachine Diagram");
		JomtPresentation shape = place(view, "CreateCompositeStateMode", 150, 150, 350, 300).get(0);
		assertEquals(new Rectangle2D.Double(150, 150, 200, 150), shape.getArea());
		State state = (State) shape.getModel();
		Object[][] table = { // item, what is read back
				{ "AddEntryToState", (Supplier<Object>) () -> state.getEntry() != null, true },
				{ "AddDoToState", (Supplier<Object>) () -> state.getDoActivity() != null, true },
				{ "AddExitToState", (Supplier<Object>) () -> state.getExit() != null, true },
				{ "RemoveEntryFromState", (Supplier<Object>) () -> state.getEntry() != null, false },
				{ "RemoveDoFromState", (Supplier<Object>) () -> state.getDoActivity() != null, false },
				{ "RemoveExitFromState", (Supplier<Object>) () -> state.getExit() != null, false },
				{ "AddHorizontalRegion", (Supplier<Object>) () -> state.getRegions().size() + " rows " + ((StatePresentation) shape).getRowCount(), "2 rows 2" },
				{ "AddVerticalRegion", (Supplier<Object>) () -> state.getRegions().size() + " columns " + ((StatePresentation) shape).getColumnCount(), "3 columns 3" },
				{ "DeleteRegion%1", (Supplier<Object>) () -> state.getRegions().size(), 2 },
				// the region left owns nothing, so it goes too: the state is drawn undivided again
				{ "DeleteRegion%1", (Supplier<Object>) () -> state.getRegions().size() + " rows " + ((StatePresentation) shape).getRowCount() + " columns " + ((StatePresentation) shape).getColumnCount(), "0 rows 1 columns 1" },
				// and is split one above the other
				{ "AddHorizontalRegion", (Supplier<Object>) () -> state.getRegions().size() + " rows " + ((StatePresentation) shape).getRowCount(), "2 rows 2" } };
		StatePresentation divided = (StatePresentation) shape;
		for (Object[] row : table) {
			click(view, 250, 170, (String) row[0]);
			assertEquals(row[2], ((Supplier<?>) row[1]).get(), (String) row[0]);
			// the dividers drawn: dark along the middle half of each
			Rectangle2D regions = divided.getRegionArea();
			for (double y : divided.getRowBoundaries()) {
				assertTrue(darkPixels(view, regions.getCenterX() - 40, regions.getY() + y - 1, regions.getCenterX() + 40, regions.getY() + y + 1) > 30, row[0] + " row divider");
			}
			for (double x : divided.getColumnBoundaries()) {
				assertTrue(darkPixels(view, regions.getX() + x - 1, regions.getCenterY() - 40, regions.getX() + x + 1, regions.getCenterY() + 40) > 30, row[0] + " column divider");
			}
			if (divided.getRowBoundaries().isEmpty() && divided.getColumnBoundaries().isEmpty()) {
				assertEquals(0, darkPixels(view, regions.getCenterX() - 40, regions.getCenterY() - 1, regions.getCenterX() + 40, regions.getCenterY() + 1)
						+ darkPixels(view, regions.getCenterX() - 1, regions.getCenterY() - 40, regions.getCenterX() + 1, regions.getCenterY() + 40), row[0] + " undivided");
			}
			// a horizontal split is offered only on a state not divided yet, where its command makes one
			JPopupMenu popup = OnDiagram.clickAt(view, 250, 170, MouseEvent.BUTTON3, 0);
			List<JMenuItem> items = new ArrayList<>();
			collect(popup, items);
			SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
			assertEquals(state.getRegions().size() < 2, items.stream().anyMatch(i -> i.isVisible() && i.isEnabled() && "AddHorizontalRegion".equals(i.getActionCommand())), row[0] + ": Horizontal offered");
		}
		// a state not divided yet is split in two side by side
		StatePresentation other = (StatePresentation) place(view, "CreateCompositeStateMode", 450, 150, 650, 300).get(0);
		click(view, 550, 170, "AddVerticalRegion");
		assertEquals(List.of(2, 2), List.of(other.getState().getRegions().size(), other.getColumnCount()));
	}

	/** The message's items show and hide the parts of its label, each checked or not as it is. */
	@Test
	void sequenceMessageItems() throws Exception {
		DiagramView view = newDiagram("Create Sequence Diagram");
		List<JomtPresentation> lifelines = place(view, "CreateLifelineMode", 100, 120, 100, 120, 400, 120, 400, 120);
		double a = lifelines.get(0).getArea().getCenterX();
		double b = lifelines.get(1).getArea().getCenterX();
		SequenceMessagePresentation message = (SequenceMessagePresentation) place(view, "CreateMessageMode", a, 250, b, 250).get(0);
		Object[][] table = { // item, what is read back
				{ "SetMethodParameterVisible", (Supplier<Object>) message::isParameterVisible },
				{ "SetMethodParameterTypeVisible", (Supplier<Object>) message::isParameterTypeVisible },
				{ "SetMethodParameterDirectionKindVisible", (Supplier<Object>) message::isParameterDirectionVisible },
				{ "SetMethodReturnValueVariableVisible", (Supplier<Object>) message::isReturnValueVariableVisible },
				{ "SetMethodReturnValueVisible", (Supplier<Object>) message::isReturnValueVisible },
				{ "SetStereotypeVisible", (Supplier<Object>) message::isStereotypeVisible } };
		double y = message.getArea().getCenterY();
		for (Object[] row : table) {
			Object before = ((Supplier<?>) row[1]).get();
			click(view, (a + b) / 2, y, (String) row[0]);
			assertEquals(!(Boolean) before, ((Supplier<?>) row[1]).get(), (String) row[0]);
		}
	}

	/**
	 * Show as Icon turns a lifeline whose base is an actor into its icon and back, on the sequence
	 * and the communication diagram (the popup of a lifeline whose base has no icon does not offer it).
	 */
	@Test
	void lifelineItems() throws Exception {
		for (String diagram : new String[] { "Create Sequence Diagram", "Create Communication Diagram" }) {
			DiagramView view = newDiagram(diagram);
			JomtPresentation lifeline = place(view, "CreateLifelineMode", 100, 120, 100, 120).get(0);
			SwingUtilities.invokeAndWait(() -> { // the base set as the property view sets it
				ModelTransaction transaction = ProjectHolder.current.getSession().transaction;
				transaction.beginTransaction();
				((Lifeline) lifeline.getModel()).getRepresents().setType(ModelElementHelper.getRoot()
						.createOwnedType("User", UMLPackage.Literals.ACTOR));
				transaction.commit();
			});
			for (int mode : new int[] { 1, 0 }) {
				Rectangle2D area = lifeline.getArea();
				click(view, area.getCenterX(), area.getY() + 10, "ModIcon%alwaysChange");
				assertEquals(mode, lifeline.getIconMode(), diagram);
			}
		}
	}

	/** Add Related Elements puts a class's associated class beside it, joined by one line. */
	@Test
	void classItems() throws Exception {
		DiagramView view = newDiagram("Create Class Diagram");
		JomtPresentation box = place(view, "CreateClassMode", 100, 120, 100, 120).get(0);
		org.eclipse.uml2.uml.Class[] related = new org.eclipse.uml2.uml.Class[1];
		SwingUtilities.invokeAndWait(() -> { // a class associated with it in the model only
			ModelTransaction transaction = ProjectHolder.current.getSession().transaction;
			transaction.beginTransaction();
			related[0] = ModelElementHelper.getRoot().createOwnedClass("Related", false);
			((org.eclipse.uml2.uml.Class) box.getModel()).createAssociation(true, AggregationKind.NONE_LITERAL, "related", 1, 1, related[0], false,
					AggregationKind.NONE_LITERAL, "owner", 1, 1);
			transaction.commit();
		});
		List<JomtPresentation> added = new ArrayList<>();
		List<Object> before = new ArrayList<>(view.getDiagram().getOwnedElements());
		click(view, box.getArea().getCenterX(), box.getArea().getCenterY(), "AddDependedPresentations");
		for (Object o : view.getDiagram().getOwnedElements()) {
			if (!before.contains(o)) {
				added.add((JomtPresentation) o);
			}
		}
		assertEquals(2, added.size(), added.toString());
		JomtPresentation shown = added.stream().filter(p -> p.getModel() == related[0]).findFirst().orElseThrow();
		JomtPresentation line = added.stream().filter(p -> p instanceof AssociationPresentation).findFirst().orElseThrow();
		assertFalse(shown.getArea().intersects(box.getArea()), shown.getArea() + " over " + box.getArea());
		assertNotNull(line.getArea(), "the line's area");

		// the feature visibility dialog: its tabs, buttons and table headers are worded
		JMenuItem[] item = new JMenuItem[1];
		DiagramElementPopupsTest.mouse(view, box.getArea().getCenterX(), box.getArea().getCenterY(), MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, true);
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> items = new ArrayList<>();
			for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
				collect(m, items);
			}
			item[0] = items.stream().filter(i -> "SetFeatureVisibility".equals(i.getActionCommand())).findFirst().orElseThrow();
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		SwingUtilities.invokeLater(item[0]::doClick);
		JDialog dialog = OnDiagram.shownDialog();
		List<String> texts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			OnDiagram.find(dialog, Component.class, c -> {
				if (c instanceof AbstractButton) {
					texts.add(((AbstractButton) c).getText());
				} else if (c instanceof JLabel) {
					texts.add(((JLabel) c).getText());
				} else if (c instanceof JTabbedPane) {
					for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++) {
						texts.add(((JTabbedPane) c).getTitleAt(i));
					}
				} else if (c instanceof JTable) {
					for (int i = 0; i < ((JTable) c).getColumnCount(); i++) {
						texts.add(((JTable) c).getColumnName(i));
					}
				}
				return false;
			});
			dialog.dispose();
		});
		assertTrue(texts.contains("Select All") && texts.contains("Visibility"), texts.toString());
		assertEquals(List.of(), texts.stream().filter(t -> t != null && t.contains("projectview.")).toList());
	}

	/** Copy To Clipboard &gt; Copy To Bmp Png (copy as image) on a selected class leaves the canvas shown, and a right-click on a box opens its popup. */
	@Test
	void copyAsImageKeepsTheCanvas() throws Exception {
		DiagramView view = newDiagram("Create Class Diagram");
		List<JomtPresentation> shapes = place(view, "CreateClassMode", 100, 120, 100, 120, 400, 120, 400, 120);
		Rectangle2D a = shapes.get(0).getArea();
		Rectangle2D b = shapes.get(1).getArea();
		OnDiagram.clickAt(view, a.getCenterX(), a.getCenterY(), MouseEvent.BUTTON1, 0);
		JMenuItem copy = OnDiagram.popupItem(view, a.getCenterX(), a.getCenterY(), "Copy To Bmp Png");
		SwingUtilities.invokeAndWait(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			copy.doClick();
		});
		Component canvas = ((app.menu.handlers.SwingDiagramView) view).getComponent();
		OnDiagram.waitFor(canvas::isShowing, "the canvas shown after the copy as image");
		JPopupMenu popup = OnDiagram.clickAt(view, b.getCenterX(), b.getCenterY(), MouseEvent.BUTTON3, 0);
		SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
		assertTrue(popup != null && popup.getName().startsWith("diagramview.popupmenu.class_popup"), "the box's popup: " + popup);
	}

	/** With the grid on in the settings file before the start, a new class diagram shows its grid, and still does after Copy To Clipboard &gt; Copy To Bmp Png. */
	@Test
	void gridSetOnBeforeTheStartIsDrawnBeforeAndAfterCopyAsImage(@TempDir Path dir) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("home")).resolve("settings.properties"), "grid.diagram_visibility=true\n");
		Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Ddalvavo.config.dir=" + dir.resolve("home"),
				PopupItemsWorkTest.class.getName()).inheritIO().start();
		boolean ended = start.waitFor(100, TimeUnit.SECONDS);
		if (!ended) {
			start.destroyForcibly();
		}
		assertEquals(0, ended ? start.exitValue() : -1, "the start with the grid on drew no grid in the new diagram, or none after the copy as image");
	}

	/** A start with the settings folder given: a class placed in a new class diagram; ends 0 once the canvas shows the grid, and again after the class's copy as image. */
	public static void main(String[] args) {
		try {
			ErrorReporter.setBatchMode(true);
			BehindLicence.newProject();
			DiagramView view = newDiagram("Create Class Diagram");
			Rectangle2D a = place(view, "CreateClassMode", 100, 120, 100, 120).get(0).getArea();
			OnDiagram.waitFor(() -> gridDrawn(view, a), "the grid drawn in the new diagram");
			JMenuItem copy = OnDiagram.popupItem(view, a.getCenterX(), a.getCenterY(), "Copy To Bmp Png");
			SwingUtilities.invokeAndWait(() -> {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				copy.doClick();
			});
			OnDiagram.waitFor(() -> gridDrawn(view, a), "the grid drawn after the copy as image");
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/** Whether the canvas draws anything but white on the empty diagonal right of the box: the grid's lines. */
	private static boolean gridDrawn(DiagramView view, Rectangle2D box) {
		try {
			BufferedImage image = OnDiagram.canvasImage(view);
			int x = view.getViewTransform().toDeviceCoordX(box.getMaxX() + 40);
			int y = view.getViewTransform().toDeviceCoordY(box.getMinY());
			return IntStream.range(0, 60).anyMatch(i -> (image.getRGB(x + i, y + i) & 0xffffff) != 0xffffff);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Places an element with the palette item for each drag (from x, y to x, y) given; the new presentations. */
	static List<JomtPresentation> place(DiagramView view, String mode, double... drags) throws Exception {
		List<Object> before = new ArrayList<>(view.getDiagram().getOwnedElements());
		for (int i = 0; i < drags.length; i += 4) {
			choose(view, "SetMode%" + mode);
			drag(view, drags[i], drags[i + 1], drags[i + 2], drags[i + 3]);
		}
		choose(view, "SetMode%DefaultSelectionModeCommand");
		List<JomtPresentation> placed = new ArrayList<>();
		for (Object o : view.getDiagram().getOwnedElements()) {
			if (!before.contains(o)) {
				placed.add((JomtPresentation) o);
			}
		}
		return placed;
	}

	/** How many dark pixels the canvas shows in the diagram rectangle from x, y to toX, toY. */
	static int darkPixels(DiagramView view, double x, double y, double toX, double toY) throws Exception {
		BufferedImage image = OnDiagram.canvasImage(view);
		int dark = 0;
		for (int px = view.getViewTransform().toDeviceCoordX(x); px <= view.getViewTransform().toDeviceCoordX(toX); px++) {
			for (int py = view.getViewTransform().toDeviceCoordY(y); py <= view.getViewTransform().toDeviceCoordY(toY); py++) {
				dark += (image.getRGB(px, py) & 0xff) < 128 ? 1 : 0;
			}
		}
		return dark;
	}

	/** Right-clicks the diagram point and clicks the item of the popup shown that runs the command. */
	static void click(DiagramView view, double x, double y, String command) throws Exception {
		click(view, x, y, MouseEvent.BUTTON3, command);
	}

	/** Clicks the button at the diagram point and the item of the popup shown that runs the command. */
	static void click(DiagramView view, double x, double y, int button, String command) throws Exception {
		DiagramElementPopupsTest.mouse(view, x, y, button, InputEvent.getMaskForButton(button), button == MouseEvent.BUTTON3);
		SwingUtilities.invokeAndWait(() -> {
			List<JMenuItem> items = new ArrayList<>();
			for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
				if (m instanceof JPopupMenu) {
					collect(m, items);
				}
			}
			JMenuItem item = items.stream().filter(i -> command.equals(i.getActionCommand())).findFirst().orElse(null);
			MenuSelectionManager.defaultManager().clearSelectedPath();
			assertNotNull(item, command + " not in the popup at " + x + "," + y);
			item.doClick();
		});
	}
}
