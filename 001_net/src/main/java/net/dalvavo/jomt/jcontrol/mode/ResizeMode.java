/*
 * Lets the user resize a selected diagram element by dragging one of its corner nobs, drawing a
 * preview while the drag runs and firing a resize command on release. mousePressed finds the nob
 * under the pointer, stores the item in resizeTarget and the corner in nobIndex, and sets the
 * minimum and maximum width and height for that element kind. mouseDragged and the shift key
 * handlers call updateDragResize, which rebuilds a preview rectangle, oval or line on the overlay,
 * clamped to those limits and snapped to alignment guides. mouseReleased reads that preview,
 * builds a ResizeCommand or ResizeObjectCommand, fires it, and resetInteraction clears the
 * per-resize state. Drag and release do nothing while resizeTarget is null, so a press that hits a
 * nob must come first.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import shared.AuxShape;
import app.menu.handlers.Adapters2;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.Bounds2;
import app.menu.handlers.CanvasView;
import app.menu.handlers.CommandFactory2;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.ErrorUtil;
import app.menu.handlers.GeometryUtil;
import common.HandleItem;
import app.menu.handlers.HighlightUtil;
import app.menu.handlers.ItemProvider;
import shared.LabelBounds;
import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.MouseButtonUtil;
import shared.NobSize;
import app.menu.handlers.OvalShape;
import app.menu.handlers.PinGeometry;
import app.menu.handlers.ReferenceCommandFactory;

import com.google.common.collect.Iterables;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ControlNodePresentation;
import net.dalvavo.jmodel.DurationConstraintPresentation;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.impl.ObjectPresentationImpl;
import net.dalvavo.jmodel.impl.LabelPresentationImpl;
import net.dalvavo.jmodel.impl.LifelinePresentationImpl;
import net.dalvavo.jomt.jcontrol.ResizeCommand;
import net.dalvavo.jomt.jcontrol.ResizeObjectCommand;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.StereotypeInfo;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.IntervalConstraint;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works on the canvas, overlay, viewport, editor and the pressed and dragging flags inherited from
 * DiagramMode. Every field below holds state for one press-drag-release cycle.
 */
public class ResizeMode extends DiagramMode {

	/**
	 * Reports a nob index outside 0..3 when a centered preview is built.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ResizeMode.class);

	/**
	 * World coordinates of the press. nearestNobIndex measures nob distances from this point, and
	 * it is passed to item providers as the start of the drag.
	 */
	private Point2D2 pressPoint;
	/**
	 * World coordinates of the dragged corner after guide snapping and any aspect or reference
	 * snapping. updateDragResize sometimes replaces this object with a new one.
	 */
	private Point2D2 dragPoint;
	/**
	 * Screen coordinates, not world coordinates, of the last press or drag. updateDragDirection
	 * compares raw event coordinates with it to find which way the pointer moved.
	 */
	private Point2D2 lastMousePoint;
	/**
	 * Last drag position in screen pixels. It is kept so that pressing or releasing shift can
	 * rebuild the preview without a new mouse event.
	 */
	private Point dragScreenPoint;
	/**
	 * The handle item being resized. null means no resize is in progress, and every handler then
	 * returns early.
	 */
	private DiagramItem resizeTarget;
	/**
	 * Index of the pressed nob, 0 to 3 for corners, or -1 when there is none. It picks the limit
	 * side, the anchor corner and the sign of the delta.
	 */
	private int nobIndex = -1;
	/**
	 * Upper size limits. Double.MAX_VALUE means unbounded. They are set per element kind in
	 * mousePressed and enforced by the rectForNob and centeredRectForNob methods.
	 */
	private double maxWidth = Double.MAX_VALUE;
	private double maxHeight = Double.MAX_VALUE;
	/**
	 * Lower size limits. resetResizeState restores 10 before each nob hit, while resetInteraction
	 * sets them to 0 between resizes.
	 */
	private double minWidth = 10;
	private double minHeight = 10;

	/**
	 * Preview rectangle on the overlay. On release its width, height and top-left become the new
	 * bounds.
	 */
	private Bounds2 resizeRect;
	/**
	 * Preview used instead of resizeRect for elements whose shape type is oval. mouseReleased
	 * converts it to a rectangle before reading its size.
	 */
	private OvalShape resizeOval;
	private AuxShape auxRect;
	/**
	 * Preview for straight lines and provider-built line shapes. Its points become the new anchors
	 * on release.
	 */
	private LineShape lineShape;
	/**
	 * Preview of the lifeline stem while the lifeline part is dragged. If it is null at release,
	 * no drag happened and the resize is dropped.
	 */
	private LineShape lifelineLine;
	/**
	 * True while shift is held. It locks the aspect ratio and snaps straight lines to an axis.
	 */
	private boolean shiftPressed;
	/**
	 * Maps each LifelinePresentation covered by a fragment preview to the dashed Bounds2 drawn
	 * over it on the overlay. An empty map makes a fragment release abort.
	 */
	private Map lifelineBoxes = new HashMap();
	/**
	 * Presentations inside a combined fragment preview plus the covered lifelines, or the covered
	 * lifelines' model elements for an interaction use. Handed to the command as covered
	 * lifelines.
	 */
	private List fragmentContents = new ArrayList(0);

	// nob indices: 0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right
	private static final int NOB_0 = 0;

	private static final int NOB_1 = 1;

	private static final int NOB_2 = 2;

	private static final int NOB_3 = 3;

	/**
	 * Alignment guide helper. It collects targets on press, snaps the dragged corner and shows
	 * guides during the drag, and is released in resetInteraction.
	 */
	private AlignmentGuide snapGuide = new AlignmentGuide();

	/**
	 * Creates the point holders that the mouse handlers overwrite field by field.
	 */
	public ResizeMode() {
		pressPoint = new Point2D2();
		dragPoint = new Point2D2();
		lastMousePoint = new Point2D2();
		dragScreenPoint = new Point();
	}

	/**
	 * An item counts as a topic handle when it is a Bounds2 with kind 1024. For such an item
	 * mouseReleased resizes the inner shape of its MMTopicShape.
	 */
	private boolean isTopicHandle(final DiagramItem item) {
		return item instanceof Bounds2 && item.hasKind(1024);
	}

