package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.DiagramElements;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.ViewTransform;
import common.GridSettings;
import app.menu.handlers.LineShape;
import app.menu.handlers.KeyUtil;

import com.google.common.collect.Iterables;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Port;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Automatic alignment guidelines for dragging elements over the screen.
 * This allows DiagramElements to be aligned on invisible gridlines, they "snap"
 * to 6 selected coordinates (left, center X, right, top, center Y, bottom).
 * Snapping happens when the distance to a guideline is below the snapping
 * threshold (6). When snapped a light green guideline is shown.
 */
public class AlignmentGuides {
	
	/**
	 * The area of the object being dragged.
	 */
	protected Area selfRect;
	
	/**
	 * The area of the container being dragged into.
	 * Null if the object is not being dragged in a container.
	 */
	protected Area containerRect;

	/**
	 * Cached guide values of elements on the diagram to snap to.
	 */
	private double[] minXs;
	private double[] minYs;
	private double[] centerXs;
	private double[] centerYs;
	private double[] maxXs;
	private double[] maxYs;
	/**
	 * The distance from a snapped position to the actual
	 * position of the object we're checking when snapping occurs.
	 */
	private double snapDistance;
	private final double defaultMargin = 6.0;
	
	/**
	 * Indexes of the active guides in the guide arrays, -1 if none.
	 * The drawn guides will be based on these indexes.
	 */
	private int minXIndex, centerXIndex, maxXIndex;
	private int minYIndex, centerYIndex, maxYIndex;
	
	/**
	 * Flag for enabling and disabling guide lines.
	 */
	private boolean guidesActive = false;
	
	/**
	 * Whether snapping along the respective axes is allowed.
	 */
	protected boolean xSnapAllowed = true;
	protected boolean ySnapAllowed = true;
	
	/**
	 * Guidelines for green highlighting of alignment
	 */
	private LineShape leftGuideLine;
	private LineShape centerXGuideLine;
	private LineShape rightGuideLine;
	private LineShape topGuideLine;
	private LineShape centerYGuideLine;
	private LineShape bottomGuideLine;

	/**
	 * The DiagramView for the active diagram
	 */
	protected DiagramView view;
	private DiagramEditor canvas;
	
	private static final Logger log = LoggerFactory.getLogger(AlignmentGuides.class);
	
	public void setCanvas(DiagramEditor editor) {
		canvas = editor;
	}
	
	private void allocateGuideArrays(int guidesSize) {
		minXs = new double[guidesSize];
		minYs = new double[guidesSize];
		centerXs = new double[guidesSize];
		centerYs = new double[guidesSize];
		maxXs = new double[guidesSize];
		maxYs = new double[guidesSize];
	}

	private Area getBounds(DiagramElement element) {
		if (element instanceof PolyLinePresentation) {
			PolyLinePresentation polyline = (PolyLinePresentation) element;
			return PresentationLabels.getBounds(polyline);
		} else if (element instanceof RectPresentation) {
			return ((RectPresentation) element).getOuterArea();
		}
		return DiagramElements.getArea(Arrays.asList(element), true);
	}
	
	private void addGuideValues(DiagramElement element, int index) {
		addGuideValuesUnbounded(element, index, false);
	}
			
