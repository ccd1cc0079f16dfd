package app.mindmap.ui;

import static net.dalvavo.jomt.OnDiagram.confirmConvertDialog;
import static net.dalvavo.jomt.OnDiagram.find;
import static net.dalvavo.jomt.OnDiagram.saveAs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Spliterators;
import java.util.concurrent.TimeUnit;
import java.util.function.DoublePredicate;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import app.menu.handlers.LinkNameVisibilityUtil;
import app.menu.handlers.SwingDiagramView;
import app.menu.handlers.ViewTransform;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;

import com.sun.net.httpserver.HttpServer;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.DefaultTransactionContext;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.MindmapStyleTemplate;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jcontrol.ConvertTopicsToFeaturesCommand;
import net.dalvavo.jomt.jcontrol.ExportSpecifiedDiagramCommand;
import net.dalvavo.jomt.jcontrol.mode.DiagramDnDMode;
import net.dalvavo.jomt.jcontrol.mode.MMDiagramDnDMode;
import net.dalvavo.jomt.jcontrol.mode.TrackingDropEvent;
import net.dalvavo.jomt.jview.AddFileDialog;
import net.dalvavo.jomt.jview.ChoiceDialog;
import net.dalvavo.jomt.jview.FontButton;
import net.dalvavo.jomt.jview.MindmapPropertiesDialog;
import net.dalvavo.jomt.jview.MindmapStyleTemplateDialog;
import net.dalvavo.jomt.jview.swing.ColorButton;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A mind map drawn from behind the licence check, as its user does: topics added by the keys, the
 * popups and the palette, named by typing, a boundary, a link, style changes and topics converted
 * to UML classes, kept in the saved project.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class MindMapTopicsTest {

	private static SwingDiagramView view;

	private static void onEventThread(Runnable step) throws Exception {
		SwingUtilities.invokeAndWait(step);
		// what the commands leave for later (selecting the new topic) runs before the next step
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** What the canvas shows. */
	private static BufferedImage canvas() throws Exception {
		return OnDiagram.canvasImage(view);
	}

	/** Right-clicks the topic and clicks the item of the popup it shows whose text holds the text. */
	private static void onTopic(MMTopicShape topic, String item) throws Exception {
		JMenuItem found = enabledItem(rightClick(topic.getCenterX(), topic.getCenterY()), item);
		assertNotNull(found, "the popup of " + topic.getText() + " has no " + item);
		onEventThread(found::doClick);
	}

	/** The child the topic's popup's Create Child Topic adds. */
	private static MMTopicShape addChild(MMTopicShape parent) throws Exception {
		onTopic(parent, "create child topic");
		return parent.getChildren().get(parent.getChildren().size() - 1);
	}

	/** The topic clicked, the text typed to the canvas and Enter. */
	private static void name(MMTopicShape topic, String text) throws Exception {
		click(topic.getCenterX(), topic.getCenterY());
		OnDiagram.waitFor(() -> view.getComponent().isFocusOwner(), "the clicked canvas taking the focus");
		type(text);
		type(KeyEvent.VK_ENTER, '\n', 0);
		assertEquals(text, topic.getText());
	}

	/** Clicks the palette item that runs the command, as the user does. */
	private static void choose(String command) throws Exception {
		OnDiagram.choose(view, command);
	}

	/** The mouse moved to a diagram point, pressed and released there, on the canvas. */
	private static void click(double x, double y) throws Exception {
		onEventThread(() -> {
			Component canvas = view.getComponent();
			ViewTransform t = view.getViewTransform();
			int px = t.toDeviceCoordX(x);
			int py = t.toDeviceCoordY(y);
			long when = System.currentTimeMillis();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, when, 0, px, py, 0, false, MouseEvent.NOBUTTON));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, px, py, 1, false, MouseEvent.BUTTON1));
		});
	}

	@BeforeAll
	static void openProject() throws Exception {
		net.dalvavo.jomt.jview.ErrorReporter.setBatchMode(true);
		// the user works in the program's window
		Window window = BehindLicence.startProgram();
		onEventThread(() -> {
			window.toFront();
			window.requestFocus();
		});
		OnDiagram.waitFor(window::isFocused, "the window taking the focus");
		BehindLicence.newProject();
	}

	/**
	 * The project's row clicked in the tree, then what CreateMindmapDiagramHandler runs after its
	 * licence check: the named command, which makes the map in the element selected and opens its
	 * editor; the template file, when there is one, chosen in the file dialog it shows.
	 */
	private static MMDiagram createAndOpen(String command, String template) throws Exception {
		Object before = AppContext.EDITING.getCurrentDiagramView() == null ? null
				: AppContext.EDITING.getCurrentDiagramView().getDiagram();
		OnDiagram.clickRow(ModelElementHelper.getRoot(), MouseEvent.BUTTON1, 1);
		onEventThread(MenuSelectionManager.defaultManager()::clearSelectedPath);
		SwingUtilities.invokeLater(() -> CommandManager.getInstance().runNamed(command));
		if (template != null) {
			JDialog files = openDialog(() -> { }, JDialog.class);
			onEventThread(() -> {
				JFileChooser chooser = find(files, JFileChooser.class, c -> true);
				chooser.setSelectedFile(new File(template));
				chooser.approveSelection();
			});
		}
		OnDiagram.waitFor(() -> AppContext.EDITING.getCurrentDiagramView() != null
				&& AppContext.EDITING.getCurrentDiagramView().getDiagram() instanceof MMDiagram
				&& AppContext.EDITING.getCurrentDiagramView().getDiagram() != before, "the new map's editor");
		onEventThread(() -> { });
		view = (SwingDiagramView) AppContext.EDITING.getCurrentDiagramView();
		return (MMDiagram) view.getDiagram();
	}

	@Test
	void templateSavedFromAMapMakesAnotherMap(@TempDir Path dir) throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		name(addChild(map.getRootTopic()), "Idea");
		// what mindmap.CreateMindmapTemplate runs after its licence check, the file chosen
		File template = dir.resolve("template" + ProjectFiles.EXTENSION).toFile();
		onEventThread(() -> new SaveTemplate().run(template));
		for (int i = 0; i < 100 && template.length() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		MMDiagram fromTemplate = createAndOpen("CreateMindmapFromTemplate", template.getAbsolutePath());
		assertTrue(fromTemplate != map && fromTemplate.eResource() == map.eResource(), "the new map is not in the project");
		assertEquals(1, fromTemplate.getRootTopic().getChildren().size());
		assertEquals("Idea", fromTemplate.getRootTopic().getChildren().get(0).getText());
	}

	/** The steps of ExportSpecifiedDiagramCommand that follow its licence check, the file chosen. */
	private static final class SaveTemplate extends ExportSpecifiedDiagramCommand {
		void run(File file) {
			assertTrue(saveTo(AppRegistry.instance.getCurrentProject(), file.getAbsolutePath()));
		}
	}

	@Test
	void topicsBoundaryLinkStyleAndConversionAreKeptInTheSavedProject(@TempDir Path dir) throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();

		// the root topic's popup adds a child, the child's a brother
		MMTopicShape child = addChild(root);
		onTopic(child, "create brother topic");
		assertEquals(2, root.getChildren().size(), "the brother is no child of the root");
		// the floating topic palette item, clicked on empty canvas
		choose("SetMode%CreateFloatingMMTopicMode");
		click(500, 450);
		assertEquals(1, map.getFloatingTopics().size());
		MMTopicShape floating = map.getFloatingTopics().get(0);

		// the boundary palette item, clicked on the root topic (placed at 200,200, 100 wide)
		choose("SetMode%CreateMMBoundaryMode");
		click(250, 250);
		assertNotNull(root.getBoundary());

		// the link palette item, dragged from the child to the floating topic
		choose("SetMode%CreateMMLinkMode");
		drag(child.getCenterX(), child.getCenterY(), floating.getX() + 10, floating.getY() + 5);
		choose("SetMode%DefaultSelectionModeCommand");

		// a web page dropped on an empty part of the map, the drop dialog's new topic chosen, becomes
		// the root's child topic, named by the page's title and linked to the page
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = "<html><head><title>Dropped page</title></head></html>".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		AppSettings.preferences.setBoolean("others.show_dnd_url_choice", true);
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/page";
			Map<DataFlavor, Object> page = Map.of(
					new DataFlavor("application/x-java-url;class=java.net.URL"), new URL(url),
					DataFlavor.stringFlavor, url);
			JDialog choices = openDialog(() -> drop(650, 120, page), ChoiceDialog.class);
			onEventThread(() -> {
				JList<?> list = find(choices, JList.class, l -> true);
				list.setSelectedValue("Add a topic linked to it", false);
				assertEquals("Add a topic linked to it", list.getSelectedValue(), "the drop dialog offers no new topic");
				find(choices, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
			});
			OnDiagram.waitFor(() -> root.getChildren().stream().anyMatch(t -> "Dropped page".equals(t.getText())), "the dropped page's topic");
		} finally {
			AppSettings.preferences.setDefault("others.show_dnd_url_choice");
			server.stop(0);
		}
		MMTopicShape dropped = root.getChildren().stream().filter(t -> "Dropped page".equals(t.getText())).findFirst().get();
		// the dropped topic is selected once it is made
		OnDiagram.waitFor(() -> List.of(view.getSelectedElements()).contains(dropped), "the dropped topic's selection");

		// topic style: underline, from the child's popup
		onTopic(child, "underline");
		assertEquals("line", DiagramElementProps.getStyle(child));
		// and its colour, chosen in the dialog of the popup's Fill Colour
		chooseColour(enabledItem(rightClick(child.getCenterX(), child.getCenterY()), "fill colour")::doClick, Color.RED);

		// the child converted to a UML class by its popup's Convert to UML > Class
		int types = ModelElementHelper.getRoot().getOwnedTypes().size();
		confirmConvertDialog();
		onTopic(child, "class");
		assertEquals(types + 1, ModelElementHelper.getRoot().getOwnedTypes().size());

		String path = dir.resolve("mindmap" + ProjectFiles.EXTENSION).toString();
		onEventThread(() -> saveAs(new File(path)));
		// read aside, as a copy of the project open, which stays the current one
		DefaultTransactionContext reader = new DefaultTransactionContext();
		reader.setDuplicateOpenAllowed(true);
		ProjectModel opened = reader.loadFrom(path);
		String id = map.eResource().getURIFragment(map);
		MMDiagram reopened = (MMDiagram) opened.modelEvent.getElements().stream().filter(e -> e instanceof MMDiagram
				&& id.equals(((MMDiagram) e).eResource().getURIFragment((MMDiagram) e)))
				.findFirst().orElseThrow(() -> new AssertionError("the mind map is not reopened"));
		MMTopicShape reopenedRoot = reopened.getRootTopic();
		assertEquals(3, reopenedRoot.getChildren().size());
		assertEquals(1, reopened.getFloatingTopics().size());
		assertNotNull(reopenedRoot.getBoundary());
		assertEquals("line", DiagramElementProps.getStyle(reopenedRoot.getChildren().get(0)));
		assertEquals("#ff0000", reopenedRoot.getChildren().get(0).getStyleMap().get("fill.color"));
		assertTrue(reopened.getOwnedElements().stream().anyMatch(e -> e instanceof MMLinkEdge
				&& ((MMLinkEdge) e).getTarget() == reopened.getFloatingTopics().get(0)), "the link is not kept");
		assertEquals(1, HyperlinkUtil.getHyperlinks(reopenedRoot.getChildren().stream()
				.filter(t -> "Dropped page".equals(t.getText())).findFirst().get()).size());
		assertTrue(opened.modelEvent.getElements().stream().anyMatch(e -> e instanceof org.eclipse.uml2.uml.Class),
				"the converted class is not kept");
	}

	@Test
	void topicsConvertToAnInterfaceAnActorAndAUseCase() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		for (String kind : List.of("Interface", "Actor", "UseCase")) {
			MMTopicShape topic = addChild(map.getRootTopic());
			name(topic, "Topic" + kind);
			// the topic popup's Convert to UML item of the kind, the dialog confirmed
			confirmConvertDialog();
			onTopic(topic, kind.equals("UseCase") ? "use case" : kind.toLowerCase());
		}
		org.eclipse.uml2.uml.Package root = ModelElementHelper.getRoot();
		assertTrue(root.getOwnedType("TopicInterface") instanceof org.eclipse.uml2.uml.Interface, "no interface");
		assertTrue(root.getOwnedType("TopicActor") instanceof org.eclipse.uml2.uml.Actor, "no actor");
		assertTrue(root.getOwnedType("TopicUseCase") instanceof org.eclipse.uml2.uml.UseCase, "no use case");
	}

	/** A map with two children of the root, the first with a child of its own. */
	private static MMTopicShape[] branch(MMDiagram map) throws Exception {
		MMTopicShape first = addChild(map.getRootTopic());
		name(first, "Branch");
		addChild(map.getRootTopic());
		MMTopicShape leaf = addChild(first);
		name(leaf, "Leaf");
		return new MMTopicShape[] { first, leaf };
	}

	@Test
	void changeToFloatingFreesTheSelectedTopicWithItsBranch() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape[] branch = branch(map);
		onTopic(branch[0], "change to floating");
		assertEquals(List.of(branch[0]), map.getFloatingTopics());
		assertEquals(1, map.getRootTopic().getChildren().size(), "the other child left the root");
		assertEquals(List.of(branch[1]), branch[0].getChildren());
	}

	@Test
	void splitMovesTheSelectedBranchToANewMap() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape[] branch = branch(map);
		onTopic(branch[0], "split topic");
		MMDiagram split = (MMDiagram) AppContext.EDITING.getCurrentDiagramView().getCurrentDiagram();
		assertTrue(split != map, "no new map was opened");
		assertEquals(List.of(branch[0]), split.getRootTopic().getChildren());
		assertEquals(List.of(branch[1]), branch[0].getChildren());
		assertTrue(!map.getRootTopic().getDescendants().contains(branch[0]), "the branch is still on the old map");
	}

	/** The mouse pressed at one diagram point, dragged and released at another, on the canvas. */
	private static void drag(double x1, double y1, double x2, double y2) throws Exception {
		onEventThread(() -> {
			Component canvas = view.getComponent();
			ViewTransform t = view.getViewTransform();
			long when = System.currentTimeMillis();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, when, 0, t.toDeviceCoordX(x1), t.toDeviceCoordY(y1), 0, false, MouseEvent.NOBUTTON));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, t.toDeviceCoordX(x1), t.toDeviceCoordY(y1), 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when + 10, InputEvent.BUTTON1_DOWN_MASK, t.toDeviceCoordX(x2), t.toDeviceCoordY(y2), 0, false, MouseEvent.NOBUTTON));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 20, 0, t.toDeviceCoordX(x2), t.toDeviceCoordY(y2), 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void theLinkPaletteItemLinksTwoTopicsByMouse() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		choose("SetMode%CreateFloatingMMTopicMode");
		click(600, 450);
		MMTopicShape floating = map.getFloatingTopics().get(0);
		choose("SetMode%CreateMMLinkMode");
		drag(250, 250, floating.getX() + 10, floating.getY() + 5);
		MMLinkEdge link = (MMLinkEdge) map.getOwnedElements().stream().filter(e -> e instanceof MMLinkEdge
				&& ((MMLinkEdge) e).getSource() == map.getRootTopic() && ((MMLinkEdge) e).getTarget() == floating)
				.findFirst().orElseThrow(() -> new AssertionError("no link from the root topic to the floating topic"));
		// the link is picked on its line, and its popup offers the link's items
		choose("SetMode%DefaultSelectionModeCommand");
		JPopupMenu popup = rightClick((250 + floating.getCenterX()) / 2, (250 + floating.getCenterY()) / 2);
		assertEquals(List.of(link), List.of(view.getSelectedElements()), "the link is not selected");
		assertNotNull(item(popup, "line arrow"), "the link's popup sets no arrow");
		boolean shown = LinkNameVisibilityUtil.isNameVisible(link);
		onEventThread(enabledItem(popup, "show link name")::doClick);
		assertEquals(!shown, LinkNameVisibilityUtil.isNameVisible(link), "Show Link Name does not change the link");
		// the Line Type and Line Arrow submenus word each of their items
		JPopupMenu again = rightClick((250 + floating.getCenterX()) / 2, (250 + floating.getCenterY()) / 2);
		for (String sub : List.of("line type", "line arrow")) {
			JMenu menu = (JMenu) item(again, sub);
			for (Component c : menu.getMenuComponents()) {
				String text = ((JMenuItem) c).getText();
				assertTrue(text != null && !text.isBlank() && !text.contains("."), sub + " has an item worded " + text);
			}
		}
		onEventThread(enabledItem(again, "dashed line")::doClick);
		assertEquals("dash1", StyleUtil.getLineType(link));
		// a topic at the line's end is still the topic to a right-click and a click
		rightClick(260, 255);
		assertEquals(List.of(map.getRootTopic()), List.of(view.getSelectedElements()), "the right-click on the topic picks the link");
		click(600, 500);
		click(260, 255);
		assertEquals(List.of(map.getRootTopic()), List.of(view.getSelectedElements()), "the click on the topic picks the link");
	}

	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void topicsDroppedOnAClassBecomeItsOperationsAndAttributes() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape order = addChild(map.getRootTopic());
		name(order, "Order");
		MMTopicShape size = addChild(map.getRootTopic());
		name(size, "size");
		confirmConvertDialog();
		onTopic(order, "class");
		org.eclipse.uml2.uml.Classifier type = (org.eclipse.uml2.uml.Classifier) ModelElementHelper.getRoot()
				.getOwnedType("Order");
		// what DiagramDnDMode does when topics are dropped on the operation compartment of a class
		onEventThread(() -> {
			ConvertTopicsToFeaturesCommand features = new ConvertTopicsToFeaturesCommand();
			features.setClassifier(type);
			features.setElements(List.of(size));
			features.setAttributeMode(false);
			features.execute();
			// and on its attribute compartment
			ConvertTopicsToFeaturesCommand attributes = new ConvertTopicsToFeaturesCommand();
			attributes.setClassifier(type);
			attributes.setElements(List.of(size));
			attributes.setAttributeMode(true);
			attributes.execute();
		});
		assertEquals(List.of("size"), type.getOperations().stream().map(a -> a.getName()).toList());
		assertEquals(List.of("size"), type.getAttributes().stream().map(a -> a.getName()).toList());
	}

	private static void findPopup(java.awt.Container container, javax.swing.JPopupMenu[] found) {
		for (Component c : container.getComponents()) {
			if (c instanceof javax.swing.JPopupMenu && c.isShowing()) {
				found[0] = (javax.swing.JPopupMenu) c;
			} else if (c instanceof java.awt.Container) {
				findPopup((java.awt.Container) c, found);
			}
		}
	}

	/** The popup a right-click at the diagram point shows, closed again. */
	private static javax.swing.JPopupMenu rightClick(double px, double py) throws Exception {
		onEventThread(() -> {
			Component canvas = view.getComponent();
			ViewTransform t = view.getViewTransform();
			int x = t.toDeviceCoordX(px);
			int y = t.toDeviceCoordY(py);
			long when = System.currentTimeMillis();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 10, 0, x, y, 1, true, MouseEvent.BUTTON3));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when + 20, 0, x, y, 1, true, MouseEvent.BUTTON3));
		});
		javax.swing.JPopupMenu[] shown = new javax.swing.JPopupMenu[1];
		onEventThread(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					findPopup(w, shown);
				}
			}
		});
		onEventThread(() -> {
			if (shown[0] != null) {
				shown[0].setVisible(false);
			}
		});
		assertNotNull(shown[0], "no popup");
		return shown[0];
	}

	private static javax.swing.JMenuItem item(javax.swing.JPopupMenu popup, String text) {
		return (javax.swing.JMenuItem) java.util.Arrays.stream(popup.getComponents())
				.filter(c -> c instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) c).getText() != null
						&& ((javax.swing.JMenuItem) c).getText().toLowerCase().contains(text))
				.findFirst().orElse(null);
	}

	@Test
	void aRightClickOnATopicShowsTheMapsPopup() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		javax.swing.JPopupMenu popup = rightClick(250, 250);
		assertNotNull(item(popup, "create child topic"), "the popup has no item of the map's handlers");
		assertTrue(view.getSelectedElements().length == 1 && view.getSelectedElements()[0] == map.getRootTopic(), "the topic is not selected");
		// Show In Structure Tree on a topic with a child names the topic, and its item marks the topic's row with its child's, the topic's as the lead
		MMTopicShape idea = addChild(map.getRootTopic());
		name(idea, "Idea");
		name(addChild(idea), "Sub");
		JMenuItem show = ((JMenu) item(rightClick(idea.getCenterX(), idea.getCenterY()), "show in structure tree")).getItem(0);
		assertEquals("Idea", show.getText());
		onEventThread(show::doClick);
		int row = OnDiagram.row(idea);
		assertEquals(row, OnDiagram.tree().getLeadSelectionRow(), "the topic's row is not the one shown");
		assertEquals(List.of(row, row + 1), Arrays.stream(OnDiagram.tree().getSelectionRows()).boxed().sorted().toList(),
				"the topic's and its child's rows are not the ones marked");
	}

	@Test
	void createParentTopicOnAChildRightOfTheRootPutsANewTopicBetweenThem() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		MMTopicShape child = addChild(root);
		assertTrue(child.getX() > root.getX() + root.getWidth(), "the child is not right of the root");
		onTopic(child, "create parent topic");
		MMTopicShape parent = child.getParentTopic();
		assertTrue(parent != root && parent.getParentTopic() == root, "no topic between the child and the root");
		// both stay right of the root and are drawn there (outlined in black)
		BufferedImage image = canvas();
		ViewTransform t = view.getViewTransform();
		for (MMTopicShape topic : List.of(parent, child)) {
			assertTrue(topic.getX() > root.getX() + root.getWidth(), "the topic is not right of the root");
			IntStream ys = IntStream.rangeClosed(t.toDeviceCoordY(topic.getY()), t.toDeviceCoordY(topic.getY() + topic.getHeight()));
			assertTrue(ys.anyMatch(y -> IntStream.rangeClosed(t.toDeviceCoordX(topic.getX()), t.toDeviceCoordX(topic.getX() + topic.getWidth()))
					.anyMatch(x -> image.getRGB(x, y) == Color.BLACK.getRGB())), "the topic is not drawn");
		}
	}

	/** The enabled item of the popup or its submenus whose text holds the text. */
	private static javax.swing.JMenuItem enabledItem(javax.swing.MenuElement menu, String text) {
		for (javax.swing.MenuElement e : menu.getSubElements()) {
			if (e instanceof javax.swing.JMenu || e instanceof javax.swing.JPopupMenu) {
				javax.swing.JMenuItem found = enabledItem(e, text);
				if (found != null) {
					return found;
				}
			} else if (e instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) e).isEnabled()
					&& String.valueOf(((javax.swing.JMenuItem) e).getText()).toLowerCase().contains(text)) {
				return (javax.swing.JMenuItem) e;
			}
		}
		return null;
	}

	@Test
	void aChildsPopupRestoresItsDefaultStyleAndClosesItsBranch() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape child = branch(map)[0];
		addChild(child);
		chooseColour(enabledItem(rightClick(child.getCenterX(), child.getCenterY()), "fill colour")::doClick, Color.RED);
		assertEquals("#ff0000", child.getStyleMap().get("fill.color"));
		JMenuItem restore = enabledItem(rightClick(child.getX() + 5, child.getY() + 5), "restore default style");
		assertNotNull(restore, "the child's popup restores no default style");
		onEventThread(restore::doClick);
		assertEquals(null, child.getStyleMap().get("fill.color"));
		JMenuItem close = enabledItem(rightClick(child.getX() + 5, child.getY() + 5), "open/close topic");
		assertNotNull(close, "the child's popup closes no branch");
		onEventThread(close::doClick);
		assertTrue(child.isCollapsed(), "the child's branch is not closed");
	}

	@Test
	void changeToFloatingIsOfferedForAChildTopicButNotForTheRoot() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		assertEquals(null, item(rightClick(250, 250), "change to floating"), "the root topic is offered to float");
		MMTopicShape child = addChild(map.getRootTopic());
		// re-layout places the child beside the root
		onTopic(map.getRootTopic(), "re-layout");
		assertNotNull(item(rightClick(child.getX() + 5, child.getY() + 5), "change to floating"),
				"a child topic is not offered to float");
	}

	@Test
	void theTopicPopupCreatesAChildTopic() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		javax.swing.JPopupMenu popup = rightClick(250, 250);
		javax.swing.JMenuItem child = item(popup, "create child topic");
		assertNotNull(child, "the popup has no Create Child Topic");
		assertTrue(child.isEnabled(), "Create Child Topic is off on a topic");
		onEventThread(child::doClick);
		assertEquals(1, map.getRootTopic().getChildren().size());
	}

	/** The key pressed, typed (when it has a character) and released at the component that has the focus. */
	private static void type(int code, char c, int modifiers) throws Exception {
		onEventThread(() -> {
			Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			assertNotNull(focused, "nothing has the focus");
			long when = System.currentTimeMillis();
			focused.dispatchEvent(new KeyEvent(focused, KeyEvent.KEY_PRESSED, when, modifiers, code, c));
			if (c != KeyEvent.CHAR_UNDEFINED) {
				focused.dispatchEvent(new KeyEvent(focused, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, c));
			}
			focused.dispatchEvent(new KeyEvent(focused, KeyEvent.KEY_RELEASED, when, modifiers, code, c));
		});
	}

	private static void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			type(KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		}
	}

	@Test
	void keysTypedOnTheCanvasAddPlacedTopicsAndTheirTexts() throws Exception {
		// the user works in the program's window
		Window window = BehindLicence.startProgram();
		onEventThread(() -> {
			window.toFront();
			window.requestFocus();
		});
		OnDiagram.waitFor(window::isFocused, "the window taking the focus");
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		Thread.sleep(300);
		click(250, 250);
		OnDiagram.waitFor(() -> view.getComponent().isFocusOwner(), "the clicked canvas taking the focus");
		// INSERT adds a child beside the root, sized to its text; letters typed on it are its text
		type(KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);
		MMTopicShape child = root.getChildren().get(0);
		assertTrue(child.getX() >= root.getX() + root.getWidth() && child.getWidth() > 0 && child.getHeight() > 0,
				"the child is not placed: " + child.getBounds());
		type("Idea");
		type(KeyEvent.VK_ENTER, '\n', 0);
		assertEquals("Idea", child.getText());
		// ENTER on the child adds its brother, ctrl E edits the brother's text, TAB adds its child
		type(KeyEvent.VK_ENTER, '\n', 0);
		assertEquals(2, root.getChildren().size(), "ENTER adds no brother");
		type(KeyEvent.VK_E, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		type("Next");
		type(KeyEvent.VK_ENTER, '\n', 0);
		MMTopicShape brother = root.getChildren().get(1);
		assertEquals("Next", brother.getText());
		type(KeyEvent.VK_TAB, '\t', 0);
		assertEquals(1, brother.getChildren().size(), "TAB adds no child");
		assertTrue(brother.getChildren().get(0).getX() > brother.getX(), "the new child is not placed");
	}

	@Test
	void theTopicPopupCreatesAFloatingTopicAndSetsTheTopicsFillColourAndFont() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		JMenuItem floating = enabledItem(rightClick(500, 260), "create floating topic");
		onEventThread(floating::doClick);
		assertEquals(1, map.getFloatingTopics().size(), "no floating topic");
		assertEquals(500, map.getFloatingTopics().get(0).getX(), 5, "the floating topic is not where the popup was opened");
		// Fill Colour: the colour chosen in its dialog and OK pressed
		chooseColour(enabledItem(rightClick(250, 250), "fill colour")::doClick, Color.RED);
		assertEquals("#ff0000", map.getRootTopic().getStyleMap().get("fill.color"));
		// Font...: the font dialog's OK
		JMenuItem font = enabledItem(rightClick(250, 250), "font...");
		SwingUtilities.invokeLater(font::doClick);
		JDialog fonts = OnDiagram.shownDialog();
		onEventThread(() -> find(fonts, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
		assertNotNull(map.getRootTopic().getStyleMap().get("font.name"), "no font set");
	}

	@Test
	void theDiagramMenusMindMapItemsCreateNoMapWithoutTheMindMapLicence() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		Supplier<Long> maps = () -> StreamSupport.stream(Spliterators.spliteratorUnknownSize(
				map.eResource().getAllContents(), 0), false).filter(e -> e instanceof MMDiagram).count();
		long before = maps.get();
		List<JMenuItem> items = new ArrayList<>();
		OnDiagram.collect(BehindLicence.mainMenu(), items);
		for (String name : List.of("managementview.menu.diagram.mind_map_diagram.blank", "managementview.menu.diagram.mind_map_diagram_template")) {
			JMenuItem item = items.stream().filter(i -> name.equals(i.getName())).findFirst()
					.orElseThrow(() -> new AssertionError(name + " is not in the Diagram menu"));
			SwingUtilities.invokeLater(item::doClick);
		}
		Thread.sleep(500);
		List<Window> shown = new ArrayList<>();
		onEventThread(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
				.forEach(w -> {
					shown.add(w);
					w.dispose();
				}));
		assertEquals(List.of(), shown, "a dialog to make a map was shown without the licence");
		assertEquals(before, maps.get(), "a map was created without the licence");
	}

	@Test
	void anIconPickedInTheIconDialogIsAddedToTheClickedTopic() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape idea = addChild(map.getRootTopic());
		name(idea, "Idea");
		int textWidth = textWidth(idea);
		click(idea.getCenterX(), idea.getCenterY());
		// the palette's Icons drop-down pressed, and More Icons... clicked in the popup it shows (the dialog is not modal)
		OnDiagram.pressItem(find(view.getToolBar(), AbstractButton.class, b -> "Icons".equals(b.getToolTipText())));
		JPopupMenu[] icons = new JPopupMenu[1];
		JDialog[] dialog = new JDialog[1];
		onEventThread(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					findPopup(w, icons);
				}
			}
			assertNotNull(icons[0], "the Icons drop-down shows no popup");
			enabledItem(icons[0], "more icons...").doClick();
			icons[0].setVisible(false);
		});
		onEventThread(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof net.dalvavo.jomt.jview.AddIconDialog && w.isShowing()) {
					dialog[0] = (JDialog) w;
				}
			}
		});
		assertNotNull(dialog[0], "no icon dialog");
		onEventThread(() -> {
			AbstractButton check = find(dialog[0], AbstractButton.class, b -> "AddMMIcon%check".equals(b.getActionCommand()));
			assertNotNull(check, "the dialog offers no icon");
			check.doClick();
			dialog[0].dispose();
		});
		assertEquals("Add Mini Icon", dialog[0].getTitle());
		assertEquals(1, idea.getImages().size());
		assertEquals("icons/check.png", idea.getImages().get(0).getSource());
		// drawn on the topic, left of its text (the tests' check icon is red), which is drawn whole
		BufferedImage image = canvas();
		ViewTransform t = view.getViewTransform();
		assertEquals(Color.RED.getRGB(), image.getRGB(t.toDeviceCoordX(idea.getX() + 10),
				t.toDeviceCoordY(idea.getCenterY())), "the icon is not drawn");
		assertEquals(textWidth, textWidth(idea), "the topic's text is cut");
	}

	/** How wide the canvas draws the topic's text: from its first to its last dark column inside the topic's outline. */
	private static int textWidth(MMTopicShape topic) throws Exception {
		BufferedImage image = canvas();
		ViewTransform t = view.getViewTransform();
		int first = -1;
		int last = -1;
		for (int x = t.toDeviceCoordX(topic.getX()) + 3; x < t.toDeviceCoordX(topic.getX() + topic.getWidth()) - 3; x++) {
			for (int y = t.toDeviceCoordY(topic.getY()) + 3; y < t.toDeviceCoordY(topic.getY() + topic.getHeight()) - 3; y++) {
				Color c = new Color(image.getRGB(x, y));
				if (c.getRed() < 128 && c.getGreen() < 128 && c.getBlue() < 128) {
					first = first < 0 ? x : first;
					last = x;
				}
			}
		}
		assertTrue(first >= 0, "the topic's text is not drawn");
		return last - first + 1;
	}

	@Test
	void aStyleTemplateAppliedInItsDialogSetsTheMapsStyle() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		net.dalvavo.jmodel.MindmapStyleTemplate right = new net.dalvavo.jmodel.MindmapStyleTemplate("Right",
				net.dalvavo.jmodel.MindmapStyleTemplate.getDefault());
		right.setProperties(java.util.Map.of("layout", "right"), null);
		right.save();
		// Diagram > Mind Map > Mind Map Style Template..., clicked with the map open
		JDialog[] dialog = { openDialog(mainMenuItem("Mind Map Style Template...")::doClick, MindmapStyleTemplateDialog.class) };
		onEventThread(() -> {
			javax.swing.JComboBox<?> templates = find(dialog[0], javax.swing.JComboBox.class, c -> true);
			assertTrue(templates.getItemCount() >= 2, "the dialog lists no user template");
			for (int i = 0; i < templates.getItemCount(); i++) {
				if ("Right".equals(((net.dalvavo.jmodel.MindmapStyleTemplate) templates.getItemAt(i)).getName())) {
					templates.setSelectedIndex(i);
				}
			}
			AbstractButton apply = find(dialog[0], AbstractButton.class, b -> "Apply".equals(b.getText()));
			assertNotNull(apply, "no Apply button");
			assertNotNull(find(dialog[0], AbstractButton.class, b -> "OK".equals(b.getText())), "no OK button");
			apply.doClick();
			dialog[0].setVisible(false);
		});
		assertEquals("right", DiagramElementProps.getValue(map, "layout"));
		// with a class diagram's editor current, the item's dialog applies the template to no map:
		// it becomes the one new maps take
		OnDiagram.createAndOpen("CreateClassDiagramFromPrj");
		try {
			dialog[0] = openDialog(mainMenuItem("Mind Map Style Template...")::doClick, MindmapStyleTemplateDialog.class);
			onEventThread(() -> {
				JComboBox<?> templates = find(dialog[0], JComboBox.class, c -> true);
				for (int i = 0; i < templates.getItemCount(); i++) {
					if ("Right".equals(((MindmapStyleTemplate) templates.getItemAt(i)).getName())) {
						templates.setSelectedIndex(i);
					}
				}
				find(dialog[0], AbstractButton.class, b -> "Apply".equals(b.getText())).doClick();
				dialog[0].setVisible(false);
			});
			assertTrue(right.isCurrent(), "the template chosen with no map open is not the current one");
		} finally {
			MindmapStyleTemplate.getDefault().apply();
			right.remove();
		}
	}

	@Test
	void aTemplateImportedInTheStyleTemplateDialogIsOfferedByItsNewButton(@TempDir Path dir) throws Exception {
		createAndOpen("CreateMindMapDiagramFromPrj", null);
		// a template file the user was given, as the dialog's Export writes one
		File file = dir.resolve("Imported.properties").toFile();
		java.nio.file.Files.writeString(file.toPath(), "template.name=Imported\nlayout=right\n");
		JDialog dialog = openDialog(mainMenuItem("Mind Map Style Template...")::doClick, MindmapStyleTemplateDialog.class);
		List<MindmapStyleTemplate> imported = new ArrayList<>();
		try {
			// Import, the file chosen in the file dialog it shows
			SwingUtilities.invokeLater(find(dialog, AbstractButton.class, b -> "Import".equals(b.getText()))::doClick);
			JFileChooser[] chooser = new JFileChooser[1];
			OnDiagram.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w != dialog
					&& w.isShowing() && (chooser[0] = find((JDialog) w, JFileChooser.class, c -> true)) != null), "the file dialog");
			OnDiagram.typeFileName(chooser[0], file);
			JComboBox<?> templates = find(dialog, JComboBox.class, c -> true);
			OnDiagram.waitFor(() -> IntStream.range(0, templates.getItemCount()).mapToObj(templates::getItemAt)
					.anyMatch(t -> "Imported".equals(((MindmapStyleTemplate) t).getName()) && imported.add((MindmapStyleTemplate) t)),
					"the imported template in the dialog's list");
			// New offers the imported template to base the new one on
			JDialog newTemplate = openDialog(find(dialog, AbstractButton.class, b -> "New".equals(b.getText()))::doClick,
					net.dalvavo.jomt.jview.NewMindmapStyleDialog.class);
			List<String> offered = new ArrayList<>();
			onEventThread(() -> {
				JComboBox<?> bases = find(newTemplate, JComboBox.class, c -> true);
				for (int i = 0; i < bases.getItemCount(); i++) {
					offered.add(((MindmapStyleTemplate) bases.getItemAt(i)).getName());
				}
				find(newTemplate, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick();
			});
			assertTrue(offered.contains("Imported"), "New offers " + offered);
		} finally {
			onEventThread(() -> dialog.setVisible(false));
			imported.forEach(MindmapStyleTemplate::remove);
		}
	}

	/** The item of the main window's menu bar with the text. */
	private static JMenuItem mainMenuItem(String text) {
		List<JMenuItem> items = new ArrayList<>();
		OnDiagram.collect(BehindLicence.mainMenu(), items);
		return items.stream().filter(i -> text.equals(i.getText())).findFirst()
				.orElseThrow(() -> new AssertionError(text + " is not in the menu bar"));
	}

	/** Runs the step later (the dialog it opens is modal) and waits for the dialog of the type. */
	private static JDialog openDialog(Runnable open, Class<? extends JDialog> type) throws Exception {
		SwingUtilities.invokeLater(open);
		JDialog[] dialog = new JDialog[1];
		for (int i = 0; i < 200 && dialog[0] == null; i++) {
			Thread.sleep(100);
			onEventThread(() -> {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) {
						dialog[0] = (JDialog) w;
					}
				}
			});
		}
		assertNotNull(dialog[0], "no " + type.getSimpleName());
		return dialog[0];
	}

	/** Opens the colour dialog (modal) with the step, chooses the colour in it and presses OK. */
	private static void chooseColour(Runnable open, Color colour) throws Exception {
		SwingUtilities.invokeLater(open);
		JColorChooser[] chooser = new JColorChooser[1];
		OnDiagram.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog
				&& w.isShowing() && (chooser[0] = find((JDialog) w, JColorChooser.class, c -> true)) != null), "the colour dialog");
		onEventThread(() -> {
			chooser[0].setColor(colour);
			find(SwingUtilities.getWindowAncestor(chooser[0]), AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});
	}

	@Test
	void aTopicColourEditedInTheMapsPropertiesIsTheMapsStyleAndFillsTheTopicsOfItsLevel() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape child = addChild(map.getRootTopic());
		onTopic(map.getRootTopic(), "re-layout");
		// the Mind Map Properties... item of the popup a click on the map's row of the project tree shows
		JDialog dialog = openDialog(OnDiagram.popupItem(map, "Mind Map Properties...")::doClick,
				MindmapPropertiesDialog.class);
		List<JButton> colours = new ArrayList<>();
		onEventThread(() -> {
			javax.swing.JTree groups = find(dialog, javax.swing.JTree.class, t -> true);
			assertEquals(2, groups.getRowCount(), "the dialog shows no topic and edge groups");
			find(dialog, net.dalvavo.jomt.jview.swing.ColorButton.class, b -> !colours.add(b));
		});
		// the central topic's colour, then the level 1 topics', each chosen in the dialog its button opens
		chooseColour(colours.get(0)::doClick, Color.RED);
		chooseColour(colours.get(1)::doClick, Color.BLUE);
		// and its font, chosen in the font dialog its button opens
		SwingUtilities.invokeLater(find(dialog, FontButton.class, b -> true)::doClick);
		OnDiagram.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog
				&& w.isShowing() && "Font".equals(((JDialog) w).getTitle())), "the font dialog");
		onEventThread(() -> {
			JDialog fonts = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog
					&& w.isShowing() && "Font".equals(((JDialog) w).getTitle())).findFirst().get();
			List<JComboBox<?>> boxes = new ArrayList<>();
			find(fonts, JComboBox.class, b -> !boxes.add(b));
			assertTrue(boxes.stream().allMatch(Component::isEnabled), "the font dialog's lists are off");
			boxes.get(0).setSelectedItem("Serif");
			boxes.get(1).setSelectedIndex(2);
			boxes.get(2).setSelectedItem(20);
			find(fonts, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		onEventThread(() -> find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
		assertEquals("Mind Map Properties", dialog.getTitle());
		assertEquals("#FF0000", map.getStyleMap().get("topic.fill.color.0"));
		assertEquals(List.of("Serif", "italic", "20"), List.of(map.getStyleMap().get("topic.font.name.0"),
				map.getStyleMap().get("topic.font.style.0"), map.getStyleMap().get("topic.font.size.0")));
		// the canvas draws the child, which has no colour of its own, in its level's colour
		BufferedImage image = canvas();
		ViewTransform t = view.getViewTransform();
		assertEquals(java.awt.Color.BLUE.getRGB(), image.getRGB(t.toDeviceCoordX(child.getX() + 2),
				t.toDeviceCoordY(child.getY() + 6)), "the child is not drawn in its level's colour");
	}

	@Test
	void aBranchWidthEditedInAStyleTemplateIsAppliedToTheMap() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		net.dalvavo.jmodel.MindmapStyleTemplate wide = new net.dalvavo.jmodel.MindmapStyleTemplate("Wide",
				net.dalvavo.jmodel.MindmapStyleTemplate.getDefault());
		wide.save();
		JDialog dialog = openDialog(mainMenuItem("Mind Map Style Template...")::doClick, MindmapStyleTemplateDialog.class);
		try {
			onEventThread(() -> {
				javax.swing.JComboBox<?> templates = find(dialog, javax.swing.JComboBox.class, c -> true);
				for (int i = 0; i < templates.getItemCount(); i++) {
					if ("Wide".equals(((net.dalvavo.jmodel.MindmapStyleTemplate) templates.getItemAt(i)).getName())) {
						templates.setSelectedIndex(i);
					}
				}
				// the edge group, its first level's line width (after the number of levels styled)
				find(dialog, javax.swing.JTree.class, t -> true).setSelectionRow(1);
				java.util.List<javax.swing.JSpinner> spinners = new java.util.ArrayList<>();
				find(dialog, javax.swing.JSpinner.class, sp -> !spinners.add(sp));
				assertEquals(3, spinners.size(), "the edge group shows no line widths");
				spinners.get(1).setValue(4);
				find(dialog, AbstractButton.class, b -> "Apply".equals(b.getText())).doClick();
				dialog.setVisible(false);
			});
		} finally {
			wide.remove();
		}
		assertEquals("4", map.getStyleMap().get("edge.line.width.1"));
	}

	/** A drop of the files (or of a URL) from outside the program, as the canvas's drop target hands it on. */
	private static final class FileDrop extends net.dalvavo.jomt.jcontrol.mode.TrackingDropEvent {
		private static final long serialVersionUID = 1L;
		private final Map<DataFlavor, Object> data;

		FileDrop(DropTarget target, Point at, Map<DataFlavor, Object> data) {
			super(new java.awt.dnd.DropTargetDropEvent(target.getDropTargetContext(), at,
					java.awt.dnd.DnDConstants.ACTION_COPY, java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE, false));
			this.data = data;
		}

		@Override
		public java.awt.datatransfer.DataFlavor[] getCurrentDataFlavors() {
			return data.keySet().toArray(new DataFlavor[0]);
		}

		@Override
		public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
			return data.containsKey(flavor);
		}

		@Override
		public java.awt.datatransfer.Transferable getTransferable() {
			return new java.awt.datatransfer.Transferable() {
				public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
					return getCurrentDataFlavors();
				}

				public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
					return FileDrop.this.isDataFlavorSupported(flavor);
				}

				public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) {
					return data.get(flavor);
				}
			};
		}
	}

	@Test
	void aBoundaryIsDrawnAroundItsTopicAndSelectedStyledAndDeletedOnItsOwn() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		MMTopicShape child = addChild(root);
		choose("SetMode%CreateMMBoundaryMode");
		click(250, 250);
		MMBoundaryShape boundary = root.getBoundary();
		assertNotNull(boundary);
		// and clicked on a child topic, the child's
		click(child.getCenterX(), child.getCenterY());
		assertNotNull(child.getBoundary(), "the child topic has no boundary");
		choose("SetMode%DefaultSelectionModeCommand");
		// drawn around the root topic (at 200,200, 100 wide), a margin off
		BufferedImage image = canvas();
		ViewTransform t = view.getViewTransform();
		assertEquals(Color.GRAY.getRGB(), image.getRGB(t.toDeviceCoordX(192), t.toDeviceCoordY(250)), "the boundary is not drawn");
		// a right-click on its outline selects it alone; its style is its own, not the topic's
		JMenuItem straight = enabledItem(rightClick(192, 250), "straight line");
		assertEquals(List.of(boundary), List.of(view.getSelectedElements()), "the boundary is not selected");
		onEventThread(straight::doClick);
		assertEquals("straightLine", boundary.getStyleMap().get("shape"));
		assertEquals(null, root.getStyleMap().get("shape"), "the boundary's style is the topic's");
		// Delete from Diagram on it leaves the topic
		onEventThread(enabledItem(rightClick(192, 250), "delete from diagram")::doClick);
		assertTrue(root.getBoundary() == null || !map.getDiagramElements().contains(boundary), "the boundary is not deleted");
		assertTrue(map.getDiagramElements().contains(root), "the topic is deleted with its boundary");
		// a topic deleted from the diagram takes its boundary along
		choose("SetMode%CreateMMBoundaryMode");
		click(250, 250);
		MMBoundaryShape second = root.getBoundary();
		choose("SetMode%DefaultSelectionModeCommand");
		onEventThread(enabledItem(rightClick(250, 250), "delete from diagram")::doClick);
		assertTrue(!map.getDiagramElements().contains(second), "the deleted topic's boundary is left");
	}

	@Test
	void aTopicIsDrawnAsItsTopicStyleNamesIt() throws Exception {
		MMTopicShape child = addChild(createAndOpen("CreateMindMapDiagramFromPrj", null).getRootTopic());
		// Underline: a line under the topic, none over it; Rounded Rectangle outlines it all round
		for (String style : List.of("underline", "rounded rectangle")) {
			onTopic(child, style);
			click(700, 500);
			BufferedImage image = canvas();
			ViewTransform t = view.getViewTransform();
			int x = t.toDeviceCoordX(child.getX() + child.getWidth() * 3 / 4);
			// black in the row of the diagram's y, or the one above it where a half y is rounded up
			DoublePredicate outlined = y -> IntStream.of(0, 1)
					.anyMatch(d -> image.getRGB(x, t.toDeviceCoordY(y) - d) == Color.BLACK.getRGB());
			assertTrue(outlined.test(child.getY() + child.getHeight()), style + " draws no line under the topic");
			assertEquals(!style.equals("underline"), outlined.test(child.getY()), style + " over the topic");
		}
	}

	/**
	 * Drops the data at the diagram point: drop() hands a drop from outside the program to the map's
	 * drop mode as a TrackingDropEvent; without a native drag its context holds no data, so the test
	 * hands handleDrop one that does.
	 */
	private static void drop(double x, double y, Map<DataFlavor, Object> data) {
		ViewTransform t = view.getViewTransform();
		try {
			Method handleDrop = DiagramDnDMode.class
					.getDeclaredMethod("handleDrop", TrackingDropEvent.class);
			handleDrop.setAccessible(true);
			handleDrop.invoke(view.getModeDispatcher().getModes().stream().filter(m -> m instanceof MMDiagramDnDMode)
					.findFirst().orElseThrow(() -> new AssertionError("the map takes no drops")), new FileDrop(view.getComponent().getDropTarget(),
							new Point(t.toDeviceCoordX(x), t.toDeviceCoordY(y)), data));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Map<DataFlavor, Object> files(List<File> files) {
		return Map.of(DataFlavor.javaFileListFlavor, files);
	}

	@Test
	void aUrlDroppedOnATopicLinksTheTopicToIt() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		// a browser's link, dragged as a URL and as its text, dropped with the user's default settings
		Map<DataFlavor, Object> link = Map.of(
				new DataFlavor("application/x-java-url;class=java.net.URL"), new URL("http://example.invalid/page"),
				DataFlavor.stringFlavor, "http://example.invalid/page");
		onEventThread(() -> drop(250, 250, link));
		assertEquals(List.of("http://example.invalid/page"), HyperlinkUtil.getHyperlinks(map.getRootTopic()).stream()
				.map(h -> h.getUri().toString()).toList());
	}

	@Test
	void aUrlThatIsNoUriDroppedOnATopicLinksNothing() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		// a link whose text holds a space, which a URL takes and a URI does not, then a good one
		Map<DataFlavor, Object> broken = Map.of(
				new DataFlavor("application/x-java-url;class=java.net.URL"), new URL("http://example.invalid/a page"),
				DataFlavor.stringFlavor, "http://example.invalid/a page");
		Map<DataFlavor, Object> link = Map.of(
				new DataFlavor("application/x-java-url;class=java.net.URL"), new URL("http://example.invalid/page"),
				DataFlavor.stringFlavor, "http://example.invalid/page");
		onEventThread(() -> drop(250, 250, broken));
		onEventThread(() -> drop(250, 250, link));
		OnDiagram.waitFor(() -> HyperlinkUtil.getHyperlinks(map.getRootTopic()).stream()
				.anyMatch(h -> h.getUri() != null && "http://example.invalid/page".equals(h.getUri().toString())), "the good link");
		// the topic holds the good link alone, none without an address
		assertEquals(List.of("http://example.invalid/page"), HyperlinkUtil.getHyperlinks(map.getRootTopic()).stream()
				.map(h -> String.valueOf(h.getUri())).toList());
	}

	@Test
	void filesDroppedOnTheCanvasBecomeTopicsLinkedToThem(@TempDir Path dir) throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		List<File> files = List.of(java.nio.file.Files.writeString(dir.resolve("notes.txt"), "n").toFile(),
				java.nio.file.Files.writeString(dir.resolve("plan.txt"), "p").toFile());
		// the drop offers its choices, as the user's setting asks
		AppSettings.preferences.setBoolean("others.show_dnd_file_choice", true);
		try {
			// the paths the file dialog shows for the dropped files are taken with OK
			JDialog dialog = openDialog(() -> drop(600, 500, files(files)), AddFileDialog.class);
			onEventThread(() -> find(dialog, AbstractButton.class, b -> "OK".equals(b.getActionCommand())).doClick());
			onEventThread(() -> { });
			// one file dropped on the root topic is linked to it
			onEventThread(() -> drop(250, 250, files(files.subList(0, 1))));
		} finally {
			AppSettings.preferences.setDefault("others.show_dnd_file_choice");
		}
		assertEquals(1, HyperlinkUtil.getHyperlinks(map.getRootTopic()).size(), "the root topic is not linked to the file");
		List<MMTopicShape> topics = map.getRootTopic().getChildren();
		assertEquals(java.util.Set.of("notes.txt", "plan.txt"), topics.stream().map(MMTopicShape::getText)
				.collect(java.util.stream.Collectors.toSet()));
		for (MMTopicShape topic : topics) {
			assertEquals(List.of(dir.resolve(topic.getText()).toString()), HyperlinkUtil.getHyperlinks(topic).stream()
					.map(h -> h.getUri().toFileString()).toList());
		}
	}

	@Test
	void oneFileDroppedOnAnEmptyPartOfTheMapBecomesATextLinkedToIt(@TempDir Path dir) throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		File file = java.nio.file.Files.writeString(dir.resolve("notes.txt"), "n").toFile();
		// the user's default setting: no choices offered, the file becomes a text linked to it
		onEventThread(() -> drop(600, 400, files(List.of(file))));
		net.dalvavo.notation.GraphicalShape text = null;
		for (int i = 0; i < 100 && text == null; i++) {
			onEventThread(() -> { });
			text = map.getOwnedElements().stream().filter(e -> e instanceof net.dalvavo.notation.GraphicalShape)
					.map(e -> (net.dalvavo.notation.GraphicalShape) e).findFirst().orElse(null);
			Thread.sleep(50);
		}
		assertNotNull(text, "no text on the map");
		assertEquals("notes.txt", text.getGraphicalElement().eGet(text.getGraphicalElement().eClass().getEStructuralFeature("text")));
		assertEquals(List.of(file.getPath()), HyperlinkUtil.getHyperlinks(text).stream().map(h -> h.getUri().toFileString()).toList());
		// the canvas draws the text where it was dropped
		BufferedImage image = canvas();
		boolean drawn = false;
		Point at = new Point(view.getViewTransform().toDeviceCoordX(600), view.getViewTransform().toDeviceCoordY(400));
		for (int x = at.x; x < at.x + 40 && !drawn; x++) {
			for (int y = at.y; y < at.y + 16 && !drawn; y++) {
				drawn = image.getRGB(x, y) == java.awt.Color.BLACK.getRGB();
			}
		}
		assertTrue(drawn, "the text is not drawn");
		// the project saves with the text, which is reopened with its link
		String path = dir.resolve("text" + ProjectFiles.EXTENSION).toString();
		onEventThread(() -> saveAs(new File(path)));
		// read aside, as a copy of the project open, which stays the current one
		net.dalvavo.jmodel.DefaultTransactionContext reader = new net.dalvavo.jmodel.DefaultTransactionContext();
		reader.setDuplicateOpenAllowed(true);
		ProjectModel opened = reader.loadFrom(path);
		String id = map.eResource().getURIFragment(text);
		net.dalvavo.notation.GraphicalShape reopened = (net.dalvavo.notation.GraphicalShape) opened.modelEvent.getElements()
				.stream().filter(e -> e instanceof MMDiagram).map(e -> ((MMDiagram) e).eResource().getEObject(id))
				.filter(e -> e instanceof net.dalvavo.notation.GraphicalShape).findFirst()
				.orElseThrow(() -> new AssertionError("the text is not reopened"));
		assertEquals("notes.txt", ((net.dalvavo.dd.dg.Text) reopened.getGraphicalElement()).getText());
		assertEquals(List.of(file.getPath()), HyperlinkUtil.getHyperlinks(reopened).stream().map(h -> h.getUri().toFileString()).toList());
	}

	/** The item of the popup or its submenus whose text is the text, any case; null when none. */
	private static JMenuItem exactItem(MenuElement menu, String text) {
		List<JMenuItem> items = new ArrayList<>();
		OnDiagram.collect(menu, items);
		return items.stream().filter(i -> text.equalsIgnoreCase(i.getText())).findFirst().orElse(null);
	}

	@Test
	void deleteTopicOnlyHandsTheTopicsChildrenToItsParentOnEitherSide() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		MMTopicShape right = addChild(root);
		MMTopicShape left = addChild(root);
		assertTrue(left.getMaxX() < root.getX(), "the second child is not left of the root");
		MMTopicShape first = addChild(right);
		MMTopicShape second = addChild(right);
		MMTopicShape third = addChild(left);
		MMTopicShape fourth = addChild(left);
		onTopic(right, "delete topic only");
		OnDiagram.waitFor(() -> root.getChildren().equals(List.of(first, second, left)), "the right topic's children under the root");
		onTopic(left, "delete topic only");
		OnDiagram.waitFor(() -> root.getChildren().equals(List.of(first, second, third, fourth)), "the left topic's children under the root");
		assertTrue(right.eResource() == null && left.eResource() == null, "a topic is still in the map");
	}

	@Test
	void theTreeRowsFollowCreateParentTopicAndDeleteTopicOnly() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		MMTopicShape child = addChild(root);
		onTopic(child, "create parent topic");
		MMTopicShape parent = child.getParentTopic();
		// the child's row stands under its new parent's row, which stands under the root's
		OnDiagram.waitFor(() -> rowAbove(child) == parent && rowAbove(parent) == root, "the child's row under its parent's");
		onTopic(parent, "delete topic only");
		OnDiagram.waitFor(() -> rowAbove(child) == root, "the child's row under the root's again");
		assertEquals(-1, OnDiagram.row(parent), "the deleted topic keeps its row");
	}

	/** The element of the row the element's row of the project tree stands under; null when it has no row. */
	private static Object rowAbove(Object element) {
		Object[] above = new Object[1];
		try {
			int row = OnDiagram.row(element);
			onEventThread(() -> above[0] = row < 0 ? null : ((FrameModel) ((DefaultMutableTreeNode) OnDiagram.tree()
					.getPathForRow(row).getParentPath().getLastPathComponent()).getUserObject()).getElement());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return above[0];
	}

	@Test
	void aTopicDraggedNearAFloatingTopicStaysInItsBranchAndDroppedOnItBecomesItsChild() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape child = addChild(map.getRootTopic());
		choose("SetMode%CreateFloatingMMTopicMode");
		click(500, 450);
		MMTopicShape floating = map.getFloatingTopics().get(0);
		choose("SetMode%DefaultSelectionModeCommand");
		// dropped just right of the floating topic (drawn 40 wide), not on it: its branch is another
		drag(child.getCenterX(), child.getCenterY(), floating.getX() + 60, floating.getY() + 3);
		assertEquals(List.of(child), map.getRootTopic().getChildren());
		assertEquals(List.of(), floating.getChildren());
		// dropped on the right-hand half of the floating topic, drawn 40 wide from where it was placed, it hangs under it
		drag(child.getCenterX(), child.getCenterY(), 530, 455);
		OnDiagram.waitFor(() -> floating.getChildren().contains(child), "the dropped topic under the floating topic");
	}

	@Test
	void upAndDownInTheTopicsPopupAndCtrlUpAndDownOnTheCanvasChangeItsOrderAmongItsSiblings() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		// a branch's children, all on one side (the root's sit on either side of it)
		MMTopicShape root = addChild(map.getRootTopic());
		MMTopicShape first = addChild(root);
		MMTopicShape second = addChild(root);
		MMTopicShape third = addChild(root);
		onEventThread(exactItem(rightClick(second.getCenterX(), second.getCenterY()), "up")::doClick);
		assertEquals(List.of(1, 0, 2), order(root, first, second, third));
		onEventThread(exactItem(rightClick(second.getCenterX(), second.getCenterY()), "down")::doClick);
		assertEquals(List.of(0, 1, 2), order(root, first, second, third));
		// the topic clicked, then ctrl DOWN and ctrl UP typed on the canvas
		click(second.getCenterX(), second.getCenterY());
		OnDiagram.waitFor(() -> view.getComponent().isFocusOwner(), "the clicked canvas taking the focus");
		type(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		assertEquals(List.of(0, 2, 1), order(root, first, second, third));
		type(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		assertEquals(List.of(0, 1, 2), order(root, first, second, third));
	}

	@Test
	void removeImageTakesAwayTheImageAddedToTheTopic(@TempDir Path dir) throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		File picture = dir.resolve("dot.png").toFile();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Add Image... clicked in the topic's popup, the picture chosen in the file dialog it shows
		JMenuItem add = enabledItem(rightClick(root.getCenterX(), root.getCenterY()), "add image");
		JDialog files = openDialog(add::doClick, JDialog.class);
		onEventThread(() -> {
			JFileChooser chooser = find(files, JFileChooser.class, c -> true);
			chooser.setSelectedFile(picture);
			chooser.approveSelection();
		});
		OnDiagram.waitFor(() -> root.getImage() != null, "the image added");
		onTopic(root, "remove image");
		assertEquals(null, root.getImage());
	}

	@Test
	void applyMindMapTemplateFromTheMapsRowGivesTheMapTheTemplatesStyle() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		// the central topic's colour changed in the map's Mind Map Properties... dialog
		JDialog dialog = openDialog(OnDiagram.popupItem(map, "Mind Map Properties...")::doClick,
				MindmapPropertiesDialog.class);
		chooseColour(find(dialog, ColorButton.class, b -> true)::doClick, Color.RED);
		onEventThread(() -> find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
		assertEquals("#FF0000", map.getStyleMap().get("topic.fill.color.0"));
		// the map's row: Apply Mind Map Template > Basic
		JMenuItem basic = exactItem(OnDiagram.popupItem(map, "Apply Mind Map Template"), "Basic");
		assertNotNull(basic, "Apply Mind Map Template lists no Basic");
		onEventThread(basic::doClick);
		OnDiagram.waitFor(() -> "#FFFFFF".equals(map.getStyleMap().get("topic.fill.color.0")), "the template's colour");
	}

	@Test
	void ctrlCOnAClickedTopicThenPasteAddsThatTopicAlone() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape leaf = branch(map)[1];
		Supplier<List<MMTopicShape>> topics = () -> map.getDiagramElements().stream()
				.filter(MMTopicShape.class::isInstance).map(MMTopicShape.class::cast).toList();
		List<MMTopicShape> before = topics.get();
		// the leaf clicked, ctrl C typed on the canvas, then the Edit menu's Paste
		click(leaf.getCenterX(), leaf.getCenterY());
		OnDiagram.waitFor(() -> view.getComponent().isFocusOwner(), "the clicked canvas taking the focus");
		type(KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		OnDiagram.menu("Paste");
		// the paste runs as a job: its topics are all added once it is done
		OnDiagram.waitFor(() -> topics.get().size() > before.size() && Job.getJobManager().isIdle(), "the pasted topic");
		onEventThread(() -> { });
		List<MMTopicShape> added = new ArrayList<>(topics.get());
		added.removeAll(before);
		assertEquals(List.of("Leaf"), added.stream().map(MMTopicShape::getText).toList(), "the paste adds other topics than the one copied");
	}

	@Test
	void linesOfTextPastedOnTheRootBecomeItsChildrenOnBothSides() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		// two lines of text copied in another program, the root clicked, then the Edit menu's Paste
		onEventThread(() -> java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(new java.awt.datatransfer.StringSelection("North\nSouth"), null));
		java.io.StringWriter reported = new java.io.StringWriter();
		net.dalvavo.jomt.jview.ErrorReporter.getInstance().setWriter(new java.io.PrintWriter(reported));
		click(root.getCenterX(), root.getCenterY());
		OnDiagram.waitFor(() -> List.of(view.getSelectedElements()).equals(List.of(root)), "the clicked root selected");
		OnDiagram.menu("Paste");
		OnDiagram.waitFor(() -> root.getChildren().size() == 2 && Job.getJobManager().isIdle(), "the pasted topics");
		onEventThread(() -> { });
		MMTopicShape north = root.getChildren().get(0);
		MMTopicShape south = root.getChildren().get(1);
		assertEquals(List.of("North", "South"), List.of(north.getText(), south.getText()));
		assertEquals("", reported.toString(), "the paste reported an error");
		// Re-layout in the root's popup lays the root's children out left and right: the first right of the root, the second left
		onTopic(root, "re-layout");
		OnDiagram.waitFor(() -> north.getX() != 0 && south.getX() != 0, "the pasted topics laid out");
		assertTrue(north.getX() > root.getMaxX(), "the first pasted topic is not right of the root");
		assertTrue(south.getMaxX() < root.getX(), "the second pasted topic is not left of the root");
	}

	/** The places in the list of the topics, in the order the parent's children stand. */
	private static List<Integer> order(MMTopicShape parent, MMTopicShape... topics) {
		return parent.getChildren().stream().map(List.of(topics)::indexOf).toList();
	}

	@Test
	void aTopicDroppedOnAnotherTopicsFarHalfBecomesItsChildDrawnBesideIt() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		MMTopicShape target = addChild(root);
		addChild(root);
		MMTopicShape moved = addChild(root);
		// dragged from its middle to the right-hand half of the topic above it, right of the root
		drag(moved.getCenterX(), moved.getCenterY(), target.getX() + target.getWidth() * 3 / 4, target.getCenterY());
		OnDiagram.waitFor(() -> moved.getParentTopic() == target, "the dropped topic under the topic");
		assertTrue(moved.getX() > target.getMaxX(), "the dropped topic is not placed right of its parent");
		assertTrue(drawn(canvas(), moved), "the dropped topic is not drawn where it is placed");
	}

	@Test
	void twoSelectedTopicsDraggedOntoATopicBelowOneOfThemLeaveThatOneUnderTheRoot() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		// typed on the canvas: INSERT on the root, ENTER for a sibling, TAB for a child, each named and ENTER
		click(root.getCenterX(), root.getCenterY());
		OnDiagram.waitFor(() -> view.getComponent().isFocusOwner() && List.of(view.getSelectedElements()).equals(List.of(root)),
				"the clicked root selected on the focused canvas");
		List<String> texts = List.of("Other", "Moved", "Child", "First", "Second", "Third");
		List<Integer> keys = List.of(KeyEvent.VK_INSERT, KeyEvent.VK_ENTER, KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		for (int i = 0; i < texts.size(); i++) {
			int key = keys.get(i);
			type(key, key == KeyEvent.VK_TAB ? '\t' : key == KeyEvent.VK_ENTER ? '\n' : KeyEvent.CHAR_UNDEFINED, 0);
			int made = i + 1;
			OnDiagram.waitFor(() -> root.getDescendants().size() == made, "the topic for " + texts.get(i));
			type(texts.get(i));
			type(KeyEvent.VK_ENTER, '\n', 0);
		}
		OnDiagram.waitFor(() -> root.getChildren().size() == 2 && root.getChildren().get(1).getChildren().size() == 1
				&& root.getChildren().get(1).getChildren().get(0).getChildren().size() == 3, "the typed branches");
		MMTopicShape other = root.getChildren().get(0);
		MMTopicShape moved = root.getChildren().get(1);
		MMTopicShape grandchild = moved.getChildren().get(0).getChildren().get(2);
		// a click on one, a shift-click on the other, then that one dragged onto the right-hand half of the lowest topic two levels below it
		click(other.getCenterX(), other.getCenterY());
		OnDiagram.clickAt(view, moved.getCenterX(), moved.getCenterY(), MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
		OnDiagram.waitFor(() -> Set.of(view.getSelectedElements()).equals(Set.of(other, moved)), "both topics selected");
		drag(moved.getCenterX(), moved.getCenterY(), grandchild.getX() + grandchild.getWidth() * 3 / 4, grandchild.getCenterY());
		OnDiagram.waitFor(() -> other.getParentTopic() == grandchild, "the other topic under the topic it was dropped on");
		assertEquals(root, moved.getParentTopic(), "the dragged topic left the root for its own branch");
		assertTrue(root.getDescendants().containsAll(List.of(moved, grandchild, other)), "the branch is no longer on the map");
		assertTrue(drawn(canvas(), grandchild), "the topic dropped on is not drawn on the canvas");
	}

	@Test
	void theBranchesOfATopicLeaveItsTextUncrossed() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		addChild(root);
		addChild(root);
		click(700, 550);
		BufferedImage image = canvas();
		ViewTransform t = view.getViewTransform();
		// the row through the middle of the root's text, inside its box: text and fill, no grey branch line
		int y = t.toDeviceCoordY(root.getCenterY());
		List<Integer> grey = IntStream.range(t.toDeviceCoordX(root.getX()) + 2, t.toDeviceCoordX(root.getMaxX()) - 1)
				.filter(x -> image.getRGB(x, y) == Color.GRAY.getRGB()).boxed().toList();
		assertEquals(List.of(), grey, "a branch line crosses the root's text");
	}

	@Test
	void createParentTopicOnALeftChildKeepsItsChildOnTheCanvas() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		addChild(root);
		MMTopicShape left = addChild(root);
		MMTopicShape grandchild = addChild(left);
		onTopic(left, "create parent topic");
		OnDiagram.waitFor(() -> left.getParentTopic() != root, "the new topic between the child and the root");
		assertTrue(drawn(canvas(), grandchild), "the child of the left child is not drawn on the canvas");
	}

	/** The root's first child (the target), and its third and fifth, which are selected and dragged onto the target. */
	private static MMTopicShape[] twoDraggedOntoATopic(MMTopicShape root) throws Exception {
		MMTopicShape target = addChild(root);
		addChild(root);
		MMTopicShape first = addChild(root);
		addChild(root);
		MMTopicShape second = addChild(root);
		// a click on one, a shift-click on the other, then the second dragged onto the right-hand half of the target
		click(first.getCenterX(), first.getCenterY());
		OnDiagram.clickAt(view, second.getCenterX(), second.getCenterY(), MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
		drag(second.getCenterX(), second.getCenterY(), target.getX() + target.getWidth() * 3 / 4, target.getCenterY());
		OnDiagram.waitFor(() -> target.getChildren().equals(List.of(first, second)), "both selected topics under the target");
		return new MMTopicShape[] { target, first, second };
	}

	@Test
	void twoSelectedTopicsDraggedOntoATopicBecomeItsChildren() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape[] topics = twoDraggedOntoATopic(map.getRootTopic());
		MMTopicShape target = topics[0];
		MMTopicShape first = topics[1];
		MMTopicShape second = topics[2];
		BufferedImage image = canvas();
		for (MMTopicShape moved : List.of(first, second)) {
			assertTrue(moved.getX() > target.getMaxX() && drawn(image, moved), "a moved topic is not drawn right of the target");
		}
		assertEquals(Set.of(first, second), Set.of(view.getSelectedElements()));
		// dragged again, onto the far (left-hand) half of the root's child left of it, both still move
		MMTopicShape other = map.getRootTopic().getChildren().get(1);
		drag(second.getCenterX(), second.getCenterY(), other.getX() + other.getWidth() / 4, other.getCenterY());
		OnDiagram.waitFor(() -> other.getChildren().equals(List.of(first, second)), "both selected topics under the other topic");
	}

	@Test
	void afterTheUndoOfADragOfTwoTopicsAClickSelectsATopic() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape[] topics = twoDraggedOntoATopic(map.getRootTopic());
		OnDiagram.menu("Undo");
		OnDiagram.waitFor(() -> topics[0].getChildren().isEmpty() && topics[1].getParentTopic() == map.getRootTopic(), "the topics back under the root");
		click(topics[0].getCenterX(), topics[0].getCenterY());
		OnDiagram.waitFor(() -> List.of(view.getSelectedElements()).equals(List.of(topics[0])), "the clicked topic selected");
	}

	@Test
	void aFloatingTopicDraggedAndReleasedMovesByTheDragAndUndoPutsItBack() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		choose("SetMode%CreateFloatingMMTopicMode");
		click(500, 450);
		MMTopicShape floating = map.getFloatingTopics().get(0);
		choose("SetMode%DefaultSelectionModeCommand");
		double x = floating.getX();
		double y = floating.getY();
		drag(floating.getCenterX(), floating.getCenterY(), floating.getCenterX() - 200, floating.getCenterY() + 60);
		OnDiagram.waitFor(() -> floating.getX() == x - 200 && floating.getY() == y + 60, "the floating topic moved by the drag");
		assertTrue(drawn(canvas(), floating), "the moved topic is not drawn where it was dropped");
		OnDiagram.menu("Undo");
		OnDiagram.waitFor(() -> floating.getX() == x && floating.getY() == y, "the floating topic back where it was");
		assertTrue(drawn(canvas(), floating), "the topic is not drawn back where it was");
	}

	/** Whether the topic's box lies on the canvas image, with black of its outline shown in it. */
	private static boolean drawn(BufferedImage image, MMTopicShape topic) {
		ViewTransform t = view.getViewTransform();
		int minX = t.toDeviceCoordX(topic.getX());
		int maxX = t.toDeviceCoordX(topic.getMaxX());
		int minY = t.toDeviceCoordY(topic.getY());
		int maxY = t.toDeviceCoordY(topic.getMaxY());
		return minX >= 0 && minY >= 0 && maxX < image.getWidth() && maxY < image.getHeight() && IntStream.rangeClosed(minY, maxY)
				.anyMatch(y -> IntStream.rangeClosed(minX, maxX).anyMatch(x -> image.getRGB(x, y) == Color.BLACK.getRGB()));
	}

	@Test
	void topicsPastTheWindowsEdgeAreReachedByTheScrollBarAndFitToWindow() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		// a branch typed topic under topic till it ends two windows' widths right of the root: the view moves on with it
		click(root.getCenterX(), root.getCenterY());
		OnDiagram.waitFor(() -> view.getComponent().isFocusOwner() && List.of(view.getSelectedElements()).equals(List.of(root)),
				"the clicked root selected on the focused canvas");
		type(KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);
		OnDiagram.waitFor(() -> !root.getChildren().isEmpty(), "INSERT's topic");
		List<MMTopicShape> topics = root.getDescendants();
		for (int i = 0; topics.get(topics.size() - 1).getMaxX() < root.getX() + 2 * window().width; i++) {
			type("Topic " + i);
			type(KeyEvent.VK_ENTER, '\n', 0);
			type(KeyEvent.VK_TAB, '\t', 0);
			topics = root.getDescendants();
			// each new topic is drawn wholly in the window as it is made
			MMTopicShape made = topics.get(topics.size() - 1);
			OnDiagram.waitFor(() -> window().contains(box(made)), "the new topic " + i + " in the window");
			assertTrue(seen(canvas(), made), "the new topic " + i + " is not drawn in the window");
		}
		topics.add(0, root);
		// each topic, the root first, paged to by clicks on the scroll bar's track and seen on the captured canvas
		for (MMTopicShape topic : topics) {
			Point centre = new Point((int) box(topic).getCenterX(), (int) box(topic).getCenterY());
			for (int pages = 0; pages < 20 && !window().contains(centre); pages++) {
				page(centre.x < window().x);
			}
			OnDiagram.waitFor(() -> window().contains(centre), topic.getText() + " brought into the window by the scroll bar");
			assertTrue(seen(canvas(), topic), topic.getText() + " is not drawn where the window shows it");
		}
		// View > Fit to Window shows them all at once
		OnDiagram.menu("FitWindow%both");
		List<MMTopicShape> all = topics;
		OnDiagram.waitFor(() -> all.stream().allMatch(topic -> window().contains(box(topic))), "every topic in the window after Fit to Window");
		BufferedImage fitted = canvas();
		assertEquals(List.of(), all.stream().filter(topic -> !seen(fitted, topic)).toList(), "topics Fit to Window does not draw");
	}

	/** The part of the canvas the window shows. */
	private static Rectangle window() {
		return ((JComponent) view.getComponent()).getVisibleRect();
	}

	/** The topic's box on the canvas. */
	private static Rectangle box(MMTopicShape topic) {
		ViewTransform t = view.getViewTransform();
		int x = t.toDeviceCoordX(topic.getX());
		int y = t.toDeviceCoordY(topic.getY());
		return new Rectangle(x, y, t.toDeviceCoordX(topic.getMaxX()) - x, t.toDeviceCoordY(topic.getMaxY()) - y);
	}

	/** Whether black of the topic's outline shows in the part of its box that the window shows. */
	private static boolean seen(BufferedImage image, MMTopicShape topic) {
		Rectangle shown = box(topic).intersection(window());
		return IntStream.range(shown.y, shown.y + shown.height).anyMatch(y -> IntStream.range(shown.x, shown.x + shown.width)
				.anyMatch(x -> image.getRGB(x, y) == Color.BLACK.getRGB()));
	}

	/** A click on the horizontal scroll bar's track, just inside its arrow button at the left or right. */
	private static void page(boolean left) throws Exception {
		onEventThread(() -> {
			JScrollBar bar = view.getHorizontalScrollBar();
			int x = left ? bar.getHeight() + 2 : bar.getWidth() - bar.getHeight() - 3;
			int y = bar.getHeight() / 2;
			long when = System.currentTimeMillis();
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, when + 20, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void aTopicHeldAtTheWindowsRightEdgeScrollsTheViewOnWithTheMapsLeftEndShown() throws Exception {
		MMDiagram map = createAndOpen("CreateMindMapDiagramFromPrj", null);
		MMTopicShape root = map.getRootTopic();
		MMTopicShape child = addChild(root);
		// the view panned with the middle button, 300 px to the right: the window's left edge lies before the map
		for (int i = 0; i <= 11; i++) {
			inWindow(MouseEvent.BUTTON2, i == 0 ? MouseEvent.MOUSE_PRESSED : i < 11 ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_RELEASED,
					new Point(500 + 30 * Math.min(i, 10), 350));
		}
		Supplier<Integer> rootX = () -> SwingUtilities.convertPoint(view.getComponent(), box(root).getLocation(), view.getComponent().getParent()).x;
		OnDiagram.waitFor(() -> rootX.get() >= 450, "the view panned to the right");
		int before = rootX.get();
		// the child pressed, dragged to 10 px from the window's right edge and held there for ten moves
		Point at = SwingUtilities.convertPoint(view.getComponent(), box(child).getLocation(), view.getComponent().getParent());
		inWindow(MouseEvent.BUTTON1, MouseEvent.MOUSE_PRESSED, new Point(at.x + 5, at.y + 5));
		Point edge = new Point(view.getComponent().getParent().getWidth() - 10, at.y + 5);
		for (int i = 0; i < 10; i++) {
			inWindow(MouseEvent.BUTTON1, MouseEvent.MOUSE_DRAGGED, edge);
		}
		inWindow(MouseEvent.BUTTON1, MouseEvent.MOUSE_RELEASED, edge);
		// the view scrolled on while the child was held: the root is drawn well to the left of where it was
		OnDiagram.waitFor(() -> rootX.get() < before - 100, "the view scrolled on under the held topic");
		assertTrue(seen(canvas(), root), "the root is not drawn where the window shows it");
	}

	/** A mouse event of the button at the point of the window, sent where that point lies on the canvas at that moment. */
	private static void inWindow(int button, int id, Point window) throws Exception {
		onEventThread(() -> {
			Component canvas = view.getComponent();
			Point at = SwingUtilities.convertPoint(canvas.getParent(), window, canvas);
			canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0
					: InputEvent.getMaskForButton(button), at.x, at.y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false,
					id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button));
		});
	}
}
