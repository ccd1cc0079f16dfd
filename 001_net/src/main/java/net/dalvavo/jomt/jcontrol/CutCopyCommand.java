/*
 * Produces clipboard data for cut and copy commands that subclasses drive through execute. The
 * image path collects the selection, adding mind map subtrees and visible nested shapes. It sizes
 * an area from the hyperlink and mini icon preferences, hides excluded icons and the grid on the
 * current view, renders into a white bitmap with a margin and watermark, then resets visibility
 * from preferences. The model path resolves selected nodes, rejects partial activity partition
 * copies, filters through two hooks and records the result in a CopyBuffer. setSelectedElements
 * must be called before either path, since both read that field.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DiagramElements;
import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.Messages;
import app.menu.handlers.ScreenScale;
import app.ui.property.AppContext;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.DiagramCanvas;
import app.PreferenceStore;
import app.menu.handlers.ImageTransferable;
import app.GraphicsWrapper;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClipboardHandler;
import net.dalvavo.jmodel.CopyBuffer;
import net.dalvavo.jmodel.DiagramModelObject;
import app.mindmap.ui.MindMapElementPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.ResourceStrings;
import net.dalvavo.jomt.jutil.WatermarkPainter;
import net.dalvavo.jomt.jview.DiagramRenderer;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CutCopyCommand extends AbstractCommand {

	private static final Logger log = LoggerFactory.getLogger(CutCopyCommand.class);

	/**
	 * Selection to copy; stays null until setSelectedElements is called, and
	 * collectSelectedElements, copyDiagramElements and hasUnsupportedSelection all dereference it.
	 */
	protected DiagramElement[] selectedElements = null;
	/**
	 * Set by setDiagram; copyDiagramElements works on its own diagram argument instead of this
	 * field.
	 */
	protected Diagram diagram = null;
	protected RtfTopicExporter transferHelper = new RtfTopicExporter();

	/**
	 * Takes presentations but stores them as the DiagramElement array that both the image path and
	 * the model path read.
	 */
	public void setSelectedElements(Presentation[] selectedElements) {
		this.selectedElements = selectedElements;
	}

	public void setDiagram(Diagram diagram){
		this.diagram = diagram;
	}

	/**
	 * Creates a <code>Transferable</code>.
	 */
	protected Transferable createTransferable() {
		// Renders the selection against the editor's current diagram view, so that view and the
		// selection must be in place before the call.
		Image image = createDiagramImage();
		return new ImageTransferable(image);
	}

	protected Image createDiagramImage() {
		// The current view supplies the zoom, the canvas items whose visibility is toggled and the
		// renderer used for painting.
		DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();

		// Either the view's zoom ratio or a clamped user percentage converted to a factor; see
		// getCopyScale.
		double scale = getCopyScale(diagramView);

		// create whole area
		Rectangle2D area = new Rectangle2D.Double();

		// The two icon export preferences pick one of four bound calculations below and also
		// decide which icons are hidden while painting.
		boolean copyHyperlinkIcon = Messages.preferences.getBoolean("hyperlink.diagram_icon_image_visibility");
		boolean copyMiniIcon = Messages.preferences.getBoolean("mini_icon.diagram_icon_image_visibility");
		List<DiagramElement> allElements = Arrays.asList(collectSelectedElements(diagramView));
		// Regular and mind map elements get separate bound calculations for the chosen icon
		// combination, and their results are unioned into area, which starts as an empty
		// rectangle.
		DiagramElement[] normalElements = Lists.newArrayList(Iterables.filter(allElements, e -> !(e instanceof MMDiagramElement))).toArray(new DiagramElement[0]);
		MMDiagramElement[] mindMapElements = Lists.newArrayList(Iterables.filter(allElements, MMDiagramElement.class)).toArray(new MMDiagramElement[0]);
		if (copyHyperlinkIcon && copyMiniIcon) {
			area = DiagramBounds.unionBounds(area, DiagramBounds.getBoundsWithHyperlinkAndMiniIcon(normalElements));
			area = DiagramBounds.unionBounds(area, DiagramBounds.getMindMapBoundsWithHyperlinkAndMiniIcon(mindMapElements));
		} else if (copyHyperlinkIcon && !copyMiniIcon) {
			area = DiagramBounds.unionBounds(area, DiagramBounds.getBoundsWithHyperlinkOnly(normalElements));
			area = DiagramBounds.unionBounds(area, DiagramBounds.getMindMapBoundsWithHyperlinkOnly(mindMapElements));
		} else if (!copyHyperlinkIcon && copyMiniIcon) {
			area = DiagramBounds.unionBounds(area, DiagramBounds.getBoundsWithMiniIconOnly(normalElements));
			area = DiagramBounds.unionBounds(area, DiagramBounds.getMindMapBoundsWithMiniIconOnly(mindMapElements));
		} else {
			// With neither icon kind copied, bounds come from all elements in one call, mind map
			// elements included.
			area = DiagramElements.getBounds(allElements.toArray(new DiagramElement[0]), true);
		}
		// Only width and height are scaled; the origin keeps diagram coordinates and the scale is
		// passed separately to createClipBounds.
		area.setRect(area.getX(), area.getY(), area.getWidth() * scale, area.getHeight() * scale);

		// The margin is subtracted unscaled from the origin but added scaled on both sides of the
		// size. Example: an area at (30,40) sized 100x50 with scale 1.5 becomes 150x75, giving
		// offsets (20,30) and a size of 180x105 before the watermark is added.
		double margine = 10;
		double imageOffsetX = area.getX() - margine;
		double imageOffsetY = area.getY() - margine;
		double imageOffsetW = area.getWidth() + margine * scale * 2;
		double imageOffsetH = area.getHeight() + margine * scale * 2;

		// add watermark
		imageOffsetW = Math.max(imageOffsetW, WatermarkPainter.getWatermarkWidth());
		// The width was already raised to at least the watermark width; the height always grows by
		// the watermark height to make room for it.
		imageOffsetH += WatermarkPainter.getWatermarkHeight();

		// create image
		BufferedImage image = new BufferedImage((int) imageOffsetW, (int) imageOffsetH, BufferedImage.TYPE_4BYTE_ABGR_PRE);
		// The int casts truncate the fractional size; the bitmap is filled white before rendering
		// so uncovered pixels are white rather than transparent.
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, (int) imageOffsetW, (int) imageOffsetH);

		// draw image
		// switch OFF icon visibility
		// also mini icon
		if (!copyHyperlinkIcon) {
			// Icons the export preferences exclude are hidden on the live view so the renderer
			// skips them; visibility is set again after painting.
			setHyperlinkIconVisible(diagramView, false);
		}
		if (!copyMiniIcon) {
			setMiniIconVisible(diagramView, false);
		}
		// grid, if needed
		boolean gridVisibility = Messages.preferences.getBoolean("grid.diagram_visibility");
		boolean exportGridVisibility = Messages.preferences.getBoolean("grid.export.image_visibility");
		// The grid is hidden unless both the diagram grid preference and the export grid
		// preference are on.
		if (!gridVisibility || !exportGridVisibility) {
			setGridVisible(diagramView, false);
		}
		// paint
		DiagramCanvas canvas = DiagramCanvas.class.cast(diagramView.getCanvas());
		// The view's canvas must be a DiagramCanvas whose component is a DiagramRenderer; the
		// casts throw ClassCastException otherwise.
		DiagramRenderer renderer = DiagramRenderer.class.cast(canvas.getComponent());
		Area graphicsArea = new Area(imageOffsetX, imageOffsetY, imageOffsetW, imageOffsetH);
		double screenScale = ScreenScale.getScale();
		try {
			// Rendering runs with the transform shrunk by the screen scale, e.g. a screen scale of
			// 2 draws at half size; the finally block undoes it so the watermark is drawn in plain
			// image pixels.
			graphics.scale(1.0 / screenScale, 1.0 / screenScale);
			renderer.render(new GraphicsWrapper(graphics), DiagramRenderer.createClipBounds(imageOffsetX, imageOffsetY, imageOffsetW, imageOffsetH, scale), graphicsArea);
		} finally {
			graphics.scale(screenScale, screenScale);
		}
		// draw watermark
		WatermarkPainter.drawWatermark(graphics, (int) imageOffsetW, (int) imageOffsetH);

		graphics.dispose();

		// (restore) icon visibility
		setHyperlinkIconVisible(diagramView, Messages.preferences.getBoolean("hyperlink.diagram_icon_visibility"));
		// Visibility is reset from the display preferences rather than from the state seen before
		// the call; the grid gets back the diagram grid preference read earlier.
		setMiniIconVisible(diagramView, Messages.preferences.getBoolean("mini_icon.diagram_icon_visibility"));
		setGridVisible(diagramView, gridVisibility);

		return image;

	}

	/**
	 * Returns a factor where 1.0 means 100 percent. With scaling by zoom it is the view's zoom
	 * ratio; otherwise the user's percentage string is parsed, falling back to the stored default
	 * when it does not parse, clamped to the minimum and maximum preferences with a warning, then
	 * divided by 100. Example: a user value of 250 with maximum 200 warns with 250 and 200 and
	 * returns 2.0.
	 */
	double getCopyScale(DiagramView diagramView) {
		double scale;
		double zoom = diagramView.getZoomModel().getZoomRatio();

		PreferenceStore pref = Messages.preferences;
		if (pref.getBoolean("basic.image_copy_scale_by_zoom")) {
			scale = zoom;
		} else {
			// This zoom-based start value is replaced by whichever parse below succeeds.
			scale = zoom * 100;
			String userCopyScale = pref.getUserString("basic.image_copy_scale");

			try {
				scale = Double.valueOf(userCopyScale);
			} catch (NumberFormatException e) {
				scale = Double.valueOf(pref.getString("basic.image_copy_scale"));
			}
			double min = Double.valueOf(pref.getString("basic.image_copy_scale_minimum"));
			if (scale < min) {
				// Values in the warning are rounded half up for display, e.g. 9.6 is shown as 10.
				ErrorReporter.warn("app", "warning_too_small_copy_scale.message", new String[] { String.valueOf((int) (scale + 0.5)), String.valueOf((int) (min + 0.5)) });
				scale = min;
			}
			double max = Double.valueOf(pref.getString("basic.image_copy_scale_maximum"));
			if (scale > max) {
				ErrorReporter.warn("app", "warning_too_large_copy_scale.message", new String[] { String.valueOf((int) (scale + 0.5)), String.valueOf((int) (max + 0.5)) });
				scale = max;
			}

			scale /= 100;
		}

		return scale;
	}

	/**
	 * set visibility of grid
	 */
	private void setGridVisible(DiagramView diagramView, boolean visible) {
		diagramView.getGridLayer().setVisible(visible);
		diagramView.getViewport().getGridHost().getGridComponent().setVisible(visible);
	}

	protected void setHyperlinkIconVisible(DiagramView canvas, boolean visible) {
		// 512: hyperlink icon item
		for (DiagramItem item : (List<DiagramItem>) (List) canvas.getCanvas().getChildren()) {
			// Only direct children of the canvas are visited; items nested deeper keep their
			// visibility.
			if (item.getItemType() == 512) {
				item.setVisible(visible);
			}
		}
	}

	protected void setMiniIconVisible(DiagramView canvas, boolean visible) {
		// 4096: mini icon item
		for (DiagramItem item : (List<DiagramItem>) (List) canvas.getCanvas().getChildren()) {
			if (item.getItemType() == 4096) {
				item.setVisible(visible);
			}
		}
	}

	private DiagramElement[] collectSelectedElements(DiagramView diagramView) {
		// A HashSet removes elements reached both directly and through a topic or nested shape, so
		// the order of the returned array is unspecified.
		Set elements = new HashSet();
		elements.addAll(Arrays.asList(selectedElements));
		for (int i = 0; i < selectedElements.length; i++) {
			// Mind map topics add their whole subtree through collectTopicElements; other shapes
			// add only their visible direct nested shapes, not deeper levels.
			if (selectedElements[i] instanceof MMTopicShape) {
				List list = collectTopicElements((MMTopicShape) selectedElements[i]);
				elements.addAll(list);
			} else if (selectedElements[i] instanceof Shape) {
				List list = (List) ((Shape) selectedElements[i]).getNestedShapes().stream().filter(d -> d instanceof Shape && ((Shape) d).isVisible())
						.collect(Collectors.toList());
				elements.addAll(list);
			}
		}
		return (DiagramElement[]) elements.toArray(new DiagramElement[0]);
	}

	/**
	 * Gathers a topic and its descendants depth-first; a linked topic is replaced by its linked
	 * shape and its children are not visited.
	 */
	private List<DiagramElement> collectTopicElements(MMTopicShape topic) {
		List<DiagramElement> result = new ArrayList<>();
		if (LinkStyleUtil.isLinkedTopic(topic)) {
			result.add(topic.getLinkedShape());
		} else {
			result.add(topic);
			for (Iterator iterator = topic.getChildTopics().iterator(); iterator.hasNext();) {
				MMTopicShape child = (MMTopicShape) iterator.next();
				result.addAll(collectTopicElements(child));
			}
		}

		return result;
	}

	@Override
	public abstract void execute();

	/**
	 * Looks up the text stored under resName in the app resources and puts it on the clipboard as
	 * plain text; a busy clipboard is logged at info level and the caller is not told.
	 */
	protected void copyStringToClipboard(ClipboardHandler clipboard, String resName) {
		String value = ResourceStrings.getText("app", resName);
		StringSelection selection = new StringSelection(value);

		try {
			clipboard.setContents(selection);
		} catch (IllegalStateException ex) {

			// log and ignore
			log.info("System clipboard is busy", ex);
		}
	}

	/**
	 * Resolves the model of every item in the view, not only the selection, through toEObject;
	 * items that are not DiagramItems map to null. Duplicates collapse in first-seen order, and an
	 * empty list yields the immutable empty set.
	 */
	protected Set<EObject> collectCopiedEObjects(DiagramView diagramView) {
		// collect model objects of all items
		List<EObject> elementList = SelectionUtil.map(diagramView.getAllItems(), item -> {
			if (item instanceof DiagramItem) {
				Object dmObj = ((DiagramItem) item).getModel();
				return toEObject(dmObj);
			}
			return null;
		});

		return elementList.isEmpty() ? Collections.emptySet() : new LinkedHashSet<EObject>(elementList);
	}

	/**
	 * Prefers the diagram element found for the object when it is a Presentation that has an owner
	 * or wraps the same EObject, or when it is a mind map element; otherwise returns the plain
	 * EObject, which is null for objects that are neither DiagramModelObject nor EObject.
	 */
	protected EObject toEObject(Object object) {
		EObject eObject = null;
		if (object instanceof DiagramModelObject) {
			eObject = ((DiagramModelObject) object).getEObject();
		} else if (object instanceof EObject) {
			eObject = (EObject) object;
		}

		DiagramElement appPrs = DiagramElements.findElement(object);
		if (appPrs instanceof Presentation) {
			Presentation presentation = (Presentation) appPrs;
			if (presentation != null) {
				if (presentation.getOwner() != null || presentation.getEObject() == eObject) {
					return presentation;
				}
			}
			return eObject;
		} else if (appPrs instanceof MMDiagramElement) { // if mind map
			return appPrs;
		}
		return eObject;
	}

	/**
	 * Copies the selected elements with information destined for pasting elements on same/different diagrams.
	 * 
	 * @param clipboard
	 * @param diagram
	 * @return the copied elements, or null if the copy is invalid
	 */
	public DiagramElement[] copyDiagramElements(CopyBuffer clipboard, UMLDiagram diagram) {

		// The source diagram id is recorded before any check, so it is set even when the copy is
		// rejected below.
		clipboard.setDiagramId(EcoreIds.getID(diagram));
		// Nodes are found, filtered and made distinct from the raw selection before
		// convertElementsForDiagram reduces them per diagram type.
		DiagramElement[] nodes = NodeFinder.distinctNodes(NodeFinder.filterNodes(NodeFinder.findNodes(selectedElements)));
		// Diagram Elements of copied elements
		DiagramElement[] copiedElements = convertElementsForDiagram(diagram, nodes);
		// check if the copied elements are illegal
		if (isUnsupportedPartitionCopy(diagram, copiedElements)) {
			// A rejected copy returns before beginCopy, so no elements are added to the buffer.
			ErrorReporter.showMessage("uml", "invalid_copy.message");
			return null;
		}
		// filter the copied elements
		DiagramElement[] filteredElements = filterPasteElements(filterCopyElements(diagram, copiedElements));

		// Elements reach the buffer only after filterCopyElements, which returns its input unless
		// overridden, and then the subclass hook filterPasteElements.
		clipboard.beginCopy();
		// support for multi selection in some cases
		if (hasUnsupportedSelection(filteredElements)) {
			Object[] models = AppContext.EDITING.getCurrentDiagramView().getSelectionManager().getSelectedModels();
			// Selected models are added from the last to the first.
			for (int i = models.length; i > 0; i--) {
				DiagramModelObject model = (DiagramModelObject) models[i - 1];
				clipboard.setDiagramSupported(!EcoreIds.isSupportedDiagram(diagram));
				clipboard.addElement(model.getEObject());
			}
		} else {
			// default
			for (DiagramElement element : filteredElements) {
				// The supported flag is the negation of EcoreIds.isSupportedDiagram for this
				// diagram and is set again before each element is added.
				clipboard.setDiagramSupported(!EcoreIds.isSupportedDiagram(diagram));
				clipboard.addElement(element);
			}
		}
		// Returns the converted elements from before filtering, so callers may receive elements
		// that were not added to the buffer.
		return copiedElements;
	}

	private boolean hasUnsupportedSelection(DiagramElement[] elements) {
		if ((elements.length == 1 && elements[0] instanceof ClassifierPresentation) ||
				(selectedElements.length == 1 && selectedElements[0] instanceof AssociationClassPresentation)) {
			throw new UnsupportedOperationException("未実装です");
		}
		return false;
	}

	/**
	 * Only activity diagrams are checked: when the copied elements split partitions, they must
	 * hold exactly one fewer column and one fewer row partition than the diagram. Example: a
	 * diagram with 3 columns and 2 rows accepts a copy with 2 column and 1 row partitions; any
	 * other count returns true.
	 */
	private boolean isUnsupportedPartitionCopy(UMLDiagram diagram, DiagramElement[] executedElements) {
		if (diagram instanceof UMLActivityDiagram) {
			// only if diagram has multiple partitions
			UMLActivityDiagram ad = (UMLActivityDiagram) diagram;
			int cols = PartitionFinder.countPartitions(ad, false);
			int rows = PartitionFinder.countPartitions(ad, true);

			// and if executed elements contains partitions
			if (hasPartitionSplit(executedElements)) {
				// executed elements should contain all partitions (except the first)
				int elCols = countPartitionColumns(executedElements);
				int elRows = countPartitionRows(executedElements);
				return (cols - 1 != elCols || rows - 1 != elRows);
			}
		}
		return false;
	}

	private boolean hasPartitionSplit(DiagramElement[] elements) {
		int rows = 0, cols = 0;
		for (DiagramElement element : elements) {
			if (element instanceof ActivityPartitionPresentation) {
				throw new UnsupportedOperationException("未実装です");
			}
		}
		return rows != 0 && cols != 0;
	}

	private int countPartitionRows(DiagramElement[] elements) {
		int count = 0;
		for (DiagramElement element : elements) {
			if (element instanceof ActivityPartitionPresentation) {
				throw new UnsupportedOperationException("未実装です");
			}
		}
		return count;
	}

	private int countPartitionColumns(DiagramElement[] elements) {
		int count = 0;
		for (DiagramElement element : elements) {
			if (element instanceof ActivityPartitionPresentation) {
				throw new UnsupportedOperationException("未実装です");
			}
		}
		return count;
	}

	/**
	 * Pass-through hook that subclasses may override to drop elements before filterPasteElements
	 * runs.
	 */
	protected DiagramElement[] filterCopyElements(UMLDiagram diagram, DiagramElement[] elements) {
		return elements;
	}

	/**
	 * Subclass hook applied after filterCopyElements; its result is what the default path adds to
	 * the copy buffer.
	 */
	protected abstract DiagramElement[] filterPasteElements(DiagramElement[] elements);

	protected DiagramElement[] convertElementsForDiagram(UMLDiagram diagram, DiagramElement[] nodes) {
		DiagramElement[] executedElements = null;

		// Child nodes of the selection are gathered and reduced with topLevelNodes before the
		// diagram-type dispatch below.
		nodes = NodeFinder.topLevelNodes(NodeFinder.findChildNodes(nodes));

		if (diagram instanceof UMLStateChartDiagram) {
			if (diagram instanceof UMLActivityDiagram) {
				throw new UnsupportedOperationException("未実装です");
			}
			// filter only State elements
			executedElements = filterStateElements(nodes);
		} else {
			if (diagram instanceof UMLCommunicationDiagram) {
				throw new UnsupportedOperationException("未実装です");
			}
			if (diagram instanceof UMLSequenceDiagram) {
				throw new UnsupportedOperationException("未実装です");
			} else if (diagram instanceof UMLCompositeStructureDiagram) {
				throw new UnsupportedOperationException("未実装です");
			} else {
				// directly use collected presentations
				executedElements = expandElements(nodes);
			}
		}

		return executedElements;
	}

	private Presentation[] expandPresentations(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addElementsToCopy(List<Element> elements, List<Element> elementList, List<Presentation> portList) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addPartitionElements(List<Element> elements, List<Element> nodeList, List<Presentation> portList, ActivityPartition partition) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addNestedElements(List<Element> elements, List<Element> nodeList, List<Presentation> portList) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addVertexPresentations(List<Element> elements, List<Presentation> elementList, Vertex vertex) {
		throw new UnsupportedOperationException("未実装です");
	}

	private DiagramElement[] filterStateElements(DiagramElement[] nodes) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addLifelineElements(List<Element> elements, List<Element> nodeList, List<Presentation> portList) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Presentation[] expandTransitions(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Presentation> listMessagePresentations(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Presentation> listGatePresentations(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Presentation> listPortPresentations(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Presentation[] expandPorts(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addRelatedPresentations(List<Presentation> presentations, List<Presentation> presentationList) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Presentation[] expandNodes(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<EObject> listEObjects(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addTransitionPresentations(List<Presentation> presentations, List<Presentation> presentationList) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addAssociationElements(List<Presentation> elements, List<Presentation> presentationList, List<EObject> eObjects) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addDependencyElements(List<Presentation> elements, List<Presentation> presentationList, List<EObject> eObjects) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addGeneralizationElements(List<Presentation> elements, List<Presentation> presentationList, List<EObject> eObjects) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addRealizationElements(List<Presentation> elements, List<Presentation> presentationList, List<EObject> eObjects) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addUsageElements(List<Presentation> elements, List<Presentation> presentationList, List<EObject> eObjects) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addFlowPresentations(List<Presentation> presentations, List<Presentation> presentationList) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addPresentationPair(List<Presentation> presentations, List<Presentation> presentationList, Presentation element) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addPresentationGroup(List<Presentation> presentations, List<Presentation> presentationList, Presentation element) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Presentation[] expandElements(DiagramElement[] nodes) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Presentation> filterClassPresentations(List<Presentation> presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	protected List<Presentation> filterOwnedPresentations(List<Presentation> presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	protected void addPresentation(List<Presentation> presentations, Presentation presentation) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Presentation> filterAttributePresentations(List<Presentation> presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Presentation> filterOperationPresentations(List<Presentation> presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<PortPresentation> getPortPresentations(ClassifierPresentation presentation) {
		throw new UnsupportedOperationException("未実装です");
	}

	private <T extends Presentation> void addSameTypePresentations(List<T> elements, List<T> presentationList) {
		throw new UnsupportedOperationException("未実装です");
	}

	/**
	 * Copying between dalvavo instances is allowed unless the guard preference is set.
	 */
	protected boolean isDalvavoCopyAllowed() {
		if (Messages.preferences.getBoolean("jude.guard.copy_dalvavo_to_dalvavo")) {
			return false;
		}

		return true;
	}

	protected String getCopyName(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private void addElementOwners(List<Presentation> eObjects, List<Element> elementList) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Collection<MindMapElementPresentation> collectMindMapPresentations(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Element> filterDiagramElements(UMLDiagram diagram, List<Element> elements) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Presentation> listPresentations(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Collection<Presentation> collectPresentations(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private boolean isInLifelines(Presentation presentation, Collection<Lifeline> lifelines) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Collection<Lifeline> collectLifelines(Presentation[] presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Set<Presentation> collectPresentationSet(List<? extends Element> elements) {
		throw new UnsupportedOperationException("未実装です");
	}

	private Collection<Presentation> collectAllPresentations(Collection<? extends Presentation> presentations) {
		throw new UnsupportedOperationException("未実装です");
	}

	private List<Element> listPartitionElements(ActivityPartition partition) {
		throw new UnsupportedOperationException("未実装です");
	}

}