	/**
	 * Scans every selected item that can act as a resize handle and tests each of its nobs against
	 * the press point. A break here only leaves the nob loop, so a later selected item whose nob
	 * also covers the point replaces the target and its limits. Each return that clears
	 * resizeTarget rejects the press, and the event is then left unconsumed.
	 */
	public void mousePressed(MouseEvent e) {
		if (isIgnore()) return;

		// Marked pressed before the button test, so a non-left press still counts as pressed for
		// the inherited mode.
		pressed = true;
		dragging = false;

		if (!MouseButtonUtil.isLeftButton(e)) return;
		if(this.resizeTarget != null && DiagramElements.elementOf(this.resizeTarget.getModel()) instanceof MMBranchEdge) {
			this.resizeTarget = null;
		}
		handleSelection(e, false);

		overlay.clearItems();
		// Press is stored in world coordinates, but lastMousePoint keeps raw screen coordinates
		// for direction tracking.
		pressPoint.x = viewport.toWorldCoordX(e.getX());
		pressPoint.y = viewport.toWorldCoordY(e.getY());
		dragPoint.x = pressPoint.x;
		dragPoint.y = pressPoint.y;
		lastMousePoint.x = e.getX();
		lastMousePoint.y = e.getY();

		List selectedItems = canvas.getSelectedItems();
		// With no selection there is nothing to resize, and the event is not consumed.
		if(selectedItems == null || selectedItems.isEmpty()) return;
		for (int i = 0; i < selectedItems.size(); i++) {
			final DiagramItem ti = (DiagramItem) selectedItems.get(i);
			// Only connector handles, selectable nodes, items of kind 256, topic handles and
			// link-label handles can start a resize.
			if (! (
					isConnectorHandle(ti) ||
					isSelectableNode(ti) ||
					ti.hasKind(256) ||
					isTopicHandle(ti) ||
					isLinkLabelHandle(ti)
				)
				) continue;
			// a relation is bent by its points, not resized: the corners of its item's box lie off its line
			if (DiagramElements.elementOf(ti.getModel()) instanceof BinaryRelationPresentation) continue;

			// Items that are not HandleItem yield no nobs, so the nob loop does not run for them.
			// A null nob array stops scanning all remaining items.
			Point2D2[] nobs = ti instanceof HandleItem ? ((HandleItem) ti).getNobPoints() : new Point2D2[0];
			if (nobs == null) break;
			for (int j = 0; j < nobs.length; j++) {
				// The hit area is a NobSize square centred on the nob, so the press may land a few
				// pixels beside the drawn point.
				Area handleRect = createHandleRect(ti, nobs[j]);
				if (handleRect.contains(pressPoint.x, pressPoint.y)) {
					// Limits go back to the defaults before each hit, so values set for an earlier
					// item do not carry over.
					resetResizeState();

					resizeTarget = ti;
					nobIndex = j;
					DiagramElement element = DiagramElements.elementOf(resizeTarget.getModel());

					// Ports and pins are never resized in this mode. The target is dropped and the
					// press ends.
					if (isPortOrPin(element)) {
						resizeTarget = null;
						return;
					}
					// Labels not owned by a link edge keep the default limits of 10 and unbounded.
					if(element instanceof MMLabel) {
						if(element.getOwningElement() != null && element.getOwningElement() instanceof MMLinkEdge){
							// only labels of link edges get size limits
							applyNobLimits((MMLabel) element);
						}
						break;
					}
					if (element instanceof LabelPresentation) {
						LabelPresentation labelPresentation = (LabelPresentation)element;
						// When this hook returns true, the target still stands but keeps the
						// default limits from resetResizeState.
						if (shouldSkipResize(element)) break;

						if (element instanceof StateVertexPresentation
								|| element instanceof ExecutableNodePresentation || element instanceof ControlNodePresentation) {
							if (labelPresentation instanceof ObjectNodePresentation) {
								ObjectNodePresentation objNodePre = (ObjectNodePresentation) labelPresentation;
								// For the name part of an object node shown with style 0, or with
								// style 2 and a custom icon, the target is dropped. Otherwise the
								// height is fixed at total height minus label height. For example,
								// total 80 and label 20 lock the height at 60, and the width may
								// not fall below the larger of minimum width and name width.
								if ("name".equals(((DiagramModelObject) resizeTarget.getModel()).getPartName())) {
									if (objNodePre.getPresentationStyle() != 0
											&& (objNodePre.getPresentationStyle() != 2
													|| objNodePre.getCustomIcon() == null)) {
										double labelHeight = objNodePre
												.getLabelHeight();
										double maxH = objNodePre
												.getTotalHeight()
												- labelHeight;
										maxHeight = maxH;
										minHeight = maxH;
										double w = Math
												.max(objNodePre.getMinimumWidth(),
														objNodePre.getNameWidth());
										minWidth = w;
										break;
									}
									resizeTarget = null;
									return;
								}
							}
							// Other state vertices and executable or control nodes take the
							// side-specific limits of the pressed nob.
							applyNobLimits(labelPresentation);
							break;

						} else if (element instanceof UseCasePresentation) {
							UseCasePresentation uc = (UseCasePresentation) labelPresentation;
							// Style 0 use cases are bounded only from below by their own minimum
							// size. maxWidth stays at its unbounded default.
							if (uc.getPresentationStyle() == 0) {
								minWidth = uc.getMinimumWidth();
								minHeight = uc.getMinimumHeight();
								maxHeight = Integer.MAX_VALUE;
								break;
							} else {
								applyNobLimits(labelPresentation);
								break;
							}
						} else if (element instanceof ActivityPartitionPresentation) {
							// Partitions keep the default limits, and mouseReleased fires no
							// command for them.
							break;
						} else if(element instanceof ClassifierPresentation) {
							applyNobLimits(labelPresentation);
							break;
						} else if((element instanceof PackagePresentation) || (element instanceof FramePresentation)) {
							applyNobLimits(labelPresentation);
							break;
						} else if(element instanceof InstancePresentation) {
							if (element instanceof InstanceSpecificationPresentation) {
								InstanceSpecificationPresentation instanceSpecificationPresentation = (InstanceSpecificationPresentation) labelPresentation;
								// The name part of an instance specification is resizable only
								// under these style and icon conditions. When it is, its height is
								// fixed at total height minus the icon height of the first
								// classifier, and its width is at least the larger of minimum
								// width and name width.
								if ("name".equals(((DiagramModelObject) resizeTarget.getModel()).getPartName())) {
									if (instanceSpecificationPresentation.getPresentationStyle() != 0
											&& (instanceSpecificationPresentation.getPresentationStyle() != 1
													|| ClassifierUtil.hasInstanceIcon(
															instanceSpecificationPresentation.getInstanceSpecification()))
											&& (instanceSpecificationPresentation.getPresentationStyle() != 2
													|| instanceSpecificationPresentation.getCustomIcon() == null)) {
										if (((InstanceSpecification) instanceSpecificationPresentation.getModelElement()).getClassifiers().isEmpty()) {
											// Without a classifier, the default limits from the reset stay in place.
											break;
										}
										double unitHeight = ClassifierUtil
												.getIconHeight(
														((InstanceSpecification) instanceSpecificationPresentation.getModelElement()).getClassifiers().get(0));
										double objectHeight = instanceSpecificationPresentation.getTotalHeight() - unitHeight;
										minHeight = objectHeight;
										maxHeight = objectHeight;
										double maxWidthRef = instanceSpecificationPresentation.getMinimumWidth();
										maxWidthRef = Math.max(maxWidthRef, instanceSpecificationPresentation.getNameWidth());
										minWidth = maxWidthRef;
										break;
									}
									resizeTarget = null;
									return;
								} else {
									// A non-name part of a style 1 instance specification that
									// shows an instance icon cannot be resized.
									if(instanceSpecificationPresentation.getPresentationStyle() == 1
											&& ClassifierUtil.hasInstanceIcon(instanceSpecificationPresentation.getInstanceSpecification())) {
										resizeTarget = null;
										return;
									}
								}
							}
							applyNobLimits(labelPresentation);
							break;
						} else if (element instanceof ObjectPresentation) {
							ObjectPresentation objectPres = (ObjectPresentation) labelPresentation;
							// Relies on the implementation class. When the object has no own
							// presentation, its object part is not resizable.
							boolean isParentPrimary = !((ObjectPresentationImpl) objectPres)
									.hasOwnPresentation();
							DiagramModelObject model = (DiagramModelObject) resizeTarget
									.getModel();
							if ("name".equals(model.getPartName())) {
								if (objectPres.getPresentationStyle() != 0
										&& (objectPres.getPresentationStyle() != 1
												|| ClassifierUtil.hasLifelineIcon(objectPres.getLifelineModel()))
										&& (objectPres.getPresentationStyle() != 2
												|| objectPres.getCustomIcon() == null)) {
									// If the lifeline represents nothing or an untyped element,
									// the default limits remain and the name part still resizes.
									Type lifelineRep = null;
									ConnectableElement represents = ((Lifeline) objectPres
											.getModelElement()).getRepresents();
									if (represents != null) {
										lifelineRep = represents.getType();
									}
									if(lifelineRep != null){
										// Height is pinned at total height minus the type icon
										// height. For example, total 120 and icon 40 fix it at 80.
										double objectHeight = ClassifierUtil
												.getTypeIconHeight(lifelineRep);
										objectHeight = objectPres.getTotalHeight() - objectHeight;
										minHeight = objectHeight;
										maxHeight = objectHeight;
										double maxWidthRef = objectPres.getMinimumWidth();
										maxWidthRef = Math.max(maxWidthRef, objectPres.getNameWidth());
										minWidth = maxWidthRef;
									}
									break;
								}
								resizeTarget = null;
								return;
							}
							else if ("lifeline".equals(model.getPartName())) {
								LifelinePresentation lifelinePre = (LifelinePresentation) element;
								// Only a press that PinGeometry.locate maps to part 1 drags the
								// lifeline stem. minHeight then becomes the shortest allowed
								// lifeline length, which createLifelineLine and mouseReleased both
								// enforce.
								int part = PinGeometry.locate(pressPoint, nobs);
								if (part != 1) {
									resizeTarget = null;
									return;
								}
								minWidth = 0;
								minHeight = lifelinePre
										.getMinLifelineLength();
								break;
							} else if ("object".equals(model.getPartName())) {
								if(isParentPrimary) {
									resizeTarget = null;
									return;
								}
								applyNobLimits(objectPres);
								break;
							}
							// Parts other than name, lifeline and object cannot be resized on a
							// style 1 object that shows a lifeline icon.
							if (objectPres
									.getPresentationStyle() == 1
									&& ClassifierUtil.hasLifelineIcon(
											objectPres.getLifelineModel())) {
								resizeTarget = null;
								return;
							}
							applyNobLimits(objectPres);
							break;
						} else if (element instanceof NotePresentation
								|| element instanceof TextPresentation) {
							// Notes and texts get only lower bounds: 16 by 16 for topic handles,
							// the topic minimum for mind-map topics, and the element minimum
							// otherwise.
							if (isTopicHandle(ti)) {
								minWidth = 16d;
								minHeight = 16d;
							} else if (element instanceof MMTopicShape) {
								minWidth = ElementUtil
										.minTopicWidth(
												(MMTopicShape) element);
								minHeight = ElementUtil
										.minTopicHeight(
												(MMTopicShape) element);
							} else {
								minWidth = labelPresentation.getMinimumWidth();
								minHeight = labelPresentation.getMinimumHeight();
							}
							break;

						} else if (element instanceof PartPresentation) {
							applyNobLimits(labelPresentation);
							break;
						} else if (element instanceof PortPresentation) {
							resizeTarget = null;
							return;
						} else if (DiagramElements.umlElementOf(
								resizeTarget.getModel()) instanceof Port) {
							applyNobLimits(labelPresentation);
							break;
						} else if (DiagramElements.umlElementOf(
								resizeTarget.getModel()) instanceof Property) {
							applyNobLimits(labelPresentation);
							break;
						} else if (element instanceof CombinedFragmentPresentation) {

							CombinedFragmentPresentation cfPres = (CombinedFragmentPresentation) labelPresentation;
							// Fragment minimums are set first, then raised so the dragged edge
							// cannot cross an operand divider.
							minWidth = cfPres.getFragmentMinWidth();
							minHeight = cfPres.getFragmentMinHeight();

							if (nobIndex == 0 || nobIndex == 3) {
								double firstOpHeight = cfPres.getOperandY(1);
								// When the top edge is dragged, height must exceed the distance
								// from the first operand offset to the bottom. For example, height
								// 200 and getOperandY(1) of 50 give a minHeight of 151.
								if (minHeight < cfPres.getHeight() - firstOpHeight && firstOpHeight > 0) {
									minHeight = cfPres.getHeight() - firstOpHeight + 1;
								}
								break;
							}
							// When the bottom edge is dragged, height must exceed the last operand
							// offset. For example, getOperandY of 120 for the last operand gives a
							// minHeight of 121.
							if(minHeight < cfPres
									.getOperandY(
											cfPres
													.getOperands()
													.size())){
								minHeight = cfPres
										.getOperandY(
												cfPres
														.getOperands()
														.size()) + 1;
							}
							break;
						} else if (element instanceof InteractionUsePresentation
								|| element instanceof StateInvariantPresentation || element instanceof PortPresentation) {
							applyNobLimits(labelPresentation);
							break;
						} else {
							// Assumes the implementation class. Elements that declare size limits
							// use the per-nob limits.
							LabelPresentationImpl labelImpl = (LabelPresentationImpl) labelPresentation;
							if (labelImpl.hasSizeLimits()) {
								applyNobLimits(labelPresentation);
								break;
							} else {
								// keep room for the name plus padding
								double lhw = labelPresentation
										.getMinimumWidth();
								// For example, a name width of 50 plus 20 gives 70, which is used
								// unless the minimum width is larger.
								double lw = labelPresentation
										.getNameWidth();
								lw += 20.0;
								minWidth = Math.max(lhw, lw);
								minHeight = labelPresentation
										.getMinimumHeight();
								break;
							}
						}
					} else if (element instanceof LinePresentation) {
						break;
					} else if (element instanceof SequenceMessageEndPresentation
							&& !((SequenceMessageEndPresentation) element).isResizable()) {
						resizeTarget = null;
						return;
					} else {
						minWidth = 10;
						minHeight = 10;
						break;
					}
				}
			}
		}

		if (resizeTarget == null) {
			return;
		}

		// Snap targets are gathered once per press for the element being resized, then reused on
		// every drag event.
		DiagramElement element = DiagramElements.elementOf(resizeTarget.getModel());
		snapGuide.setLayer(editor);
		snapGuide.collectTargets(modelController, element);

		// The event is consumed only when a resize actually started, so presses that miss every
		// nob still reach other handlers.
		e.consume();
	}

	/**
	 * Accepts items of kind 4 whose option bit 1 is set and that are not views themselves. The
	 * cast to Object lets the instanceof test compile whatever the static type relation is.
	 */
	private boolean isSelectableNode(DiagramItem decoratedItem) {
		return decoratedItem.hasKind(4)
				&& !((Object) decoratedItem instanceof DiagramElementView)
				&& (decoratedItem.getOptions() & 1) != 0;
	}

	/**
	 * True for a Bounds2 whose model element is an MMLabel owned by an MMLinkEdge.
	 */
	private boolean isLinkLabelHandle(final DiagramItem decoratedItem) {
		return decoratedItem.getModel() != null
				&& (decoratedItem instanceof Bounds2)
				&& (DiagramElements.elementOfItem(
						decoratedItem) instanceof MMLabel)
				&& (DiagramElements.elementOfItem(
						decoratedItem)
								.getOwningElement() instanceof MMLinkEdge);
	}

	/**
	 * True for a Bounds2 whose UML element is connector-like, except labels listed on a path, port
	 * or communication message.
	 */
	private boolean isConnectorHandle(DiagramItem decoratedItem) {
		return decoratedItem instanceof Bounds2
				&& !isOwnedPathLabel(decoratedItem)
				&& decoratedItem.getModel() != null
				&& isConnectorElement(DiagramElements.umlElementOf(
						decoratedItem.getModel()));
	}

	/**
	 * A label counts as owned only when its parent is one of these three kinds and lists it among
	 * its labels. Any other parent yields false.
	 */
	private boolean isOwnedPathLabel(DiagramItem decoratedItem) {
		DiagramElement element = DiagramElements.elementOfItem(decoratedItem);
		if(!(element instanceof LabelPresentation)) {
			return false;
		}
		Presentation parent = ((LabelPresentation)element).getParentPresentation();
		if(parent instanceof PathPresentation) {
			return ((PathPresentation) parent).getLabels().contains(element);
		}
		if(parent instanceof PortPresentation) {
			return ((PortPresentation) parent).getLabels().contains(element);
		}
		if(parent instanceof CommunicationMessagePresentation) {
			return ((CommunicationMessagePresentation) parent).getLabels().contains(element);
		}
		return false;
	}

	/**
	 * Because && binds tighter than ||, the IntervalConstraint exclusion applies only to the
	 * Constraint test. Subclasses may override this to change which UML elements use connector
	 * handles.
	 */
	protected boolean isConnectorElement(EObject element) {
		return element instanceof Transition
				|| element instanceof ActivityEdge
				|| element instanceof TemplateBinding
				|| element instanceof Port
				|| element instanceof Dependency
				|| element instanceof Message
				|| element instanceof Association
				|| element instanceof Constraint
						&& !(element instanceof IntervalConstraint)
				|| element instanceof Relationship
				|| element instanceof InstanceSpecification
				|| element instanceof Connector
				|| element instanceof Pin
				|| element instanceof Pseudostate
				|| element instanceof OpaqueExpression;
	}