	private void addGuideValuesUnbounded(DiagramElement element, int index, boolean unbounded) {
		Area area = getBounds(element);
		minXs[index] = area.getMinX();
		centerXs[index] = area.getCenterX();
		maxXs[index] = area.getMaxX();
		
		minYs[index] = area.getMinY();
		centerYs[index] = area.getCenterY();
		maxYs[index] = area.getMaxY();
		// Pseudo points snap by centre only. Infinite edges are never within the margin of a
		// finite value, so their min/max guides can never match. After sorting, these entries sit
		// at the ends of the arrays.
		if (unbounded) {
			// make the area effectively infinite
			minXs[index] = Double.NEGATIVE_INFINITY;
			maxXs[index] = Double.POSITIVE_INFINITY;
			
			minYs[index] = Double.NEGATIVE_INFINITY;
			maxYs[index] = Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * Initialize the guide arrays for snapping with the 6 guidelines (left edge,
	 * center X, right edge, top edge, center Y, bottom edge).
	 * Based on all elements present on the diagram at the time of initialization.
	 * @param view The diagram view that will influence the guide calculations
	 * @param activeRef The element snapping will proceed around
	 * @param labelHost Model element whose labels are included in the snapping area
	 */
	public void beginSnap(DiagramView view, DiagramElement activeRef, EObject labelHost){
		
		this.view = view;

		// Cleared first so that every early return leaves the checks returning false.
		guidesActive = false;
		
		if (!isSnappable(activeRef)) {
			return;
		}
		
		// Candidates, or null if every guide source on the diagram applies.
		int guidesSize = 0;
		Diagram diagram = view.getDiagram();
		
		HashSet<?> candidates = getCandidateSet(activeRef);

		// First see how many objects we have.
		for (DiagramElement element : diagram.getElements()){
			if (isCandidate(element, candidates)) {
				if (element == activeRef) {
					continue;
				}
				guidesSize++;
			}
		}
		if (guidesSize == 0) {
			return;
		}
		guidesActive = true;
		
		allocateGuideArrays(guidesSize);
		
		this.selfRect = getSelfRect(activeRef, labelHost);
		this.containerRect = getContainerBounds(activeRef);

		// Now fill the arrays
		int index = 0;
		boolean pseudo = isPseudoPoint(activeRef);
		for (DiagramElement element : diagram.getElements()){
			if (isCandidate(element, candidates)) {
				if (element == activeRef) {
					continue;
				}
				addGuideValuesUnbounded(element, index++, pseudo);
			}
		}
		sortGuideArrays();
	}

	/**
	 * @param element Element to check
	 * @return The container for this element, if any.
	 */
	protected PresentationContainer getContainer(DiagramElement element) {
		// Only ports and entry/exit points report a container. For everything else containerRect
		// stays null, and updateAxisFlags never restricts an axis.
		if (isPseudoPoint(element)) {
			// ports, pseudostates can be in a container
			return ((JomtPresentation) element).getContainer();
		} else {
			return null;
		}
	}
	
	/**
	 * @param element Element to check
	 * @return An Area with the effective bounds of the container
	 * or null for top-level elements.
	 */
	protected Area getContainerBounds(DiagramElement element) {
		PresentationContainer container = getContainer(element);
		if (container != null) {
			return getBounds(container);
		}
		return null;
	}
	
	/**
	 * @param element Element to check
	 * @param candidates Allowed guide candidates, or null to use any guide source
	 * @return True if the element is a guide candidate
	 */
	private boolean isCandidate(DiagramElement element, HashSet<?> candidates) {
		// A candidate set overrides isGuideSource completely. This is how ports and entry/exit
		// points, which are never general guide sources, can still act as guides for each other.
		if (candidates != null) {
			return candidates.contains(element);
		}
		return isGuideSource(element);
	}
	
	/**
	 * @param element Element to check
	 * @return The set of candidate guides for the element, or null if no special rules apply
	 */
	protected HashSet<Presentation> getCandidateSet(DiagramElement element) {
		if (element instanceof PortPresentation) {
			return collectPortCandidates((PortPresentation) element);
		}
		if (element instanceof EntryPointPresentation || element instanceof ExitPointPresentation) {
			return collectPointCandidates((JomtPresentation) element);
		}
		if (element instanceof ActivityParameterNodePresentation) {
			return collectNonPartitionElements((ActivityParameterNodePresentation) element);
		}
		return null;
	}
	
	private HashSet<Presentation> collectNonPartitionElements(JomtPresentation element) {
		HashSet<Presentation> candidates = new HashSet<>();
		Iterable<JomtPresentation> allElements = Iterables.filter(view.getDiagram().getElements(), JomtPresentation.class);
		for (JomtPresentation p : allElements) {
			if (p instanceof ActivityPartitionPresentation) {
				continue;
			}
			if (p instanceof BinaryRelationPresentation) {
				continue;
			}
			candidates.add(p);
		}
		return candidates;
	}

	protected boolean isPseudoPoint(DiagramElement element) {
		return element instanceof PortPresentation || 
				element instanceof EntryPointPresentation || 
				element instanceof ExitPointPresentation;
	}
	
	private HashSet<Presentation> collectPortCandidates(JomtPresentation element) {
		PortPresentation active = (PortPresentation) element;
		HashSet<Presentation> candidates = new HashSet<>();
		candidates.add(active.getContainer());
		if (((Port) element.getModel()).getEnds() != null) { 
			for (Object end : ((Port) element.getModel()).getEnds()) { 
				if (end instanceof ConnectorEnd) { 
				}
			}
		}
		UMLDiagram diagram = getUmlDiagram();
		PresentationContainer container = getContainer(element);
		if (container == null) {
			return candidates;
		}
			
		// The container area is shrunk by one unit on each side. The two bands then run through
		// the container's x range and y range, starting at 0 and extending without bound, and
		// catch ports lined up above/below or left/right of it.
		Area containerArea = getContainerBounds(element);			
		containerArea.setRect(containerArea.x + 1, containerArea.y + 1, containerArea.width - 2, containerArea.height - 2);
		// bands through the inside of the container in which other ports are guide candidates
		Area[] portGaps = new Area[] {
			// top + bottom
			new Area(containerArea.x, 0, containerArea.width, Double.POSITIVE_INFINITY),
			// left + right
			new Area(0, containerArea.y, Double.POSITIVE_INFINITY, containerArea.height),				
		};
		HashSet<Object> containerPortSet = new HashSet<>();
		containerPortSet.addAll(container.getChildren());
		for (Object portElement : diagram.getPresentations()) {
			if (portElement instanceof PortPresentation) {
				PortPresentation elementAux = (PortPresentation) portElement;
				for (int j = 0; j < portGaps.length; j++) {
					if (portGaps[j].contains(elementAux.getLocationX(), elementAux.getLocationY())) {
						// Ports on this same container are left out, so a port only aligns with
						// its container and with ports of other containers.
						if (!containerPortSet.contains(elementAux)) {
							candidates.add(elementAux);
							break;
						}
					}
				}
			}
		}
		return candidates;
	}
	
	private HashSet<Presentation> collectPointCandidates(JomtPresentation element) {
		HashSet<Presentation> candidates = new HashSet<>();
		candidates.add(element.getContainer());
		UMLDiagram diagram = getUmlDiagram();
		PresentationContainer container = getContainer(element);
		if (container == null) {
			return candidates;
		}
		Area containerArea = getContainerBounds(element);
		// Same banding as for ports, applied to entry and exit points.
		containerArea.setRect(containerArea.x + 1, containerArea.y + 1, containerArea.width - 2, containerArea.height - 2);
		Area[] pointGaps = new Area[] {
			// top + bottom
			new Area(containerArea.x, 0, containerArea.width, Double.POSITIVE_INFINITY),
			// left + right
			new Area(0, containerArea.y, Double.POSITIVE_INFINITY, containerArea.height),				
		};
		HashSet<Object> containerPointSet = new HashSet<>();
		containerPointSet.addAll(container.getChildren());
		for (Object pointElement : diagram.getPresentations()) {
			if ((pointElement instanceof EntryPointPresentation) || (pointElement instanceof ExitPointPresentation)) {
				PseudoStatePresentation elementAux = (PseudoStatePresentation) pointElement;
				for (int j = 0; j < pointGaps.length; j++) {
					if (pointGaps[j].contains(elementAux.getLocationX(), elementAux.getLocationY())) {
						if (!containerPointSet.contains(elementAux)) {
							candidates.add(elementAux);
							break;
						}
					}
				}
			}
		}
		return candidates;
	}
	
	/**
	 * Initialize the guide arrays for snapping when multiple elements are being dragged.
	 * We base ourselves on all visual elements on the diagram (minus the masterElements)
	 * @param view The diagram view that will influence the guide calculations
	 * @param masterElements The elements around which we are going to snap
	 * @param multiSelfRect The combined area of the dragged elements
	 */
	public void beginMultiSnap(DiagramView view, List<DiagramElement> masterElements, Area multiSelfRect) {
		
		this.view = view;
		guidesActive = false;

		// Don't snap if there are multiple topics or if all ports.
		int topics = 0;
		// Returns as soon as a second mind map topic is found. A single topic is still snapped
		// along with the rest.
		for (Object activeRef : masterElements) {
			if (activeRef instanceof MMTopicShape) {
				topics++;
			} 
			if (topics > 1) {
				return;
			}			
		}

		if (allPorts(masterElements)) {
			return;
		}

		// Snap the combined area with respect to the rest of the diagram.
		
		int guideSourceCount = 0;
		for (DiagramElement element : view.getDiagram().getElements()){
			// Don't include any of the master guide sources in the other guide sources
			if (isGuideSource(element)) {
				if (!masterElements.contains(element)) {
					guideSourceCount++;
				}
			}
		}
		if (guideSourceCount == 0) {
			return;
		}
		guidesActive = true;
		allocateGuideArrays(guideSourceCount);
		
		this.selfRect = multiSelfRect;

		// Now fill the arrays
		int index = 0;
		// Bounded values are used here, unlike beginSnap, so the edges of the combined area can
		// snap as well as its centres.
		for (DiagramElement element : view.getDiagram().getElements()){
			if (isGuideSource(element)) {
				if (!masterElements.contains(element)) {
					addGuideValues(element, index++);
				}
			}
		}
			
		// Now sort them.
		sortGuideArrays();
	}

	private boolean allPorts(List allElements) {
		boolean allPorts = true;
		for (Object element: allElements) {
			if (!(element instanceof PortPresentation)) {
				return false;
			}
		}
		return allPorts;
	}

	/**
	 * Sorts the 6 guide arrays in ascending order
	 */
	private void sortGuideArrays() {
		// Each array is sorted on its own, so index i in minXs and index i in maxXs may belong to
		// different elements. Only the values matter from here on.
		Arrays.sort(minXs);
		Arrays.sort(minYs);
		Arrays.sort(centerXs);
		Arrays.sort(centerYs);
		Arrays.sort(maxXs);
		Arrays.sort(maxYs);

		// The indexes start at 0, not -1. Until checkXSnap/checkYSnap runs, the getActive*Guides
		// methods report the first entry of each array as active.
		maxXIndex = centerXIndex = minXIndex = 0;		
		maxYIndex = centerYIndex = minYIndex = 0;
		
		createGuideLines();

		if (log.isDebugEnabled()) {
			log.debug("selfRect:{}", selfRect);
			if (minYs != null) {
				log.debug("guideMinYs:{}", Arrays.toString(minYs));
			}
			if (centerYs != null) {
				log.debug("guideCenterYs:{}", Arrays.toString(centerYs));
			}
			if (maxYs != null) {
				log.debug("guideMaxYs:{}", Arrays.toString(maxYs));
			}
		}
		
	}
	
	private boolean isSnappable(DiagramElement element) {
		if (element instanceof MMTopicShape) {
			MMTopicShape topic = ((MMTopicShape) element);
			return topic.isAlignable() && !topic.isFixed();
		}
		return !((element instanceof ActivityPartitionPresentation) 
				|| (element instanceof StateInvariantPresentation) 
				|| (element instanceof PinPresentation)
				|| (element instanceof SequenceMessageEndPresentation));
	}
	
	protected boolean isGuideSource(DiagramElement element) {
		return !((element instanceof ActivityPartitionPresentation) 
				|| (element instanceof FramePresentation)
				|| (element instanceof BinaryRelationPresentation) 
				|| (element instanceof SequenceMessageEndPresentation)
				|| (element instanceof CommunicationMessagePresentation)
				|| (element instanceof PortPresentation)					
				|| (element instanceof EntryPointPresentation) 
				|| (element instanceof ExitPointPresentation)
				|| (element instanceof PinPresentation)
				|| (element instanceof SequenceDestructionPresentation)
				|| (element instanceof TimeConstraintPresentation));				
	}

	/**
	 * @return A new guide line, with suitable defaults, for showing the user the alignment.
	 */
	private LineShape createGuideLine() {
		// Each beginSnap or beginMultiSnap creates fresh lines, and updateGuideLine rewrites their
		// two points for each draw.
		LineShape line = new LineShape(new Point2D2[] {new Point2D2(), new Point2D2()});
		
		// Light green. Layer 2 is used for the guide overlay.
		line.setColor(ColorPalette.getInstance().createRgbColor(124, 252, 0));
		line.setLineStyle((byte) 0);
		line.setFillStyle((byte) 1);
		line.setLineWidth(2);	
		
		return line;		
	}
	
	/**
	 * Create the 6 guide lines.
	 */
	private void createGuideLines() {
		
		leftGuideLine = createGuideLine();
		centerXGuideLine = createGuideLine();
		rightGuideLine = createGuideLine();
		topGuideLine = createGuideLine();
		centerYGuideLine = createGuideLine();
		bottomGuideLine = createGuideLine();

	}
	
	public void reset(){

		// Reset everything we did in the beginSnap()
		selfRect = null;
		containerRect = null;
		minXs = null;
		minYs = null;
		centerXs = null;
		centerYs = null;
		maxXs = null;
		maxYs = null;
		// The canvas is cleared as well, so setCanvas must be called again before guides are
		// drawn. Once guidesActive is false, removeGuideLines does nothing.
		canvas = null;
		guidesActive = false;
		xSnapAllowed = true;
		ySnapAllowed = true;
		leftGuideLine = centerXGuideLine = rightGuideLine = topGuideLine = centerYGuideLine = bottomGuideLine = null;
				
	}

	/**
	 * Search for the guide closest to the sought value, sets the snapping distance.
	 * @param guides Sorted guide values
	 * @param searchedValue The data value that is being searched for
	 * @return Index of the closest guide, or -1 if none is near enough.
	 */
	private int findClosestGuide(double[] guides, double searchedValue) {
		// snapDistance is both input and output here. It is read as the threshold to beat, and a
		// strictly closer hit overwrites it with the signed offset (guide - value). Callers set it
		// to defaultMargin once per axis check, so each later call must do at least as well as the
		// earlier ones.
		int index = -1;
		if (guides.length == 0) {
			return index;
		}

		int max = guides.length - 1;
		int min = 0;
		int center = (max + min) / 2;
		
		boolean isLogging = log.isDebugEnabled();
		
		// Center is kept below the last index so that center + 1 can always be checked.
		while (min <= max && center < guides.length - 1){
			if (isLogging) {
				log.debug("min={} max={} center={}", min, max, center);
			}
			// First the absolute match.
			if (guides[center] == searchedValue){
				break;
			// If the guide is smaller, we check if the guide is closer than the next
			// one. If it is, we're done. If not, we search to the right.
			//
			// The guide list is sorted ascending
			} else if (guides[center] < searchedValue){
				if (guides[center + 1] <= searchedValue){
					min = center + 1;
					center = (max + min) / 2;
					continue;
				}
				// If the distance to the current element is bigger than the distance to the next one, increase
				// the index. If the distance is equal and the snap distance is positive we also increase the index.
				if (searchedValue - guides[center] > guides[center + 1] - searchedValue){
					center++;
				} else if (searchedValue - guides[center] == guides[center + 1] - searchedValue && snapDistance > 0) {
					center++;
				}
				break;
			// If the guide is bigger than the searched value, we search to the left
			} else if(guides[center] > searchedValue){
				max = center - 1;
				// With max = -1 and min = 0, Java division truncates toward zero, so center stays
				// 0. The loop ends and the first guide is checked below.
				center = (max + min) / 2;
				continue;
			}

		}
		if (isLogging) {
			log.debug("min={} max={} center={}", min, max, center);
		}
		
		// If there is a guide and it's near enough, indicate it.
		// We remember the margin but we react to a closer margin.
		if (Math.abs(guides[center] - searchedValue) < Math.abs(snapDistance)){
			index = center;
			snapDistance = guides[index] - searchedValue;
		// The margins are equal so we just indicate it.
		} else if (guides[center] - searchedValue == snapDistance){
			index = center;			
		}
		return index;
	}

	/**
	 * @return The current guide distance.
	 */
	public double getSnapDistance(){
		return this.snapDistance;
	}
	
	/**
	 * @return The alignment guides that are active on the X axis.
	 */
	private double[] getActiveXGuides(){

		int result = 0;
		if (minXIndex != -1) {
			result++;
		}
		if (centerXIndex != -1) {
			result++;
		}
		if (maxXIndex != -1) {
			result++;
		}
		double[] values = new double[result];
		
		int i = 0;
		if (minXIndex != -1) {
			values[i++] = minXs[minXIndex];
		}
		if (centerXIndex != -1) {
			values[i++] = centerXs[centerXIndex];			
		}
		if (maxXIndex != -1) {
			values[i++] = maxXs[maxXIndex];			
		}
		return values;
	}

	/**
	 * @return The alignment guides that are active on the Y axis.
	 */
	private double[] getActiveYGuides(){

		int result = 0;
		if (minYIndex != -1) {
			result++;
		}
		if (centerYIndex != -1) {
			result++;
		}
		if (maxYIndex != -1) {
			result++;
		}
		double[] values = new double[result];
		
		int i = 0;
		if (minYIndex != -1) {
			values[i++] = minYs[minYIndex];
		}
		if (centerYIndex != -1) {
			values[i++] = centerYs[centerYIndex];			
		}
		if (maxYIndex != -1) {
			values[i++] = maxYs[maxYIndex];			
		}
		return values;
	}

	/**
	 * Check whether a horizontal movement deltaX relative to selfRect
	 * would result in snapping to the spatial guides.
	 * @param deltaX For DnD self movement, the m_i - m_f coordinate
	 * @return True if we should snap.
	 */
	public boolean checkXSnap(double deltaX){
		if (!guidesActive || !xSnapAllowed) {
			return false;
		}

		// Check the 3 points of the self rectangle. Indicate the
		// snapping with the index for the array.

		// We also keep track of the snapping distance to find which one
		// applies.
		snapDistance = defaultMargin;
		// The three findClosestGuide calls share snapDistance, so the centre only matches if it is
		// at least as close as the min edge, and the max only if it is at least as close as both.
		// After this method, every index still set was matched at the same signed distance, and
		// getSnapDistance() returns that distance.
		minXIndex = findClosestGuide( minXs, selfRect.getMinX() + deltaX );
		// Remember the min because we need it if the check for the center fails.
		double minMargin = snapDistance;
		centerXIndex = findClosestGuide( centerXs, selfRect.getCenterX() + deltaX );
		// If the centerline can't be aligned, or is matched to the same distance
		// as the baseline, we allow the min.
		if (centerXIndex != -1 && minXIndex != -1 && (Math.abs(minMargin) > Math.abs(snapDistance) || minMargin != snapDistance)){
			minXIndex = -1;
		}
		
		// Remember the result of the centerline check because we need it if the
		// maxline check fails.
		double centerMargin = snapDistance;
		maxXIndex = findClosestGuide( maxXs, selfRect.getMaxX() + deltaX );
		// If the maxline can't be aligned, or is matched to the same distance
		// as the center/baseline, we allow the centerline/baseline.
		if (maxXIndex != -1 && (centerXIndex != -1 || minXIndex != -1) && Math.abs(centerMargin) > Math.abs(snapDistance)){
			minXIndex = centerXIndex = -1;
		} 

		return minXIndex != -1 || centerXIndex != -1 || maxXIndex != -1;
	}

	/**
	 * Check whether a vertical movement deltaY relative to selfRect
	 * would result in snapping to the spatial guides.
	 * @param deltaY For DnD self movement, the m_i - m_f coordinate
	 * @return True if we should snap.
	 */
	public boolean checkYSnap(double deltaY){
		if (!guidesActive || !ySnapAllowed) {
			return false;
		}

		// Same reset and matching sequence as checkXSnap, applied to the y values.
		snapDistance = defaultMargin;
		if (log.isDebugEnabled()) {
			log.debug("{} {} {}", selfRect.getMinY( ) + deltaY , selfRect.getCenterY( ) + deltaY , selfRect.getMaxY( ) + deltaY);
		}
		minYIndex = findClosestGuide( minYs, selfRect.getMinY( ) + deltaY );
		if (minYIndex != -1) {
			log.debug("margin={} min({})", snapDistance, minYs[minYIndex]);
		}
		// Remember the min because we need it if the check for the center fails.
		double minMargin = snapDistance;
		centerYIndex = findClosestGuide( centerYs, selfRect.getCenterY( ) + deltaY );
		if (centerYIndex != -1) {
			log.debug("margin={} center({})", snapDistance, centerYs[centerYIndex]);
		}
		// If the centerline can't be aligned, or is matched to the same distance
		// as the baseline, we allow the min.
		if (centerYIndex != -1 && minYIndex != -1 && (Math.abs(minMargin) > Math.abs(snapDistance) || minMargin != snapDistance)){
			minYIndex = -1;
		}

		// Remember the result of the centerline check because we need it if the
		// maxline check fails.
		double centerMargin = snapDistance;
		maxYIndex = findClosestGuide( maxYs, selfRect.getMaxY( ) + deltaY );
		if (maxYIndex != -1) {
			log.debug("margin={} max({})", snapDistance, maxYs[maxYIndex]);
		}
		// If the maxline can't be aligned, or is matched to the same distance
		// as the center/baseline, we allow the centerline/baseline.
		if (maxYIndex != -1 && (centerYIndex != -1 || minYIndex != -1) && Math.abs(centerMargin) > Math.abs(snapDistance)){
			minYIndex = centerYIndex = -1;
		} 

		return minYIndex != -1 || centerYIndex != -1 || maxYIndex != -1;
	}
	
	/**
	 * Disable one axis if the alignment coordinate is inside the container,
	 * enable it if outside.
	 */
	public void updateAxisFlags(double deltaX, double deltaY) {
		// Top-level elements have no container, so both axes stay free.
		if (selfRect == null || containerRect == null) {
			xSnapAllowed = true;
			ySnapAllowed = true;
			return;
		}
				
		double alignX = selfRect.getCenterX() + deltaX;
		// If the centre lies strictly within the container's x span, the element is on its top or
		// bottom edge, so vertical snapping is turned off and it can only slide along that edge.
		// The y test below does the same for the left and right edges. A point exactly on a corner
		// coordinate leaves both axes enabled.
		if (alignX > containerRect.x && alignX < containerRect.x + containerRect.width) {
			ySnapAllowed = false;
		} else {
			ySnapAllowed = true;
		}
		
		double alignY = selfRect.getCenterY() + deltaY;
		if (alignY > containerRect.y && alignY < containerRect.y + containerRect.height) {
			xSnapAllowed = false;
		} else {
			xSnapAllowed = true;
		}
	}
	
	/**
	 * Remove the guideline information from the canvas.
	 */
	public void removeGuideLines() {
		if (!guidesActive) {
			return;
		}
		canvas.removeShape(leftGuideLine);
		canvas.removeShape(centerXGuideLine);
		canvas.removeShape(rightGuideLine);
		canvas.removeShape(topGuideLine);
		canvas.removeShape(centerYGuideLine);
		canvas.removeShape(bottomGuideLine);
	}

	/**
	 * Show the new vertical guides on the canvas.
	 */
	public void drawVerticalGuides(){
		ViewTransform transform = view.getTransform();
		double minY = transform.toWorldCoordY(0);
		double maxY = transform.toWorldCoordY(view.getComponent().getHeight());

		// The active values are packed in min, centre, max order and handed out by position. For
		// example, if only the centre and max are active, they are drawn with leftGuideLine and
		// centerXGuideLine. Lines left unused are not removed here.
		double[] xlines = getActiveXGuides();
		if (xlines.length == 3) {
			updateGuideLine(rightGuideLine, xlines[2], minY, xlines[2], maxY);			
		}
		
		if (xlines.length >= 2){
			updateGuideLine(centerXGuideLine, xlines[1], minY, xlines[1], maxY);			
		}
		if (xlines.length >= 1){
			updateGuideLine(leftGuideLine, xlines[0], minY, xlines[0], maxY);			
		}
	}

	/**
	 * Show the new horizontal guides on the canvas.
	 */
	public void drawHorizontalGuides(){

		ViewTransform transform = view.getTransform();
		double minX = transform.toWorldCoordX(0);
		double maxX = transform.toWorldCoordX(view.getComponent().getWidth());

		double[] ylines = getActiveYGuides();
		if (ylines.length == 3) {
				updateGuideLine(bottomGuideLine, minX, ylines[2], maxX, ylines[2]);						
		}
		if (ylines.length >= 2) {
			updateGuideLine(centerYGuideLine, minX, ylines[1], maxX, ylines[1]);			
		}
		if (ylines.length >= 1){
			updateGuideLine(topGuideLine, minX, ylines[0], maxX, ylines[0]);					
		}
	}

	/**
	 * Update a guideline so it spans from, to.
	 * @param line Line to change
	 * @param x1 X of first endpoint
	 * @param y1 Y of first endpoint
	 * @param x2 X of second endpoint
	 * @param y2 Y of second endpoint
	 */
	private void updateGuideLine(LineShape line, double x1, double y1, double x2, double y2){
		Point2D2[] points = line.getPoints();
		points[0].x = x1;
		points[0].y = y1;
		points[1].x = x2;
		points[1].y = y2;
		
		line.setPoints(points);
		canvas.addShape(line);
	}
	
	/**
	 * Decide where an anchor for movement exists and return it.
	 * @param selectedObjects Selected objects
	 * @return Center of the first label or of a line, top left of a rectangle or shape
	 */
	public Point2D2 getAnchorPoint(DiagramElement[] selectedObjects) {
		// Any label in the selection wins over element 0. The code below reads selectedObjects[0],
		// so the array must not be empty.
		for (int i = 0; i < selectedObjects.length; i++) {
			DiagramElement selectedElement = selectedObjects[i];
			if (selectedElement instanceof LabelPresentation) {
				LabelPresentation labelPresentation = (LabelPresentation) selectedElement;
				Area bounds = labelPresentation.getArea();
				return new Point2D2(bounds.getCenterX(), bounds.getCenterY());
			}
		}
		if (selectedObjects[0] instanceof LinePresentation) {
			Area bounds;
			LinePresentation linePresentation = (LinePresentation) selectedObjects[0];
			bounds = linePresentation.getArea();
			return new Point2D2(bounds.getCenterX(), bounds.getCenterY());
		}
		if (selectedObjects[0] instanceof RectPresentation) {
			Area bounds;
			RectPresentation rectPresentation = (RectPresentation) selectedObjects[0];
			bounds = rectPresentation.getArea();
			return new Point2D2(bounds.getMinX(), bounds.getMinY());			
		}
		if (selectedObjects[0] instanceof Shape) {
			BoundsResolver bc = new BoundsResolver();
			Bounds bounds = bc.getBounds(selectedObjects[0]);
			if (bounds != null) {
				return new Point2D2(bounds.getX(), bounds.getY());			
			}
		}
		// No known type gives the origin.
		return new Point2D2();
	}	
	
	public Point2D2 moveByKey(KeyEvent keyEvent, DiagramElement[] selectedObjects){
		Point2D2 anchor = getAnchorPoint(selectedObjects);
		
		return moveByKeyFrom(keyEvent, selectedObjects, anchor);			
	}
	
	/**
	 * Move the elements from an anchor point by the specified key.
	 * Without grid snapping the anchor moves by one per key, otherwise by the
	 * grid offset of the selection's bounds.
	 * 
	 * @param keyEvent The key that was pressed
	 * @param selectedObjects Selected elements that need to be modified
	 * @param anchor Anchor position to start with
	 * @return Updated position (anchor + movement)
	 */
	public Point2D2 moveByKeyFrom(KeyEvent keyEvent, DiagramElement[] selectedObjects, Point2D2 anchor) {
				
		if (!GridSnapHelper.shouldSnapKey(keyEvent)) {
			double positionPerPress = 1.0;
			if (KeyUtil.isUpKey(keyEvent)) {
				// The anchor object passed in is modified in place and returned. A key that
				// reports two directions moves it on both axes.
				anchor.y -= positionPerPress;
			}
			if (KeyUtil.isDownKey(keyEvent)) {
				anchor.y += positionPerPress;
			}
			if (KeyUtil.isLeftKey(keyEvent)) {
				anchor.x -= positionPerPress;
			}
			if (KeyUtil.isRightKey(keyEvent)) {
				anchor.x += positionPerPress;
			}
			return anchor;
		}
		// The grid step is computed from the top left of the union bounds of the whole selection,
		// and the same offset is added to the anchor. The anchor keeps its position relative to
		// the selection.
		Rectangle2D anchorArea = DiagramElements.getBounds(selectedObjects, true);
		Offset offset = GridSnapHelper.snapByArrowKey(keyEvent, new Point2D2(anchorArea.getX(), anchorArea.getY()), getSnapSettings());
		anchor.x += offset.x;
		anchor.y += offset.y;
		return anchor;
	}
			
	/**
	 * @param element Element to check
	 * @return Center point of bounding box
	 */
	public Point2D2 getElementCenter(DiagramElement element) {
		if (element instanceof CommunicationMessagePresentation) {
			// For a communication message, the middle point of its point array is used as its
			// centre.
			return ((CommunicationMessagePresentation) element).getPoints().get(1);
		} 
		Area area = new Area(0, 0, 0, 0);
		if (element instanceof JomtPresentation) {
			JomtPresentation p = (JomtPresentation) element;
			area = p.getArea();
		} else if (element instanceof Shape) {
			BoundsResolver bc = new BoundsResolver();
			Bounds b = bc.getBounds(element);
			if (b != null) {
				area.x = b.getX();
				area.y = b.getY();
				area.width = b.getWidth();
				area.height = b.getHeight();
			}
		}
		return new Point2D2(area.getCenterX(), area.getCenterY());
	}

	/**
	 * @param keyEvent The key that was pressed
	 * @param element Element to base alignment on
	 * @return Updated position (element pos + movement)
	 */
	public Point2D2 moveElementByKey(KeyEvent keyEvent, DiagramElement element) {
		Point2D2 anchor = getElementCenter(element);
		return moveElementByKeyFrom(keyEvent, element, anchor);			
	}
	
	/**
	 * @param keyEvent The key that was pressed
	 * @param element Element to move
	 * @param anchor Anchor position to start with
	 * @return Updated position (anchor + movement)
	 */
	public Point2D2 moveElementByKeyFrom(KeyEvent keyEvent, DiagramElement element, Point2D2 anchor) {
		
		// Frames never move by key. Lifelines below move only horizontally.
		if (element instanceof FramePresentation) {
			return anchor;
		}
		if (element instanceof LifelinePresentation) {
			if (KeyUtil.isUpKey(keyEvent) || KeyUtil.isDownKey(keyEvent)) {
				// we cannot move lifelines vertically
				return anchor;
			}
		}
		
		
		if (!GridSnapHelper.shouldSnapKey(keyEvent)) {
			double positionPerPress = 1.0;
			if (KeyUtil.isUpKey(keyEvent)) {
				anchor.y -= positionPerPress;
			}
			if (KeyUtil.isDownKey(keyEvent)) {
				anchor.y += positionPerPress;
			}
			if (KeyUtil.isLeftKey(keyEvent)) {
				anchor.x -= positionPerPress;
			}
			if (KeyUtil.isRightKey(keyEvent)) {
				anchor.x += positionPerPress;
			}
			return anchor;
		}
		
		// Stays at the origin for an element that is none of the types below, or whose bounds are
		// null.
		Point2D2 topLeft = new Point2D2(0.0, 0.0);
		if (element instanceof CommunicationMessagePresentation) {
			topLeft =  ((CommunicationMessagePresentation) element).getPoints().get(0);
		} else if (element instanceof JomtPresentation) {
			JomtPresentation p = (JomtPresentation) element;
			Area area = p.getArea();
			topLeft = new Point2D2(area.getX(), area.getY());
		} else if (element instanceof Shape) {
			BoundsResolver bc = new BoundsResolver();
			Bounds b = bc.getBounds(element);
			if (b != null) {
				topLeft = new Point2D2(b.getX(), b.getY());
			}
		}
		Offset offset = GridSnapHelper.snapByArrowKey(keyEvent, topLeft, getSnapSettings());
		anchor.x += offset.x;
		anchor.y += offset.y;
		return anchor;
	}
	
	private GridSettings getSnapSettings() {
		return this.canvas.getPreferences().getSnapSettings();
	}

	/**
	 * @param activeRef Element to get area for
	 * @param labelHost Model element whose labels are included
	 * @return The area that should be used for snapping: the presentation together
	 * with its labels if there are any, else its bounds.
	 */
	private Area getSelfRect(DiagramElement activeRef, EObject labelHost) {
		Area area;
		
		if (activeRef instanceof RectPresentation) {
			RectPresentation rectPresentation = (RectPresentation) activeRef;
			// When labels exist, the snapping area covers the presentation together with its
			// labels, so a labelled element aligns by that combined box.
			List labels = PresentationLabels.getLabels(rectPresentation, labelHost);
			if (labels != null && !labels.isEmpty()) {
				area = new Area(
					PresentationLabels.getMinX(rectPresentation, labels), 
					PresentationLabels.getMinY(rectPresentation, labels),
					PresentationLabels.getMaxWidth(rectPresentation, labels),
					PresentationLabels.getTotalHeight(rectPresentation, labels));
				return area;
			}
		}
		return getBounds(activeRef);
	}

	private UMLDiagram getUmlDiagram() {
		Diagram diagram = view.getDiagram();
		if (diagram instanceof UMLDiagram) {
			return (UMLDiagram) diagram;
		}
		return null;
	}
}