	/**
	 * Hook for subclasses. Here nothing is skipped.
	 */
	protected boolean shouldSkipResize(final DiagramElement element) {
		return false;
	}

	/**
	 * Hook for subclasses. Presentations matching it are rejected in mousePressed.
	 */
	protected boolean isPortOrPin(final DiagramElement element) {
		return element instanceof PortPresentation
				|| element instanceof PinPresentation;
	}

	/**
	 * Restores the same defaults as the field initializers. resetInteraction sets the minimums to
	 * 0, so this runs again before each nob hit.
	 */
	private void resetResizeState() {
		maxHeight = Double.MAX_VALUE;
		maxWidth = Double.MAX_VALUE;
		minWidth = 10;
		minHeight = 10;
	}

	/**
	 * Builds a NobSize square centred on the nob. For example, nob (100,50) with an 8 by 8 size
	 * gives Area(96,46,8,8).
	 */
	private Area createHandleRect(final DiagramItem decoratedItem,
			final Point2D2 nob) {
		return new Area(nob.x - NobSize.getWidth() / 2.0,
				nob.y - NobSize.getHeight() / 2.0, NobSize.getWidth(),
				NobSize.getHeight());
	}

	/**
	 * Hook for subclasses. When true, updateDragResize shows an empty Bounds2 instead of a sized
	 * preview.
	 */
	protected boolean isEmptyBoundsElement(DiagramElement element) {
		return false;
	}

	/**
	 * Maps the corner to the label's side-specific limits: nobs 0 and 1 use the left width limits,
	 * 2 and 3 the right, 0 and 3 the top height limits, and 1 and 2 the bottom. Any other index,
	 * or a shape that is neither a LabelPresentation nor an MMLabel, leaves the limits unchanged.
	 */
	protected void applyNobLimits(final Shape rectPres) {
		switch (nobIndex) {
			case NOB_0:
				setLimitsForNob0(rectPres);
				return;
			case NOB_1:
				setLimitsForNob1(rectPres);
				return;
			case NOB_2:
				setLimitsForNob2(rectPres);
				return;
			case NOB_3:
				setLimitsForNob3(rectPres);
				return;
		}
	}

	/**
	 * Top-right nob: right-side width limits and top-side height limits.
	 */
	private void setLimitsForNob3(final Shape rectPres) {
		if (rectPres instanceof LabelPresentation) {
			LabelPresentation labelPresentation = (LabelPresentation) rectPres;
			maxWidth = labelPresentation.getMaxWidthRight();
			maxHeight = labelPresentation.getMaxHeightTop();
			minWidth = labelPresentation.getMinWidthRight();
			minHeight = labelPresentation.getMinHeightTop();
		} else if( rectPres instanceof MMLabel) {
			MMLabel label = (MMLabel)rectPres;
			maxWidth = LabelBounds.maxWidthRight(label);
			maxHeight = LabelBounds.maxHeightTop(label);
			minWidth = LabelBounds.minWidthRight(label);
			minHeight = LabelBounds.minHeightTop(label);
		}
	}

	/**
	 * Bottom-right nob: right-side width limits and bottom-side height limits.
	 */
	private void setLimitsForNob2(final Shape rectPres) {
		if (rectPres instanceof LabelPresentation) {
			LabelPresentation labelPresentation = (LabelPresentation) rectPres;
			maxWidth = labelPresentation.getMaxWidthRight();
			maxHeight = labelPresentation.getMaxHeightBottom();
			minWidth = labelPresentation.getMinWidthRight();
			minHeight = labelPresentation.getMinHeightBottom();
		} else if(rectPres instanceof MMLabel) {
			MMLabel label = (MMLabel)rectPres;
			maxWidth = LabelBounds.maxWidthRight(label);
			maxHeight = LabelBounds.maxHeightBottom(label);
			minWidth = LabelBounds.minWidthRight(label);
			minHeight = LabelBounds.minHeightBottom(label);
		}
	}

	/**
	 * Bottom-left nob: left-side width limits and bottom-side height limits.
	 */
	private void setLimitsForNob1(final Shape rectPres) {
		if (rectPres instanceof LabelPresentation) {
			LabelPresentation labelPresentation = (LabelPresentation) rectPres;
			maxWidth = labelPresentation.getMaxWidthLeft();
			maxHeight = labelPresentation.getMaxHeightBottom();
			minWidth = labelPresentation.getMinWidthLeft();
			minHeight = labelPresentation.getMinHeightBottom();
		} else if(rectPres instanceof MMLabel) {
			MMLabel label = (MMLabel)rectPres;
			maxWidth = LabelBounds.maxWidthLeft(label);
			maxHeight = LabelBounds.maxHeightBottom(label);
			minWidth = LabelBounds.minWidthLeft(label);
			minHeight = LabelBounds.minHeightBottom(label);
		}
	}

	/**
	 * Top-left nob: left-side width limits and top-side height limits.
	 */
	private void setLimitsForNob0(final Shape rectPres) {
		if (rectPres instanceof LabelPresentation) {
			LabelPresentation labelPresentation = (LabelPresentation) rectPres;
			maxWidth = labelPresentation.getMaxWidthLeft();
			maxHeight = labelPresentation.getMaxHeightTop();
			minWidth = labelPresentation.getMinWidthLeft();
			minHeight = labelPresentation.getMinHeightTop();
		} else if(rectPres instanceof MMLabel) {
			MMLabel label = (MMLabel)rectPres;
			maxWidth = LabelBounds.maxWidthLeft(label);
			maxHeight = LabelBounds.maxHeightTop(label);
			minWidth = LabelBounds.minWidthLeft(label);
			minHeight = LabelBounds.minHeightTop(label);
		}
	}

	/**
	 * Turns the preview into a command chosen by element kind, then reselects the element and
	 * resets the mode. The finally block removes the highlights set at the start on every exit
	 * path, including early returns.
	 */
	@SuppressWarnings("unchecked")
	public void mouseReleased(MouseEvent e) {

		DiagramElement element = null;
		Set<DiagramElement> highlightedSet = null;

		try {

			if (isIgnore()) return;

			pressed = false;
			dragging = false;

			if (resizeTarget == null) {
				return;
			}

			element = DiagramElements.elementOf(
					resizeTarget.getModel());

			// For a topic handle the command targets the topic's inner shape rather than the
			// topic.
			if (isTopicHandle(resizeTarget)) {
				element = ((MMTopicShape) element).getInnerShape();
			}

			if (element != null) {
				HighlightUtil.setEditing(element, true);
				HighlightUtil.setHighlighted(element, true);
			}
			// Related elements are highlighted while the command runs and cleared in the finally
			// block.
			highlightedSet = ElementSets.collectRelated(element);
			for (DiagramElement each: highlightedSet) {
				HighlightUtil.setHighlighted(each, true);
			}

			// The old size comes from the element: rectangles report width and height, polylines
			// their line bounds, mind-map shapes a BoundsResolver. Other lines stay at 0 by 0.
			// These values feed computeNobPoint and createDelta.
			RectPresentation rectPres = null;
			LinePresentation linePres = null;
			double elementWidth = 0;
			double elementHeight = 0;

			if (element instanceof RectPresentation) {
				rectPres = (RectPresentation) element;
				elementWidth = rectPres.getWidth();
				elementHeight = rectPres.getHeight();
			} else if (element instanceof LinePresentation) {
				linePres = (LinePresentation) element;
				if (element instanceof PolyLinePresentation) {
					Area d = linePres.getLineBounds();
					elementWidth = d.getWidth();
					elementHeight = d.getHeight();
				}
			} else if(element instanceof MMShape) {
				BoundsResolver resolver = new BoundsResolver();
				Dimension dim = resolver.getSize(element);
				elementWidth = dim.getWidth();
				elementHeight = dim.getHeight();
			}

			// Partitions get no command, but the reselect and reset below still run.
			if (rectPres instanceof ActivityPartitionPresentation) {
				// partitions are not resized here
			} else if (rectPres instanceof LifelinePresentation) {
				boolean lifelineResize = false;
				LifelinePresentation lifelinePres = (LifelinePresentation) rectPres;
				// Marks lifelines that draw an icon: style 1 with a lifeline icon, or style 2 with
				// the icon shown. Their stored height then includes the label.
				if ((lifelinePres.getPresentationStyle() == 1
						&& ClassifierUtil.hasLifelineIcon(
								((Lifeline) lifelinePres.getModelElement())))
						|| (lifelinePres
								.getPresentationStyle() == 2
								&& ((LifelinePresentationImpl) lifelinePres).isIconShown())) {
					lifelineResize = true;
				}
				ResizeObjectCommand cmnd = new ResizeObjectCommand();
				DiagramModelObject model = (DiagramModelObject) resizeTarget
						.getModel();
				if ("lifeline".equals(model.getPartName())) {
					// A null stem preview means no drag took place, so the resize is dropped.
					if (lifelineLine == null) {
						resetInteraction(e);
						return;
					}
					Point2D2 a1 = lifelinePres.getLifelineStart();
					double dy = viewport.toWorldCoordY(e.getY());
					// Length runs from the stem start to the pointer and is at least minHeight.
					// For example, a start at 100 and a pointer at 250 give 150, and a pointer at
					// 120 with minHeight 40 gives 40.
					double distance = dy - a1.getY();
					if (distance < this.minHeight) {
						distance = this.minHeight;
					}
					cmnd.setLifelineLength(distance);
				} else if ("object".equals(model.getPartName())
						|| "name".equals(model.getPartName())) {
					if (resizeRect == null) {
						resetInteraction(e);
						return;
					}
					double w = resizeRect.getWidth();
					double baseHeight;
					// Without an icon the preview height is used. A compact style 1 lifeline keeps
					// only its label height, and other icon lifelines add the label height to the
					// preview height.
					if (!lifelineResize) {
						baseHeight = resizeRect.getHeight();
					} else if (lifelinePres.getPresentationStyle() == 1 && lifelinePres.isCompact()) {
						baseHeight = lifelinePres.getLabelHeight();
					} else {
						baseHeight = resizeRect.getHeight()
								+ lifelinePres.getLabelHeight();
					}
					// A non-positive size abandons the resize without a command. The target and
					// nob are cleared, but the overlay is not reset here.
					if(w <= 0 || baseHeight <= 0){
						this.resizeTarget = null;
						this.nobIndex = -1;
						e.consume();
						return;
					}
					cmnd.setSize(w, baseHeight);
				}
				// For a part name that is neither lifeline, object nor name, the command carries
				// only the lifeline.
				cmnd.setLifeline(lifelinePres);
				Object source = e.getSource();
				int id = e.getID();
				int modifiers = e.getModifiers();
				fireCommand(new CommandEvent(source, id, "Resize",
						cmnd, modifiers));
			} else if(rectPres instanceof SequenceDestructionPresentation) {
				if (resizeRect == null) {
					resetInteraction(e);
					return;
				}
				// The preview's top-left becomes the new position of the destruction mark.
				double x = resizeRect.getLeft();
				double w = resizeRect.getWidth();
				double h = resizeRect.getHeight();
				Point2D2 pp = new Point2D2(x, resizeRect.getTop());

				if(w <= 0 || h <= 0){
					this.resizeTarget = null;
					this.nobIndex = -1;
					e.consume();
					return;
				}
				ResizeCommand cmnd = createResizeCommand();

				cmnd.setTarget(rectPres);
				cmnd.setSize(w, h);
				cmnd.setHandle(pp);
				fireCommand( new CommandEvent(e.getSource(), e.getID(),
						"Resize", cmnd, e.getModifiers()));
			} else if (rectPres instanceof SequenceMessageEndPresentation) {
				if (resizeRect == null) {
					resetInteraction(e);
					return;
				}
				Point2D2 oldPoint = rectPres.getLocation();
				double w = resizeRect.getWidth();
				double h = resizeRect.getHeight();

				// New top-left is derived so that the corner opposite the dragged nob stays in
				// place.
				Point2D2 np = computeNobPoint(oldPoint, elementWidth,
						elementHeight, w, h);

				if(w <= 0 || h <= 0){
					this.resizeTarget = null;
					this.nobIndex = -1;
					e.consume();
					return;
				}

				SequenceMessageEndPresentation endPresentation = (SequenceMessageEndPresentation) rectPres;
				List fragments = endPresentation
						.collectCovered(
								new ArrayList());
				LifelinePresentation lp = endPresentation
						.getLifeline();
				if (!fragments.contains(lp)) {
					fragments.add(lp);
				}
				double maxY = 0d;
				// the end may not move above covered lifelines and interaction uses
				Iterator itr = fragments.iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof LifelinePresentation) {
						LifelinePresentation lifelinePres1 = (LifelinePresentation) obj;
						double right = lifelinePres1.getBodyTopY();
						maxY = (maxY > right ? maxY : right);
					} else if (obj instanceof InteractionUsePresentation) {
						InteractionUsePresentation iu = (InteractionUsePresentation) obj;
						double right = iu.getTopY();
						maxY = (maxY > right ? maxY : right);
					}
				}
				// For example, np.y of 90 and a maxY of 100 with height 40 move the top to 100 and
				// shrink the height to 30, so the bottom edge stays put.
				if (maxY > np.y) {
					double adjHeight = maxY - np.y;
					h = h - adjHeight;
					np.y = maxY;
				}

				ResizeCommand cmnd = createResizeCommand();
				cmnd.setTarget(rectPres);
				cmnd.setSize(w, h);
				cmnd.setHandle(np);
				fireCommand(new CommandEvent(e.getSource(), e.getID(),
						"Resize", cmnd, e.getModifiers()));
			} else if (linePres instanceof LinePresentation && !(linePres instanceof PolyLinePresentation)) {
				if (lineShape == null) {
					resetInteraction(e);
					return;
				}
				Point2D2[] points = lineShape.getPoints();

				ResizeCommand cmnd = createResizeCommand();

				cmnd.setTarget(linePres);
				cmnd.setAnchors(points,
						(nobIndex + 3) % 2, nobIndex);
				fireCommand(new CommandEvent(e.getSource(), e.getID(),
						"Resize", cmnd, e.getModifiers()));
			} else if (element instanceof MMBranchEdge) {
				return;
			} else if (element instanceof GraphicalShape && lineShape != null) {
				Point2D2[] points = lineShape.getPoints();
				ResizeCommand cmnd = createResizeCommand();

				cmnd.setTarget(element);
				cmnd.setAnchors(points,
						(nobIndex + 3) % 2, nobIndex);
				fireCommand(new CommandEvent(e.getSource(), e.getID(),
						"Resize", cmnd, e.getModifiers()));
			} else {

				// Neither a rectangle nor an oval preview exists when no drag happened, so the
				// resize is dropped.
				if (resizeRect == null && resizeOval == null) {
					resetInteraction(e);
					return;
				}

				// fragments may only be resized when no contained fragment straddles an operand border
				if((rectPres instanceof InteractionUsePresentation)
						|| (rectPres instanceof CombinedFragmentPresentation)){
					// The resize is dropped when no lifeline is boxed, or when a contained
					// fragment would straddle an operand border.
					if(lifelineBoxes.keySet().isEmpty() || (!overlapsFragment(rectPres))){
						resetInteraction(e);
						return;
					}
				}

				Point2D2 oldPoint = null;
				double w = 0;
				double h = 0;

				// The old top-left comes from whichever kind of element is being resized.
				if(rectPres != null) {
					oldPoint = rectPres.getLocation();
				}else if(element instanceof PolyLinePresentation){
					Area d = ((PolyLinePresentation)element).getLineBounds();
					oldPoint = new Point2D2(d.x,d.y);
				}else if(element instanceof MMShape){
					BoundsResolver boundsResolver = new BoundsResolver();
					oldPoint = GeometryUtil.toPoint(boundsResolver.getBounds(element));
				}

				// Oval previews are converted to their bounding box so one size path serves both
				// shapes.
				if(resizeRect == null && resizeOval != null){
					resizeRect = toResizeRect(this.resizeOval);
				}
				w = resizeRect.getWidth();
				h = resizeRect.getHeight();

				// When the only selected item is a CanvasView, its left and top margins are taken
				// off the new size. The selection is read through AppContext rather than the
				// mode's own canvas.
				List selectedItems = AppContext.EDITING.getEditor().getCanvas().getSelectedItems();
				if (selectedItems.size() == 1 && selectedItems.get(0) instanceof CanvasView) {
					CanvasView imageItem = (CanvasView) selectedItems.get(0);
					double marginLeft = imageItem.getMarginLeft();
					double marginTop = imageItem.getMarginTop();
					w -= marginLeft;
					h -= marginTop;
				}

				Point2D2 np = computeNobPoint(oldPoint,
						elementWidth, elementHeight, w, h);

				// State invariants are at least as wide as "mm" in the default font and are
				// recentred on their old centre with the top unchanged. For example, a centre of
				// 100 and a width of 40 give x of 80.
				if (rectPres instanceof StateInvariantPresentation) {
					double textWidth = FontUtil.stringWidth(FontUtil.getDefaultFont(), "mm");
					double width = Math.max(resizeRect.getWidth(), textWidth);
					np = new Point2D2(rectPres.getCenterX() - (width / 2),
							rectPres.getLocation().y);
					w = width;
				} else if(rectPres instanceof CombinedFragmentPresentation
						|| rectPres instanceof ActivityParameterNodePresentation){
					np.x = resizeRect.getLeft();
					np.y = resizeRect.getTop();
				}
				// Compact style 1 objects, instance specifications and object nodes keep a height
				// derived from their label and body, whatever the preview shows.
				if (rectPres != null
						&& rectPres
								.getPresentationStyle() == 1) {
					if (rectPres instanceof ObjectPresentation) {
						ObjectPresentation objPres = (ObjectPresentation) rectPres;
						if(objPres.isCompact()){
							h = objPres.getLabelHeight();
						}
					} else if (rectPres instanceof InstanceSpecificationPresentation) {
						InstanceSpecificationPresentation instanceSpecificationnPres = (InstanceSpecificationPresentation) rectPres;
						if(instanceSpecificationnPres.isCompact()){
							h = instanceSpecificationnPres.getLabelHeight() + instanceSpecificationnPres.getBodyHeight();
						}

					} else if(rectPres instanceof ObjectNodePresentation) {
						ObjectNodePresentation pres = (ObjectNodePresentation) rectPres;
						if(pres.isCompact()){
							h = pres.getLabelHeight() + pres.getBodyHeight();
						}
					}
				}
				if(w <= 0 || h <= 0){
					this.resizeTarget = null;
					this.nobIndex = -1;
					e.consume();
					return;
				}
				// The command gets the covered lifelines, the element rather than rectPres so
				// mind-map shapes are handled too, the signed corner delta, the new size and the
				// new top-left.
				ResizeCommand cmnd = createResizeCommand();
				cmnd.setCoveredLifelines(fragmentContents);
				cmnd.setTarget(element);

				cmnd.setDelta(new Offset(createDelta(
						nobIndex, w,
						elementWidth, h, elementHeight)));

				cmnd.setSize(w, h);
				cmnd.setHandle(np);
				fireCommand(new CommandEvent(e.getSource(), e.getID(),
						"Resize", cmnd, e.getModifiers()));
			}
			// Reselects the resized presentation. For elements that are neither rectangle nor line
			// presentations the single slot stays null.
			Presentation[] selectItem = new Presentation[1];
			if (rectPres != null) {
				selectItem[0] = rectPres;
			} else if (linePres != null) {
				selectItem[0] = linePres;
			}
			moveElements(selectItem, e);
			resetInteraction(e);

		} finally {
			if (element != null) {
				HighlightUtil.clear(element);
			}
			if (highlightedSet != null) {
				for (DiagramElement each: highlightedSet) {
					HighlightUtil.clear(each);
				}
			}
		}
	}

	/**
	 * Factory hook so subclasses can supply their own ResizeCommand.
	 */
	protected ResizeCommand createResizeCommand() {
		return new ResizeCommand();
	}

	/**
	 * Copies the oval's bounding box into a rectangle.
	 */
	private Bounds2 toResizeRect(OvalShape ovalShape){
		return new Bounds2(ovalShape.getLeft(), ovalShape.getTop(), ovalShape.getWidth(), ovalShape.getHeight());
	}

	/**
	 * Returns the signed growth of the dragged corner, using new width w and height h against old
	 * width dw and height dh. Left nobs give old minus new on x, right nobs new minus old, and the
	 * same holds for top and bottom on y. For example, nob 0 going from 100 by 50 to 120 by 60
	 * gives (-20,-10). An index outside 0..3 gives (0,0).
	 */
	private Offset createDelta(final int nobIndex2, final double w,
			final double dw, final double h, final double dh) {
		double x = 0;
		double y = 0;
		switch (nobIndex2) {
			case NOB_0:
				x = dw - w;
				y = dh - h;
				break;
			case NOB_1:
				x = dw - w;
				y = h - dh;
				break;
			case NOB_2:
				x = w - dw;
				y = h - dh;
				break;
			case NOB_3:
				x = w - dw;
				y = dh - h;
				break;
		}
		return new Offset(x, y);
	}
	/**
	 * For a combined fragment, only the first content whose model element is an
	 * InteractionFragment is checked, and it is assumed to be a LabelPresentation. With no such
	 * content, or for an interaction use, the answer is true.
	 */
	private boolean overlapsFragment(final RectPresentation rectPresentation) {
		if(rectPresentation instanceof CombinedFragmentPresentation){
			CombinedFragmentPresentation cfPres = (CombinedFragmentPresentation) rectPresentation;
			for(int i = 0; i < fragmentContents.size(); i++){
				Presentation element = (Presentation) fragmentContents.get(i);
				if(element.getModelElement() instanceof InteractionFragment){
					return isOutsideOperands(cfPres, (LabelPresentation)element);
				}
			}
		}
		return true;
	}
	/**
	 * Walks operand bands from offset i to offset i+1 for i from 0 through the operand count. An
	 * offset of 0 stands for the preview top or bottom, and bands are shifted by the distance
	 * between the fragment's and the preview's top. For example, a fragment y of 100, a preview
	 * top of 90 and getOperandY(1) of 50 end the first band at world y 150. A label from 120 with
	 * height 40 ends at 160, so the method returns false.
	 */
	private boolean isOutsideOperands(
			final CombinedFragmentPresentation cfPres,
			final LabelPresentation lp) {
		int index = cfPres.getOperands().size();
		Point2D2 cfPoint = cfPres.getLocation();
		// false if the label starts inside an operand and ends below it
		for(int i = 0; i <= index; i++){
			double prevY = cfPres.getOperandY(i);
			double nextY = cfPres.getOperandY(i + 1);
			double lowerLimitY = 0;
			double upperLimitY = 0;
			if(nextY == 0){
				lowerLimitY = resizeRect.getHeight();
			}else{
				lowerLimitY = cfPoint.y - resizeRect.getTop() + nextY;
			}
			if(prevY == 0){
				upperLimitY = 0;
			}else{
				upperLimitY = cfPoint.y - resizeRect.getTop() + prevY;
			}
			if(lp.getLocation().y > resizeRect.getTop() + upperLimitY
					&& lp.getLocation().y < resizeRect.getTop() + lowerLimitY){
				if(lp.getLocation().y + lp.getHeight() > resizeRect.getTop() + lowerLimitY){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Clears the overlay and refreshes selection, handles and focus, then drops all per-resize
	 * state and releases the snap guide. The minimums become 0 here and are set again by the next
	 * press. The shift flag is cleared even if the key is still held.
	 */
	private void resetInteraction(MouseEvent e) {

		canvas.clear();
		overlay.clearItems();

		DiagramElementView dev = editor.getFocusedView();
		canvas.refreshSelection();

		canvas.refreshHandles();

		canvas.repaint();
		if (dev != null) {
			canvas.requestFocus();
			canvas.refreshSelection();
		}

		resizeTarget = null;
		nobIndex = -1;

		minWidth = 0;
		minHeight = 0;
		if(resizeRect != null){
			resizeRect = null;
		}
		if(lineShape != null){
			lineShape = null;
		}
		resizeOval = null;
		lifelineLine = null;
		if(lifelineBoxes != null){
			lifelineBoxes.clear();
		}
		fragmentContents.clear();
		e.consume();

		shiftPressed = false;

		snapGuide.release();
	}

	/**
	 * Ignored until a press has chosen a target. Some elements filter the drag before the preview
	 * is rebuilt.
	 */
	public void mouseDragged(MouseEvent e) {

		if (isIgnore()) return;

		if (resizeTarget == null) {
			return;
		}

		DiagramElement element = DiagramElements.elementOfItem(resizeTarget);

		if (editor.getDiagram() instanceof UMLSequenceDiagram) {
			// While a combined fragment grows, lifelines under the preview are boxed and the
			// enclosed presentations collected. Each drag event appends the boxed lifelines again.
			if (element instanceof CombinedFragmentPresentation) {
				CombinedFragmentPresentation combinedFragmentPresentation = (CombinedFragmentPresentation)element;
				updateLifelineSelection(e);
				collectFragmentContents(combinedFragmentPresentation);
				fragmentContents.addAll(collectSelectedLifelines(false));
			} else if (element instanceof InteractionUsePresentation) {
				updateLifelineSelection(e);
				// For an interaction use the list is rebuilt on every drag and holds lifeline
				// model elements, not presentations.
				fragmentContents = collectSelectedLifelines(true);
			} else if(element instanceof DurationConstraintPresentation) {
				return;
			}
		}
		if (editor.getDiagram() instanceof MMDiagram) {
			if (element instanceof MMBranchEdge) {
				return;
			} else if (element instanceof MMTopicShape){
				MMTopicShape topic = (MMTopicShape) element;
				if (topic.isRoot() || !topic.getParentTopic().isRoot()) {
					// only children of the root topic are restricted
				} else {
					// a topic may not be dragged across the root's center
					double x = viewport.toWorldCoordX(e.getX());
					double threshold = topic.getParentTopic().getCenterX();
					if (topic.getOrientation().equals(MMOrientationKind.RIGHT)) {
						// For example, with the root centred at x 300, a right-oriented child
						// ignores drag events whose pointer lies at x 280.
						if (x < threshold) {
							return;
						}
					} else if (topic.getOrientation().equals(MMOrientationKind.LEFT)) {
						if (x > threshold) {
							return;
						}
					}
				}
			}
		}
		// dragging is set only after the filters, so shift presses redraw the preview only once a
		// drag event has passed them.
		dragging = true;
		dragScreenPoint.x = e.getX();
		dragScreenPoint.y = e.getY();
		// The preview must be rebuilt before the guides, because pendingResizeRect reads the new
		// preview. updateDragDirection runs last and records this event's position.
		updateDragResize();
		snapGuide.clearGuides();
		snapGuide.showGuides(pendingResizeRect(element));
		updateDragDirection(e);
		repaintCanvas();
		e.consume();
	}

	/**
	 * Lists the boxed lifelines, as presentations or as their model elements for interaction uses.
	 * The order follows the HashMap keys.
	 */
	private List collectSelectedLifelines(boolean isInteractionUse){

		List contents = new ArrayList();
		if(lifelineBoxes != null){
			Iterator itr = lifelineBoxes.keySet().iterator();
			while(itr.hasNext()){
				LifelinePresentation currentLifeline = (LifelinePresentation) itr.next();
				if(isInteractionUse){
					contents.add(currentLifeline.getModelElement());
				}else{
					contents.add(currentLifeline);
				}
			}
		}
		return contents;
	}

	/**
	 * Keeps fragmentContents in step with the preview: presentations fully enclosed are added
	 * once, others are removed. Elements sitting in an operand that lies outside the fragment, and
	 * the fragment itself, are skipped. Without a preview nothing changes.
	 */
	private void collectFragmentContents(
			final CombinedFragmentPresentation combinedFragmentPresentation) {
		if (this.resizeRect == null) {
			return;
		}
		for (Presentation element : Iterables.filter(
				editor.getDiagram().getOwnedElements(),
				Presentation.class)) {
			if (isMessageInFragment(element.getModelElement(), (CombinedFragment)combinedFragmentPresentation.getModelElement())) {
				continue;
			}
			if (combinedFragmentPresentation == element) {
				continue;
			}
			if (isInsideFragmentBounds(combinedFragmentPresentation, element)) {
				if (!fragmentContents.contains(element)) {
					fragmentContents.add(element);
				}
			} else {
				fragmentContents.remove(element);
			}
		}
	}

	/**
	 * Messages are judged by their send event, or else their receive event, when that is a
	 * MessageOccurrenceSpecification. Fragments are judged by their enclosing operand through
	 * isOperandOutside. Any other element gives false.
	 */
	private boolean isMessageInFragment(final EObject element,
			final CombinedFragment combinedFragment) {
		if (element instanceof Message) {
			Message message = (Message) element;
			if (message.getSendEvent() instanceof MessageOccurrenceSpecification) {
				return isMessageInFragment(message.getSendEvent(), combinedFragment);
			} else if (message.getReceiveEvent() instanceof MessageOccurrenceSpecification) {
				return isMessageInFragment(message.getReceiveEvent(), combinedFragment);
			}
		} else if (element instanceof InteractionFragment) {
			InteractionOperand enclosingOperand = ((InteractionFragment) element).getEnclosingOperand();
			return isOperandOutside(enclosingOperand, combinedFragment);
		}
		return false;
	}

	// true if the operand belongs neither to the fragment nor encloses it
	private boolean isOperandOutside(final InteractionOperand enclosingOperand,
			final CombinedFragment combinedFragment) {
		// A null enclosing operand gives false.
		return enclosingOperand != null
				&& enclosingOperand.getOwner() != combinedFragment
				&& enclosingOperand != combinedFragment.getEnclosingOperand();
	}

	private boolean isInsideFragmentBounds(
			final CombinedFragmentPresentation cfPres, final Presentation element) {
		// Bounds tests include the preview edges.
		double w = resizeRect.getWidth();
		double h = resizeRect.getHeight();
		if (element instanceof SequenceMessagePresentation) {
			SequenceMessagePresentation messagePres = (SequenceMessagePresentation) element;
			Point2D2[] points = messagePres.getEndPoints();
			// A message counts as inside when its first end point lies in the preview and its
			// second end point's x lies within the preview width. The second point's y is not
			// tested.
			if ((points[0].getX() >= resizeRect.getLeft() && points[0].getX() <= resizeRect.getLeft() + w) &&
					(points[0].getY() >= resizeRect.getTop() && points[0].getY() <= resizeRect.getTop() + h)) {
				if (points[1].getX() >= resizeRect.getLeft() && points[1].getX() <= resizeRect.getLeft() + w) {
					return true;
				}
			}
		} else if (element instanceof LabelPresentation
				&& element.getModelElement() instanceof InteractionFragment) {
			LabelPresentation fragmentLabel = (LabelPresentation) element;
			// State invariants are never collected, even when enclosed.
			if(element instanceof StateInvariantPresentation){
				return false;
			}
			double startX = fragmentLabel.getLocation().x;
			double startY = fragmentLabel.getLocation().y;
			double endX = startX + fragmentLabel.getWidth();
			double endY = startY + fragmentLabel.getHeight();

			Point2D2 start = new Point2D2(startX, startY);
			Point2D2 end = new Point2D2(endX, endY);
			// A fragment label counts only when both its top-left and bottom-right corners lie
			// inside the preview.
			if ((start.x >= resizeRect.getLeft() && start.x <= resizeRect.getLeft() + w) &&
					(start.y >= resizeRect.getTop() && start.y <= resizeRect.getTop() + h)) {

				if ((end.x >= resizeRect.getLeft() && end.x <= resizeRect.getLeft() + w) &&
						(end.y >= resizeRect.getTop() && end.y <= resizeRect.getTop() + h)) {

					return true;
				}
			}
		}
		return false;
	}

	private void updateLifelineSelection(MouseEvent e){
		// While a modifier key is down the boxed lifelines stay as they are.
		if(MouseButtonUtil.isModifierDown(e)) return;
		if(resizeRect == null) return;
		Iterator itr = editor.getDiagram().getOwnedElements().iterator();
		while(itr.hasNext()){
			Object next = itr.next();
			if(next instanceof LifelinePresentation){
				LifelinePresentation lifelineRect = (LifelinePresentation) next;
				// A lifeline is boxed when its centre x lies within the preview's width and its
				// span, from its top to the end of its stem, overlaps the preview vertically. For
				// example, centre 150 in a preview from 100 to 200 wide, with head at 50 and stem
				// ending at 400, is boxed by a preview from y 300 to 350.
				if((resizeRect.getLeft() <= lifelineRect.getCenterX()
					&& (resizeRect.getLeft() + resizeRect.getWidth()) >= lifelineRect.getCenterX())
					&& (lifelineRect.getLocation().y <= resizeRect.getTop() + resizeRect.getHeight()
					&& (lifelineRect.getLifelineStartY() + lifelineRect.getLifelineLength()) >= resizeRect.getTop())) {
					addLifelineBox(lifelineRect);
				}else{
					removeLifelineBox(lifelineRect);
				}
			}
		}
	}
	/**
	 * Adds a highlight box only once per lifeline. The box copies the lifeline's bounds at the
	 * time it is added.
	 */
	private void addLifelineBox(final RectPresentation currentLifeline) {
		if (this.lifelineBoxes.containsKey(currentLifeline)) {
			return;
		}
		Point2D2 startPoint = currentLifeline.getLocation();
		double currentWidth = currentLifeline.getWidth();
		double currentHeight = currentLifeline.getHeight();

		Bounds2 lifelineBox = new Bounds2(startPoint.x, startPoint.y,
				currentWidth, currentHeight);

		this.lifelineBoxes.put(currentLifeline, lifelineBox);

		lifelineBox.setLineStyle((byte) 0xb);
		lifelineBox.setFillStyle((byte) 0);
		lifelineBox.addKind(2);

		this.overlay.addItem(lifelineBox);
		canvas.invalidateItems();
		canvas.repaintItems();
	}

	/**
	 * Removes the lifeline's box from the map and the overlay. Lifelines without a box are
	 * ignored.
	 */
	private void removeLifelineBox(final RectPresentation lifelineRect) {
		if(lifelineBoxes == null || !lifelineBoxes.containsKey(lifelineRect))
			return;
		Bounds2 lifelineBox = (Bounds2) lifelineBoxes.remove(lifelineRect);
		this.overlay.removeItem(lifelineBox);
		canvas.invalidateItems();
		canvas.repaintItems();
	}

	/**
	 * Starts with all four directions allowed. A direction is turned off when the pointer lies
	 * outside the preview on that side, by rules for some element kinds, and finally on the side
	 * opposite the pointer's movement since the last event, before selectAt receives the flags.
	 */
	protected void updateDragDirection(MouseEvent e) {
		boolean left = true;
		boolean right = true;
		boolean up = true;
		boolean down = true;

		DiagramElement element = DiagramElements.elementOfItem(resizeTarget);

		DiagramModelObject model = null;
		if (element instanceof JomtPresentation) {
			model = (DiagramModelObject) resizeTarget.getModel();
		}

		double pointX = viewport.toWorldCoordX(e.getX());
		double pointY = viewport.toWorldCoordY(e.getY());

		// Message ends move only vertically. The limits come from the preview recomputed at the
		// end's top-left.
		if (element instanceof SequenceMessageEndPresentation) {
			SequenceMessageEndPresentation endPresentation = (SequenceMessageEndPresentation) element;
			Point2D2 oldPoint = endPresentation.getLocation();
			double w = resizeRect.getWidth();
			double h = resizeRect.getHeight();
			Point2D2 np = computeNobPoint(oldPoint, endPresentation.getWidth(), endPresentation.getHeight(), w, h);
			double WorldY = viewport.toWorldCoordY(e.getY());
			if (WorldY < np.getY()) {
				up = false;
			}
			if (WorldY > np.getY() + resizeRect.getHeight()) {
				down = false;
			}
			left = false;
			right = false;
		} else if (model != null && model.getPartName() != null && model.getPartName().equals("lifeline")) {
			LifelinePresentation lifelinePres = (LifelinePresentation) element;
			Point2D2 startPoint = lifelinePres.getLocation();
			double dy = viewport.toWorldCoordY(e.getY());
			double distance = dy - startPoint.getY();
			if (distance < this.minHeight) {
				distance = this.minHeight;
				up = false;
			}
			right = false;
			left = false;
		} else if(element instanceof LifelinePresentation){
			up = false;
			down = false;
			if(pointX < resizeRect.getLeft()){
				left = false;
			}
			if(pointX > resizeRect.getLeft() + resizeRect.getWidth()){
				right = false;
			}
		} else if (element instanceof CommunicationMessagePresentation) {
			left = false;
			right = false;
			up = false;
			down = false;
		} else if (resizeRect != null) {

			double minX = resizeRect.getLeft();
			double minY = resizeRect.getTop();
			double maxX = resizeRect.getLeft() + resizeRect.getWidth();
			double maxY = resizeRect.getTop() + resizeRect.getHeight();
			if(pointX < minX){
				left = false;
			}else if(pointX > maxX){
				right = false;
			}
			if(pointY > maxY){
				down = false;
			}else if(pointY < minY){
				up = false;
			}

		}

		// Equal coordinates count as moving left or up, so right or down is turned off.
		if(e.getX() > lastMousePoint.x){
			left = false;
		}else{
			right = false;
		}
		if(e.getY() > lastMousePoint.y){
			up = false;
		}else{
			down = false;
		}
		selectAt(e, left, right, up, down);
		lastMousePoint.x = e.getX();
		lastMousePoint.y = e.getY();
	}

	/**
	 * Draws the stem from its start down to the pointer, but never shorter than minHeight. For
	 * example, a start at 100 with minHeight 40 and a pointer at 120 ends the line at 140. For any
	 * other part both points stay at their default.
	 */
	private LineShape createLifelineLine(HandleItem decoratedItem, final double x,
			final double y) {
		DiagramModelObject model = (DiagramModelObject) resizeTarget
				.getModel();
		LifelinePresentation lifelinePres = (LifelinePresentation) model.getPresentation();
		Point2D2[] points = new Point2D2[] { new Point2D2(),
				new Point2D2() };
		if (model.getPartName().equals("lifeline")) {
			double h = lifelinePres.getLifelineStartY() + minHeight;
			h = Math.max(y, h);
			points[0] = lifelinePres.getLifelineStart();
			points[1].setLocation(lifelinePres.getLifelineX(), h);
		}
		LineShape line = new LineShape(points);
		line.setLineStyle((byte) 3);
		return line;
	}

	/**
	 * The anchor is the opposite nob, (nobIndex + 2) % 4, so dragging nob 0 keeps nob 2 fixed. The
	 * rectForNob helpers clamp the size while keeping that anchor in place.
	 */
	private Bounds2 createResizeRect(final HandleItem decoratedItem,
			final int nobIndex, final double currentX,
			final double currentY) {
		Area r = null;
		Point2D2 currentPoint = decoratedItem.getNobPoints()[(nobIndex + 2) % 4];
		switch (nobIndex) {
			case 0:
				r = rectForNob0(currentPoint, currentX, currentY);
				break;
			case 1:
				r = rectForNob1(currentPoint, currentX, currentY);
				break;
			case 2:
				r = rectForNob2(currentPoint, currentX, currentY);
				break;
			case 3:
				r = rectForNob3(currentPoint, currentX, currentY);
				break;
			default:
				ErrorUtil.unreachable();
				break;
		}
		Bounds2 b = new Bounds2(r);
		b.setLineStyle((byte) 3);
		b.setFillStyle((byte) 0);
		return b;
	}
	/**
	 * Dragged bottom-left corner with the top-right anchor: the top stays at the anchor, and width
	 * clamps move x so the right edge holds. For example, an anchor of (200,100) and a pointer of
	 * (150,130) with minHeight 40 give Area(150,100,50,40).
	 */
	private Area rectForNob1(final Point2D2 referencePoint,
			final double currentX, final double currentY) {
		double x = currentX;
		double y = currentY;
		double w = referencePoint.x - currentX;
		double h = referencePoint.y - currentY;
		double actualX = currentX;
		double actualY = referencePoint.y;
		double actualW = referencePoint.x - currentX;
		double actualH = currentY - referencePoint.y;
		if (actualW < this.minWidth) {
			actualW = this.minWidth;
			actualX = referencePoint.x - actualW;
		}
		if (actualW > this.maxWidth) {
			actualW = this.maxWidth;
			actualX = referencePoint.x - actualW;
		}
		if (actualH < this.minHeight) {
			actualH = this.minHeight;
		}
		if (actualH > this.maxHeight) {
			actualH = this.maxHeight;
		}
		return new Area(actualX, actualY, actualW, actualH);
	}

	/**
	 * The fixed end is nob (nobIndex + 3) % 2, the other end of the line, and the second point
	 * follows the drag.
	 */
	private LineShape createLineShape(HandleItem decoratedItem, final int nobIndex,
			Point2D2 dragPoint) {
		Point2D2 startPoint = decoratedItem.getNobPoints()[(nobIndex + 3) % 2];
		Point2D2[] points = new Point2D2[2];
		points[0] = startPoint;
		points[1] = dragPoint;
		LineShape line = new LineShape(points);
		line.setLineStyle((byte) 3);
		line.setFillStyle((byte) 0);
		return line;
	}

    /**
     * Dragged bottom-right corner with the top-left anchor: clamps change only the size. For
     * example, an anchor of (100,100) and a pointer of (95,300) with minWidth 10 and maxHeight 150
     * give Area(100,100,10,150).
     */
    private Area rectForNob2(final Point2D2 referencePoint,
    		final double currentX, final double currentY) {

        double x = currentX;
        double y = currentY;
        double w = referencePoint.x - currentX;
        double h = referencePoint.y - currentY;
        double actualX = referencePoint.x;
        double actualY = referencePoint.y;
        double actualW = currentX - referencePoint.x;
        double actualH = currentY - referencePoint.y;
        if (actualW < this.minWidth) {
            actualW = this.minWidth;
        }
        if (actualW > this.maxWidth) {
            actualW = this.maxWidth;
        }
        if (actualH < this.minHeight) {
            actualH = this.minHeight;
        }
        if (actualH > this.maxHeight) {
            actualH = this.maxHeight;
        }
        return new Area(actualX, actualY, actualW, actualH);

    }

	/**
	 * Dragged top-right corner with the bottom-left anchor: height clamps move the top so the
	 * bottom holds. For example, an anchor of (100,200) and a pointer of (160,195) with minHeight
	 * 10 give Area(100,190,60,10).
	 */
	private Area rectForNob3(final Point2D2 referencePoint,
			final double currentX, final double currentY) {
        double x = currentX;
        double y = currentY;
        double w = referencePoint.x - currentX;
        double h = referencePoint.y - currentY;
        double actualX = referencePoint.x;
        double actualY = currentY;
        double actualW = currentX - referencePoint.x;
        double actualH = referencePoint.y - currentY;
        if (actualW < this.minWidth) {
            actualW = this.minWidth;
        }
        if (actualW > this.maxWidth) {
            actualW = this.maxWidth;
        }
        if (actualH < this.minHeight) {
            actualH = this.minHeight;
            actualY = referencePoint.y - actualH;
        }
        if (actualH > this.maxHeight) {
            actualH = this.maxHeight;
            actualY = referencePoint.y - actualH;
        }
        return new Area(actualX, actualY, actualW, actualH);

	}

	/**
	 * Dragged top-left corner with the bottom-right anchor: both clamps move the position. For
	 * example, an anchor of (200,200) and a pointer of (195,100) with minWidth 10 give
	 * Area(190,100,10,100).
	 */
	private Area rectForNob0(final Point2D2 referencePoint,
			final double currentX, final double currentY){
        double x = currentX;
        double y = currentY;
        double w = referencePoint.x - currentX;
        double h = referencePoint.y - currentY;
        double actualX = currentX;
        double actualY = currentY;
        double actualW = referencePoint.x - currentX;
        double actualH = referencePoint.y - currentY;

        if (actualW < this.minWidth) {
            actualW = this.minWidth;
            actualX = referencePoint.x - actualW;
        }
        if (actualW > this.maxWidth) {
            actualW = this.maxWidth;
            actualX = referencePoint.x - actualW;
        }
        if (actualH < this.minHeight) {
            actualH = this.minHeight;
            actualY = referencePoint.y - actualH;
        }
        if (actualH > this.maxHeight) {
            actualH = this.maxHeight;
            actualY = referencePoint.y - actualH;
        }
        return new Area(actualX, actualY, actualW, actualH);
    }

	// resizes symmetrically around the center of the nobs
	private Bounds2 createCenteredResizeRect(HandleItem decoratedItem,
			final int nobIndex, final double currentX,
			final double currentY) {
		// The centre of the nobs' bounding box stays fixed, and the pointer sets half of the width
		// and height. An index outside 0..3 is logged and leaves r null.
		Area r = null;
		Point2D2 center = boundingCenter(decoratedItem.getNobPoints());
		switch (nobIndex) {
			case 0:
				r = centeredRectForNob0(center, currentX, currentY);
				break;
			case 1:
				r = centeredRectForNob1(center, currentX, currentY);
				break;
			case 2:
				r = centeredRectForNob2(center, currentX, currentY);
				break;
			case 3:
				r = centeredRectForNob3(center, currentX, currentY);
				break;
			default:
				logger.error("impossible action. maybe a bug.");
				break;
		}
		Bounds2 b = new Bounds2(r);
		b.setLineStyle((byte) 3);
		b.setFillStyle((byte) 0);
		return b;
	}

	/**
	 * NEGATIVE_INFINITY marks "not yet set". An empty array gives NaN, since infinity minus
	 * infinity is NaN. For example, nobs at (0,0), (0,40), (60,40) and (60,0) give (30,20).
	 */
	private Point2D2 boundingCenter(final Point2D2[] bounds) {
		double minX = Double.NEGATIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (Point2D2 point : bounds) {
			if (minX == Double.NEGATIVE_INFINITY || point.x < minX) {
				minX = point.x;
			}
			if (maxX == Double.NEGATIVE_INFINITY || point.x > maxX) {
				maxX = point.x;
			}
			if (minY == Double.NEGATIVE_INFINITY || point.y < minY) {
				minY = point.y;
			}
			if (maxY == Double.NEGATIVE_INFINITY || point.y > maxY) {
				maxY = point.y;
			}
		}
		double x = minX + (maxX - minX)/2.0;
		double y = minY + (maxY - minY)/2.0;
		return new Point2D2(x, y);
	}

	/**
	 * For example, a centre of (100,100) and a pointer of (70,80) give Area(70,80,60,40). Clamped
	 * sizes are recentred on the centre.
	 */
	private Area centeredRectForNob0(final Point2D2 center,
			final double currentX, final double currentY) {
		double x = currentX;
		double y = currentY;
		double w = (center.x - currentX) * 2.0;
		double h = (center.y - currentY) * 2.0;
		if (w < this.minWidth) {
			w = this.minWidth;
			x = center.x - w /2.0;
		}
		if (w > this.maxWidth) {
			w = this.maxWidth;
			x = center.x - w /2.0;
		}
		if (h < this.minHeight) {
			h = this.minHeight;
			y = center.y - h /2.0;
		}
		if (h > this.maxHeight) {
			h = this.maxHeight;
			y = center.y - h /2.0;
		}
		return new Area(x, y, w, h);
	}

	/**
	 * Width comes from the pointer left of the centre and height from the pointer below it. The
	 * top is always recomputed from the centre.
	 */
	private Area centeredRectForNob1(final Point2D2 center,
			final double currentX, final double currentY) {
		double x = currentX;
		double y = currentY;
		double w = (center.x - currentX) * 2.0;
		double h = (center.y - currentY) * 2.0;
		double actualX = currentX;
		double actualY = currentY;
		double actualW = (center.x - currentX) * 2.0;
		double actualH = (currentY - center.y) * 2.0;
		if (actualW < this.minWidth) {
			actualW = this.minWidth;
			actualX = center.x - actualW /2.0;
		}
		if (actualW > this.maxWidth) {
			actualW = this.maxWidth;
			actualX = center.x - actualW /2.0;
		}
		if (actualH < this.minHeight) {
			actualH = this.minHeight;
		}
		if (actualH > this.maxHeight) {
			actualH = this.maxHeight;
		}
		actualY = center.y - actualH /2.0;
		return new Area(actualX, actualY, actualW, actualH);
	}

	/**
	 * After clamping, position is always recomputed from the centre, so the pointer affects only
	 * the size.
	 */
	private Area centeredRectForNob2(final Point2D2 center,
			final double currentX, final double currentY) {
        double x = currentX;
        double y = currentY;
        double w = (center.x - currentX) * 2;
        double h = (center.y - currentY) * 2;
        double actualX = center.x - currentX + center.x;
        double actualY = center.y - currentY + center.y;
        double actualW = (currentX - center.x) * 2;
        double actualH = (currentY - center.y) * 2;
        if (actualW < this.minWidth) {
            actualW = this.minWidth;
        }
        if (actualW > this.maxWidth) {
            actualW = this.maxWidth;
        }
        if (actualH < this.minHeight) {
            actualH = this.minHeight;
        }
        if (actualH > this.maxHeight) {
            actualH = this.maxHeight;
        }
		actualX = center.x - actualW /2.0;
		actualY = center.y - actualH /2.0;
        return new Area(actualX, actualY, actualW, actualH);
	}

	/**
	 * Width comes from the pointer right of the centre and height from the pointer above it. x is
	 * always recentred.
	 */
	private Area centeredRectForNob3(final Point2D2 center,
			final double currentX, final double currentY) {
        double x = currentX;
        double y = currentY;
        double w = (center.x - currentX) * 2;
        double h = (center.y - currentY) * 2;
        double actualX = currentX;
        double actualY = currentY;
        double actualW = (currentX - center.x) * 2;
        double actualH = (center.y - currentY) * 2;
        if (actualW < this.minWidth) {
            actualW = this.minWidth;
        }
        if (actualW > this.maxWidth) {
            actualW = this.maxWidth;
        }
        if (actualH < this.minHeight) {
            actualH = this.minHeight;
            actualY = center.y - actualH /2.0;
        }
        if (actualH > this.maxHeight) {
            actualH = this.maxHeight;
            actualY = center.y - actualH /2.0;
        }
        actualX = center.x - actualW /2.0;
        return new Area(actualX, actualY, actualW, actualH);

	}

	/**
	 * Returns the new top-left that keeps the corner opposite the dragged nob fixed. For example,
	 * nob 0 at old (50,50), going from 100 by 40 to 120 by 60, gives (30,30). Nob 2 keeps the old
	 * point. Any other index gives null.
	 */
	private Point2D2 computeNobPoint(final Point2D2 oldPoint, final double oldWidth,
			final double oldHeight, final double newWidth,
			final double scaledNewHeight) {
		Point2D2 np = null;
		switch (nobIndex) {
			case 0: {
				double x = oldPoint.x - (newWidth - oldWidth);
				double y = oldPoint.y - (scaledNewHeight - oldHeight);
				np = new Point2D2(x, y);
				break;
			}
			case 1: {
				double x = oldPoint.x - (newWidth - oldWidth);
				double y = oldPoint.y;
				np = new Point2D2(x, y);
				break;
			}
			case 2: {
				double x = oldPoint.x;
				double y = oldPoint.y;
				np = new Point2D2(x, y);
				break;
			}
			case 3: {
				double x = oldPoint.x;
				double y = oldPoint.y
						- (scaledNewHeight - oldHeight);
				np = new Point2D2(x, y);
				break;
			}
		}
		return np;
	}

	/**
	 * Shift toggles aspect locking and axis snapping. During a drag the preview is rebuilt at once
	 * from the last drag position.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftPressed = true;
			if (dragging) {
				updateDragResize();
				repaintCanvas();
			}
			e.consume();
		}
    }

	/**
	 * Closes the painting that updateDragResize opened with DragHelper.beginPaint.
	 */
	private void repaintCanvas() {
		DragHelper.endPaint(canvas);
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftPressed = false;
			if (dragging) {
				updateDragResize();
				repaintCanvas();
			}
			e.consume();
		}
	}

	/**
	 * Removes every preview shape, converts the last drag position to world coordinates, snaps it
	 * to guides, then builds one new preview according to the element kind.
	 */
	private void updateDragResize() {
		if (this.resizeTarget == null) {
			return;
		}
		DragHelper.beginPaint(canvas);

		if (resizeRect != null) {
			overlay.removeItem(resizeRect);
		}
		if(resizeOval != null){
			overlay.removeItem(resizeOval);
		}
		if (auxRect != null) {
			overlay.removeItem(auxRect);
		}
		if(lifelineLine != null ){
			overlay.removeItem(lifelineLine);
		}
		if(lineShape != null){
			overlay.removeItem(lineShape);
		}

		double currentX = viewport.toWorldCoordX(dragScreenPoint.x);
		double currentY = viewport.toWorldCoordY(dragScreenPoint.y);

		HandleItem decoratedItem = (HandleItem) resizeTarget;

		// Guide snapping is decided on the unsnapped preview, and adjustX or adjustY then moves
		// the coordinate of the dragged corner.
		if (decoratedItem.getNobPoints().length >= 4) {
			// snap the dragged corner to alignment guides
			Bounds2 guideRect = createResizeRect(decoratedItem, nobIndex, currentX, currentY);
			if (snapGuide.snapsWidth(guideRect)) {
				currentX = snapGuide.adjustX(nobIndex, currentX);
			}
			if(snapGuide.snapsHeight(guideRect)) {
				currentY = snapGuide.adjustY(nobIndex, currentY);
			}
		}

		dragPoint.x = currentX;
		dragPoint.y = currentY;

		DiagramElement element = DiagramElements.elementOfItem(resizeTarget);

		if (element instanceof ActivityPartitionPresentation) {
		} else if (element instanceof LifelinePresentation) {
			DiagramModelObject model = (DiagramModelObject) resizeTarget.getModel();
			if ("lifeline".equals(model.getPartName())) {
				lifelineLine = createLifelineLine((HandleItem) resizeTarget,
						currentX,
						currentY);
				overlay.addItem(lifelineLine);

			} else {
				resizeRect = createResizeRect((HandleItem) resizeTarget, nobIndex,
						currentX, currentY);
				overlay.addItem(resizeRect);
			}
		} else if (element instanceof SequenceMessageEndPresentation) {
			SequenceMessageEndPresentation endPresentation = (SequenceMessageEndPresentation) element;
			double dragY = 0d;
			// Message ends stay on their anchor x. Top nobs clamp y between getTopMinY and
			// getTopMaxY, with the latter winning if they conflict. Bottom nobs clamp between
			// getBottomMinY and getBottomMaxY, with the minimum winning.
			if(nobIndex == 0 || nobIndex == 3){
				double max = endPresentation.getTopMinY();
				double min = endPresentation.getTopMaxY();
				dragY = Math.max(currentY, max);
				dragY = Math.min(dragY,min);
			}else{
				dragY = Math.min(currentY, endPresentation.getBottomMaxY());
				dragY = Math.max(dragY, endPresentation.getBottomMinY());
			}
			double x = endPresentation.getAnchorX();
			resizeRect = createResizeRect((HandleItem) resizeTarget, nobIndex, x, dragY);
			overlay.addItem(resizeRect);
		} else if(element instanceof SequenceDestructionPresentation) {
			double destroyWidth = ((SequenceDestructionPresentation) element).getWidth();
			resizeRect = createResizeRect((HandleItem) resizeTarget,
					nobIndex, currentX, currentY);
			double x = resizeRect.getLeft();
			double w = resizeRect.getWidth();
			double lf_minY = ((SequenceDestructionPresentation)element).getLifelinePresentation().getLifelineTopY();
		    // The top may not rise above the lifeline top, and the height shrinks by the same
		    // amount so the bottom stays. For example, a top of 80 with the lifeline top at 100
		    // and height 50 gives y 100 and height 30.
		    double y = Math.max(lf_minY, resizeRect.getTop());
			double h = resizeRect.getHeight();
			double diff = h - (lf_minY - resizeRect.getTop());
			if(h > diff){
				h = diff;
			}
			// Left nobs stop 5 to the left of the lifeline, with width 10, once the preview's left
			// passes that point; otherwise the width becomes twice the preview width minus the
			// mark width. Right nobs recentre: a left of 100, mark width 20 and width 30 give x
			// 95.
			if(nobIndex == 0 || nobIndex == 1){
				if(x > ((SequenceDestructionPresentation)element).getLifelinePresentation().getLifelineX() - 5){
					x = ((SequenceDestructionPresentation)element).getLifelinePresentation().getLifelineX() - 5;
					w = 10;
				}else{
					x = x;
					w = (2* w) - destroyWidth;
				}
			}else{
				x = x + (destroyWidth /2) - (w /2);
			}
			resizeRect.setBounds(x, y, w, h);
			overlay.addItem(resizeRect);
		} else if(element instanceof CommunicationMessagePresentation){
			// Communication messages get a zero-size placeholder preview.
			resizeRect = new Bounds2(0d, 0d, 0d, 0d);
			overlay.addItem(resizeRect);
		} else if (element instanceof LinePresentation && !(element instanceof PolyLinePresentation)) {
			// With shift held, the line snaps to whichever axis it is closer to.
			lineShape = createLineShape((HandleItem) resizeTarget, nobIndex, dragPoint);
			if(shiftPressed){
				snapLineToAxis();
			}
			overlay.addItem(lineShape);
		} else if(isEmptyBoundsElement(element)){
			resizeRect = new Bounds2();
			overlay.addItem(resizeRect);
		} else if(element instanceof CombinedFragmentPresentation){
			// keep a minimum height for the first and last operand
			double minContOpHeight = 10d;
			if(((CombinedFragmentPresentation)element).getOperands().size() > 0){
				// For example, with the fragment top at 100 and getOperandY(1) of 60, a top nob
				// cannot go below y 150. With the last operand offset at 120, a bottom nob cannot
				// go above y 230.
				if(nobIndex == 0 || nobIndex == 3){
					double y = ((CombinedFragmentPresentation)element).getOperandY(1);
					if(!(((CombinedFragmentPresentation) element).getTopY() + y
							> currentY + minContOpHeight)){
						currentY = ((CombinedFragmentPresentation) element).getTopY() + y - minContOpHeight;
					}
				}else{
					double y = ((CombinedFragmentPresentation)element).getOperandY(
							((CombinedFragmentPresentation)element).getOperands().size());
					if (!(((CombinedFragmentPresentation) element).getTopY() + y + minContOpHeight < currentY)) {
						currentY = ((CombinedFragmentPresentation) element).getTopY() + y + minContOpHeight;
					}
				}
			}
			resizeRect = createResizeRect((HandleItem) resizeTarget, nobIndex,
					currentX, currentY);
			overlay.addItem(resizeRect);
		} else if(element instanceof InteractionUsePresentation) {
			InteractionUsePresentation iu = (InteractionUsePresentation) element;
			// The top edge may not pass below the first inner element, and the bottom edge may not
			// pass above the last one.
			if(nobIndex == 0 || nobIndex == 3){
				if(iu.getFirstInner() != null
						&& currentY > iu.getFirstInner().getLocation().y){
					currentY = iu.getFirstInner().getLocation().y;
				}
			}else{
				if(iu.getLastInner() != null
						&& currentY < iu.getLastInner().getLocation().y){
					currentY = iu.getLastInner().getLocation().y;
				}
			}
			resizeRect = createResizeRect((HandleItem) resizeTarget, nobIndex, currentX, currentY);
			overlay.addItem(resizeRect);
		} else if (element instanceof net.dalvavo.notation.Shape) {
			// Notation shapes delegate the preview to their ItemProvider, using the nob nearest
			// the press. The returned item's type decides which preview field holds it, and
			// without a provider no preview is drawn.
			ItemProvider provider = Adapters2.getAdapter(resizeTarget,
					ItemProvider.class);
			if (provider != null) {
				Point2D2[] nobs = ((HandleItem)resizeTarget).getNobPoints();
				int nearestIndex = nearestNobIndex(nobs);
				boolean lockAspect = isAspectLocked(element);
				DiagramItem shape = provider.createResizeItem(nearestIndex, pressPoint, dragPoint, lockAspect);
				if (shape instanceof Bounds2) {
					resizeRect = (Bounds2)shape;
					overlay.addItem(resizeRect);
				}
				if(shape instanceof OvalShape){
					resizeOval = (OvalShape)shape;
					overlay.addItem(resizeOval);
				}
				if(shape instanceof LineShape){
					lineShape = (LineShape)shape;
					overlay.addItem(lineShape);
				}
			}
		}else {
			Point2D2[] nobs = ((HandleItem) resizeTarget).getNobPoints();
			// Rectangle presentations get the dragged corner from reference snapping; other
			// elements only from the aspect-ratio constraint.
			if (element instanceof RectPresentation) {
				int idx = nearestNobIndex(nobs);
				dragPoint = draggedNobPoint((RectPresentation)element, idx);
			} else {
				dragPoint = constrainDragPoint(element, currentX, currentY);
			}

			// Parameter nodes resize symmetrically around their centre.
			if(element instanceof ActivityParameterNodePresentation){
				resizeRect = createCenteredResizeRect((HandleItem) resizeTarget, nobIndex,
						dragPoint.getX(), dragPoint.getY());
			} else {
				resizeRect = createResizeRect((HandleItem) resizeTarget, nobIndex,
						dragPoint.getX(), dragPoint.getY());
			}
			if(isOvalElement(element)){
				// oval elements show an oval outline instead of a rectangle
				resizeOval = new OvalShape(
						resizeRect.getLeft(),
						resizeRect.getTop(),
						resizeRect.getWidth(),
						resizeRect.getHeight());
				resizeOval.setLineStyle((byte) 3);
				resizeOval.setFillStyle((byte) 0);
				overlay.addItem(resizeOval);
				resizeRect = null;
			}else{
				overlay.addItem(resizeRect);
			}
		}
	}

	private Point2D2 constrainDragPoint(DiagramElement element, double currentX, double currentY) {
		if (isAspectLocked(element)) {
			// keep the aspect ratio relative to the opposite nob
			Point2D2[] nobs = ((HandleItem)resizeTarget).getNobPoints();
			int nearestIndex = nearestNobIndex(nobs);

			// (4 + index - 2) % 4 is the opposite nob, which stays fixed.
			double x1 = nobs[(4 + nearestIndex - 2) % 4].getX();
			double y1 = nobs[(4 + nearestIndex - 2) % 4].getY();
			double w1 = nobs[nearestIndex].getX() - x1;
			double h1 = nobs[nearestIndex].getY() - y1;
			double w2 = currentX - x1;
			double h2 = currentY - y1;

			// The larger of the width and height factors wins, and the other axis is stretched to
			// match. For example, with the opposite nob at (0,0), the nearest at (100,50) and the
			// pointer at (150,60), factors 1.5 and 1.2 give (150,75).
			double wf = w2 / w1;
			double hf = h2 / h1;

			if (wf < hf && hf > 0) {
				currentX = x1 + w1 * hf;
			} else if (wf > hf && wf > 0) {
				currentY = y1 + h1 * wf;
			}
		}
		return new Point2D2(currentX, currentY);
	}

	/**
	 * Returns the dragged nob position after snapping.
	 * @param recPre the presentation being resized
	 * @param draggedNobIndex index of the dragged nob
	 */
	Point2D2 draggedNobPoint(final RectPresentation recPre, final int draggedNobIndex) {
		// Turns dragPoint into the proposed size measured from the opposite corner, lets snapping
		// adjust that size, then converts it back to the corner position. For example, nob 0 on
		// bounds (100,100,50,40) dragged to (90,95) gives offset (60,45) and, if unchanged, the
		// corner (90,95) again.
		Area elementBounds = recPre.getBoundsRect();
		Point2D2 nobOffsetPoint = nobOffsetFromRect(elementBounds, draggedNobIndex);

		Point2D2 snappedPoint = snapDraggedPoint(recPre, nobOffsetPoint);

		double newX = snappedPoint.getX();
		double newY = snappedPoint.getY();
		switch (draggedNobIndex) {
			case 0:
				newX = recPre.getWidth() - snappedPoint.getX();
				newY = recPre.getHeight() - snappedPoint.getY();
				break;
			case 1:
				newX = recPre.getWidth() - snappedPoint.getX();
				break;
			case 2:
				break;
			case 3:
				newY = recPre.getHeight() - snappedPoint.getY();
				break;
			default:
				throw new IllegalArgumentException("draggedNobIndex is illegal value.");
		}
		newX += elementBounds.getMinX();
		newY += elementBounds.getMinY();
		snappedPoint.setLocation(newX, newY);
		return snappedPoint;
	}

	Point2D2 snapDraggedPoint(final RectPresentation recPre, final Point2D2 nobOffsetPoint) {

		// Runs a ReferenceCommandFactory for this presentation in its editing domain and takes the
		// result as the snapped offset, with the current aspect lock.
		Point2D2 snappedPoint = (Point2D2) CommandFactory2.execute(TransactionUtil.getEditingDomain(recPre),
				new ReferenceCommandFactory(getDiagram(),
						Arrays.asList(new RectPresentation[]{ recPre }),
						nobOffsetPoint),
				recPre, nobOffsetPoint, isAspectLocked(recPre));
		return snappedPoint;
	}

	Point2D2 nobOffsetFromRect(final Area elementBounds, final int draggedNobIndex) {
		// Nob 2 measures from the top-left. Nobs 0, 1 and 3 measure from the right or bottom edge
		// on the axes they drag, so the result is the proposed size along those axes.
		double newX = dragPoint.getX() - elementBounds.getX();
		double newY = dragPoint.getY() - elementBounds.getY();
		switch (draggedNobIndex) {
			case 0:
				newX = -dragPoint.getX() + elementBounds.getMaxX();
				newY = -dragPoint.getY() + elementBounds.getMaxY();
				break;
			case 1:
				newX = -dragPoint.getX() + elementBounds.getMaxX();
				break;
			case 2:
				break;
			case 3:
				newY = -dragPoint.getY() + elementBounds.getMaxY();
				break;
			default:
				throw new IllegalArgumentException("draggedNobIndex is illegal value. " + draggedNobIndex);
		}
		return new Point2D2(newX, newY);
	}

	/**
	 * Picks the nob with the smallest squared distance to the press point. Ties keep the earlier
	 * index, and an empty array gives 0.
	 */
	private int nearestNobIndex(final Point2D2[] nobs) {
		int idx = 0;
		double prevDiff = -1;
		for (int i = 0; i < nobs.length; i++) {
			double diff = Math.pow(pressPoint.x - nobs[i].getX(), 2.0)
					+ Math.pow(pressPoint.y - nobs[i].getY(), 2.0);
			if (prevDiff < 0) {
				prevDiff = diff;
			} else if (prevDiff > diff) {
				prevDiff = diff;
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Whether the aspect ratio is kept while resizing.
	 * @param element the element being resized
	 * @return true if the aspect ratio is locked
	 */
	private boolean isAspectLocked(DiagramElement element) {
		// Actions whose stereotype keeps its aspect ratio are always locked. Otherwise shift locks
		// every element except use cases, which lock only with style 2 and a custom icon.
		if (element instanceof ActionPresentation) {
			ActionPresentation actionPresentation = (ActionPresentation) element;
			StereotypeInfo si = StereotypeInfo.find(actionPresentation.getStereotype());
			if (si != null) {
				if (si.keepsAspectRatio()) {
					return true;
				}
			}
		}

		return shiftPressed && (
				!(element instanceof UseCasePresentation)
					|| (((UseCasePresentation)element).getPresentationStyle() == 2
							&& ((UseCasePresentation)element).getCustomIcon() != null)
				);
	}

	private void snapLineToAxis() {
		// make the line horizontal or vertical, whichever is closer
		Point2D2[] points = lineShape.getPoints();
		if(points == null || points.length != 2 ) return;
		Point2D2 p1 = points[0];
		Point2D2 p2 = points[1];
		double dx = Math.abs(p2.x - p1.x);
		double dy = Math.abs(p2.y - p1.y);
		// For example, p1 (0,0) and p2 (30,10) become (30,0). Equal offsets make the line
		// vertical.
		if (dx > dy) {
			p2.y = p1.y;
		} else {
			p2.x = p1.x;
		}

		lineShape.setPoints(points);
	}


	/**
	 * Read-only editors ignore mouse input here. The key handlers do not check this.
	 */
	protected boolean isIgnore() {
		return editor.isReadOnly();
	}

	@SuppressWarnings("unused")
	private Bounds2 currentResizeRect() {
		double currentX = viewport.toWorldCoordX(this.dragScreenPoint.x);
		double currentY = viewport.toWorldCoordY(this.dragScreenPoint.y);
		HandleItem decoratedItem = (HandleItem) this.resizeTarget;
		if (decoratedItem.getNobPoints().length >= 4) {
			return createResizeRect(decoratedItem, this.nobIndex, currentX, currentY);
		}
		return null;
	}

	/**
	 * Supplies the preview to the alignment guides: the oval's bounding box for oval elements, or
	 * null before any oval exists.
	 */
	private Bounds2 pendingResizeRect(DiagramElement element) {
		Bounds2 r = null;
		if(isOvalElement(element)){
			if(resizeOval != null){
				r = toResizeRect(resizeOval);
			}
		}else{
			r = resizeRect;
		}
		return r;
	}

	/**
	 * An element is oval when its style's shape type is "oval", for both Jomt presentations and
	 * mind-map elements.
	 */
	private boolean isOvalElement(DiagramElement element){
		if(element instanceof JomtPresentation){
			return "oval".equals(StyleUtil.getShapeType((JomtPresentation) element));
		}else if(element instanceof MMDiagramElement){
			return "oval".equals(net.dalvavo.jmodel.StyleUtil.getShapeType(
					(MMDiagramElement)element));
		}
		return false;
	}
}
