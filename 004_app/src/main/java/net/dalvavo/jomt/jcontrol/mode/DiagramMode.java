package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.AdapterFactories;
import app.ui.property.ClassifierHierarchy;
import app.ui.property.ConfigReader;
import app.ui.property.DefaultViewOptions;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.ui.property.DiagramPermissions;
import app.ui.property.EditTarget;
import app.ui.property.HitResult;
import app.ui.property.LabelMarker;
import app.ui.property.ModelRefs;
import app.ui.property.MouseEventUtil;
import app.ui.property.NamespaceFinder;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.Bounds2;
import app.menu.handlers.NamespaceLocator;
import app.ui.property.PolylineFigure;
import app.ui.property.PresentationOrder;
import app.menu.handlers.PropertyProvider;
import app.ui.property.PropertyValues;
import app.ui.property.Resources;
import app.ui.property.SelectionFrame;
import app.ui.property.SuppressionState;
import app.ui.property.ToolState;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.dalvavo.dd.dg.Text;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.GeomRect;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.ModifyNameCommand;
import net.dalvavo.jomt.jcontrol.ModifyTextCommand;
import net.dalvavo.jomt.jutil.HitTestUtil;
import net.dalvavo.jomt.jview.CanvasAutoScroller;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMLabel;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base mode for diagram editing. attachView must run first: every other method reads editor,
 * canvas, viewport or modelController, which it sets.
 */
public class DiagramMode extends JomtMode {

	protected ModelWidget canvas;
	protected DiagramEditor editor;
	protected DefaultViewOptions viewport;
	protected DiagramView modelController;
	/** The names modes use for the diagram view: the same view as modelController. */
	protected DiagramView view, diagramView, diagramPane, viewer, diagramEditor, controller, diagramContext, diagramViewer, context;
	/** The names modes use for the coordinate conversion: the same options as viewport. */
	protected DefaultViewOptions viewTransform, coordinateMapper, converter, transform, coordinateConverter;
	/** The shapes the mode draws over the diagram, under the names modes use for them. */
	protected FeedbackLayer overlay, feedbackLayer, shapeLayer, overlays, layer, previewLayer, overlayLayer, itemLayer, feedback, repaintHelper, highlights, dropFeedback;
	protected boolean dragging = false;
	/** Whether the button is down, and whether a drag event has arrived since it was pressed. */
	protected boolean pressed, dragged;
	/** Brackets the changes a drag makes to the feedback shapes with repaints of the canvas. */
	protected final DragHelper dragHelper = new DragHelper();
	/** The canvas dragHelper erases and paints the feedback on: the same as canvas. */
	protected ModelWidget drawContext;

	protected boolean consumeKeyRelease = false;

	protected static final int HIT_SIZE = 10;
	/**
	 * One rectangle per mode, reused by setHitRect. Every hit query overwrites it, so a caller
	 * that keeps the returned Rectangle sees it change on the next query.
	 */
	protected Rectangle hitRect = new Rectangle();
	private CanvasAutoScroller autoScroller;
	/**
	 * Static, so setMoveEnabled(false) stops moveElementsBy in every mode instance, not just this
	 * one.
	 */
	private static boolean moveEnabled = true;
	protected static final String VALID_STATUS = "VALID";

	/**
	 * Static and written by pickElement as a side effect. It holds the result of the last
	 * non-empty pick in any mode.
	 */
	protected static boolean relationSelected = false;
	protected boolean ignore = false;
	protected String pendingText;

	private static final Logger logger = LoggerFactory.getLogger(DiagramMode.class);


	/**
	 * Connect this mode to the view.
	 */
	public void attachView(DiagramEditor ed) {
		editor = ed;
		canvas = editor.getModelWidget();
		viewport = editor.getViewOptions();
		modelController = editor.getDiagramView();
		attachDiagramView(modelController);
	}

	/**
	 * Connects this mode to the diagram view of its editor; attachView calls it once the editor,
	 * canvas and viewport are set. Subclasses extend it to set up what they need of the view.
	 */
	public void attachDiagramView(DiagramView diagramView) {
		if (editor == null && diagramView != null && diagramView.getDiagramEditor() != null) {
			editor = diagramView.getDiagramEditor();
			canvas = editor.getModelWidget();
			viewport = editor.getViewOptions();
		}
		modelController = diagramView;
		this.view = this.diagramView = diagramPane = viewer = diagramEditor = controller = diagramContext = diagramViewer = context = modelController;
		viewTransform = coordinateMapper = converter = transform = coordinateConverter = viewport;
		overlay = feedbackLayer = shapeLayer = overlays = layer = previewLayer = overlayLayer = itemLayer = feedback = repaintHelper = highlights = dropFeedback = new FeedbackLayer(canvas);
		drawContext = canvas;
	}

	/**
	 * @return The diagram shown in the editor.
	 */
	protected Diagram getDiagram() {
		return editor.getDiagram();
	}




	protected void addElements(HitResult[] hits, List<HitResult> hitList) {
		for (int i = 0; i < hits.length; i++) {
			hitList.add(hits[i]);
		}
	}

	/**
	 * Returns the bounds (in world coordinates) of the specified label.
	 *
	 * @param label a visual label
	 * @return the bounds of the specified label in world coordinates
	 */
	protected static GeomRect getLabelBounds(LabelPresentation label) {
		GeomPoint point = label.getLocation();
		double width = label.getWidth();
		double height = label.getHeight();

		return new GeomRect(point.x, point.y, width, height);
	}


	/**
	 * Branch order matters. Text models and notation shapes are handled before UML elements. A
	 * text presentation with no element goes through ModifyTextCommand. Only a label whose frame
	 * type is an EAttribute is set directly through its property descriptor; no command is fired
	 * for it.
	 */
	protected void editSelected(MouseEvent event, EditTarget target) {

		if (target == null) {
			return;
		}

		String str = target.getTextField().getText();

		Object model = target.getModel();

		DiagramElement de = DiagramElements.fromModel(model);
		FrameModel fm = null;
		EObject element = null;
		if (model instanceof FrameModel) {
			fm = (FrameModel) model;
			element = fm.getElement();
		} else {
			element = de;
		}

		if (de == null && element == null) {
			return;
		}
		// An empty multiplicity is passed on as a single space. commitEdit also skips its
		// unchanged-text check for multiplicities.
		if (isMultiplicity(fm) && str.equals("")) {
			str = " ";
		}
		if (model instanceof Text) {
			commitEdit(event, target, str, (Text) model, null);
		} else if (de instanceof net.dalvavo.notation.Shape) {
			commitEdit(event, target, str, null, de);
		} else if (element == null && de instanceof TextPresentation) {
			modifyText(event, str, de, target);
		} else if (element instanceof Element) {
			if (de instanceof PartPresentation) {
				commitEdit(event, target, str, (Element) element, (LabelPresentation) de);
			} else if (element instanceof Transition && de instanceof LabelPresentation) {
				commitEdit(event, target, str, (Element) element, (LabelPresentation) de);
			} else if (element instanceof ObjectNode && de instanceof LabelPresentation) {
				commitEdit(event, target, str, (Element) element, (LabelPresentation) de);
			} else {
				commitEdit(event, target, str, (Element) element, null);
			}
		} else if (de instanceof LabelPresentation) {

			Object type = null;
			if (model instanceof FrameModel) {
				FrameModel frame = (FrameModel) model;
				type = frame.getType();
			}
			if (type instanceof EAttribute) {
				EAttribute feature = (EAttribute) type;
				// The string is converted before the adapter is checked. If no descriptor exists
				// or it refuses the set, the edit is dropped without cancelEdit.
				Adapter adapted = AdapterFactories.factoryFor(getDiagram()).adapt(element, IItemPropertySource.class);
				Object value;
				try {
					value = EcoreUtil.createFromString(feature.getEAttributeType(), str);
				} catch (RuntimeException e) {
					cancelEdit(target);
					return;
				}
				if (adapted instanceof IItemPropertySource ) {

					IItemPropertyDescriptor ipd = ((IItemPropertySource) adapted).getPropertyDescriptor(element,feature);

					if (ipd != null && ipd.canSetProperty(element)) {
						ipd.setPropertyValue(element, value);
					}
				}
			} else {
				commitEdit(event, target, str, null, (LabelPresentation) de);
			}
		}
		// Runs after every branch. It only scrolls when the target model was a FrameModel.
		selectPresentation(editor, fm);
	}

	private void selectPresentation(DiagramEditor editor, FrameModel frameModel) {
		if (frameModel == null) {
			return;
		}
		// Scrolls to the frame model's presentation, whatever its type.
		Presentation lp = frameModel.getPresentation();
		if(lp != null && editor != null) {
			CanvasAutoScroller caf = new CanvasAutoScroller(editor);
			Presentation p[] = new Presentation[1];
			p[0] = lp;
			caf.scrollToPresentations(p);
		}
	}

	/**
	 * Lookup the command object.
	 *
	 * @return The command instance or NULL
	 */
	protected ModifyNameCommand createModifyNameCommand() {
		// The command class is named by the "jude.modify_name_manager" config key and created by
		// reflection. Returns null when there is no config or the class cannot be created; the
		// failure is only logged.
		ModifyNameCommand command = null;
		ConfigReader config = Resources.getConfig();
		if (config != null) {
			try {
				command = (ModifyNameCommand) Class.forName(config.getString("jude.modify_name_manager")).newInstance();
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}
		return command;
	}

	/**
	 * Command name for the CommandEvent; subclasses may override it.
	 */
	protected String getCommandName() {
		return "ModifyName";
	}


	/**
	 * Returns true if the specified element is a frame whose model name equals the specified name.
	 *
	 * @param name The name to compare.
	 * @param elem The element to check against.
	 * @return true if [elem] is a frame whose model name equals [name].
	 */
	private boolean isSameFrameName(String name, DiagramElement elem) {
		return (elem instanceof FramePresentation) && name.equals(DiagramElements.modelOf(elem).getName());
	}

	/**
	 * Commits the edited text of the target by running a modify-name command, or cancels
	 * the edit when the text is unchanged or the diagram cannot be edited.
	 *
	 * @param event The mouse event that ended the edit, or null.
	 * @param target The edit target.
	 * @param str The new value for the diagram element.
	 * @param owner The model element of [elem].
	 * @param elem The diagram element whose value is being edited by the command operation.
	 */
	protected void commitEdit(MouseEvent event, EditTarget target, String str, EObject owner, DiagramElement elem) {
		Object model = target.getModel();
		FrameModel fm = null;
		String label = null;
		// A null model takes this branch too, so fm stays null and label stays null. For frame
		// models, an unchanged text cancels the edit, except for multiplicities.
		if ((model == null) || (model instanceof FrameModel)) {
			fm = (FrameModel) model;
			if ((str != null) && (fm != null) && str.equals(fm.toString())
					&& isMultiplicity(fm) == false) {
				cancelEdit(target);
				return;
			}

		} else if (model instanceof MMLabel) {
			label = ((MMLabel) model).getText();
		} else if (model instanceof Text) {
			label = ((Text) model).getText();
		} else if (model instanceof net.dalvavo.notation.Shape) {
			PropertyProvider pp = (PropertyProvider) AdapterFactories.adapterOf(model, PropertyProvider.class);
			if (pp != null) {
				IItemPropertyDescriptor ipd = pp.getPropertyDescriptor(model);
				if (ipd != null) {
					label = PropertyValues.getValue(ipd, model, String.class, null);
				}
			}
		} else {
			cancelEdit(target);
			return;
		}
		// For MMLabel, Text and Shape models, an edit equal to the current text is a no-op and
		// cancels.
		if ((str != null) && str.equals(label)) {
			cancelEdit(target);
			return;
		}

		Diagram diagram = editor.getDiagram();
		// Renaming a frame to its model's current name, or editing a diagram without edit
		// permission, cancels. The event is consumed so no other handler acts on it.
		if (isSameFrameName(str, elem) || !DiagramPermissions.canEdit(diagram)) {
			cancelEdit(target);
			if (event != null) {
				event.consume();
			}
			return;
		}
		// When isBlankAllowed holds, return without cancelling or firing a command. The edit state
		// is left as it is.
		if (isBlankAllowed(target, str, owner) == true) {
			return;
		}

		ModifyNameCommand command = createModifyNameCommand();
		command.setMultiplicity(isMultiplicity(fm));
		command.setFrameModel(fm);
		command.setEditable(target.isEditable());
		command.setName(str);
		command.setOwner(owner);
		command.setDiagramElement(elem);

		// Without a mouse event, the command is sourced from this mode with id 0 and no modifiers.
		if (event != null) {
			CommandEvent commandEvent = new CommandEvent(event.getSource(), event.getID(), getCommandName(), command,
					event.getModifiers());

			fireCommand(commandEvent);
		} else {
			CommandEvent commandEvent = new CommandEvent(this, 0, getCommandName(), command, 0);
			fireCommand(commandEvent);
		}
		// The pending flag is cleared whether or not the command ran. Only a failed command also
		// ends editing.
		target.setPending(false);
		if (!command.isExecuted()) {
			cancelEdit(target);
			if (event != null) {
				event.consume();
			}
		}
	}

	private boolean isBlankAllowed(EditTarget target, String str, EObject owner) {
		Object model = target.getModel();
		FrameModel fm;
		if (!(model instanceof FrameModel)) {
			return false;
		}
		fm = (FrameModel) model;
		// A blank name is accepted only for an interface classifier presentation, and only when
		// the owner is a classifier or an operation.
		if (isInterfaceClassifier(fm.getPresentation()) && StringUtils.isBlank(str)) {
			if (ClassifierHierarchy.isClassifier(owner) || owner instanceof Operation) {
				return true;
			}
		}
		return false;
	}

	private boolean isInterfaceClassifier(Presentation presentation) {
		if (presentation instanceof ClassifierPresentation && isInterfacePresentation(presentation)) {
			ClassifierPresentation cp = (ClassifierPresentation) presentation;
			if (cp.getNotationType() == 1) {
				return true;
			}
		}
		return false;
	}

	private boolean isInterfacePresentation(Presentation presentation) {
		return presentation.getElement() instanceof Interface;
	}

	private boolean isMultiplicity(FrameModel frameModel) {
		// Multiplicity frames are recognised by the string type "Multiplicity". Other frames may
		// carry an EAttribute as their type instead.
		return frameModel != null && frameModel.getType() != null && frameModel.getType().equals("Multiplicity");
	}

	protected void cancelEdit(EditTarget target) {
		target.setEditing(false);
		canvas.requestFocus();
		editor.refreshView();
	}

	/**
	 * Unlike commitEdit, there is no unchanged-text or permission check here. Failure resets
	 * editing inline rather than through cancelEdit.
	 */
	private void modifyText(MouseEvent event, String str, DiagramElement elem, EditTarget target) {
		ModifyTextCommand command = new ModifyTextCommand();
		command.setText(str);
		command.setPresentation((TextPresentation) elem);

		if (event != null) {
			CommandEvent commandEvent = new CommandEvent(event.getSource(), event.getID(), "ModifyText",
					command, event.getModifiers());

			fireCommand(commandEvent);
		} else {
			CommandEvent commandEvent = new CommandEvent(this, 0, "ModifyText", command, 0);
			fireCommand(commandEvent);
		}
		if (!command.isExecuted()) {
			target.setEditing(false);
			canvas.requestFocus();
			editor.refreshView();
			if (event != null) {
				event.consume();
			}
		}
	}

	/**
	 * When the topmost relation hit connects to the topmost node hit, the relation wins. This lets
	 * a line be picked where it meets its own node. Null or empty input returns null and leaves
	 * relationSelected unchanged.
	 */
	public static HitResult pickElement(List<HitResult> results) {
		if (results == null || results.isEmpty()) {
			return null;
		}
		relationSelected = hasRelationPair(results);
		if (relationSelected) {
			return findFirstRelation(results);
		}
		List<HitResult> tops = filterTopmost(results);

		if (tops == null || tops.isEmpty()) {
			return null;
		} else {
			return tops.get(0);
		}
	}


	/**
	 * Only state chart diagrams yield a namespace. The frame's owner is updated and the canvas
	 * redrawn on every call, even when the namespace is unchanged.
	 */
	protected Namespace getStateNamespace(State state, SelectionFrame selectionFrame, GeomPoint point) {
		if (!(this.editor.getDiagram() instanceof UMLStateChartDiagram diagram)) {
			return null;
		}
		Namespace namespace = NamespaceFinder.findNamespace(diagram, null, point);

		selectionFrame.setFrameOwner(ModelRefs.of(namespace));
		this.canvas.layoutCanvas();
		this.canvas.repaintCanvas();

		return namespace;
	}

	/**
	 * Finds the RectPresentation at the point that can hold child presentations and updates the frame to its bounds.
	 *
	 * @param container parent RectPresenation
	 * @param frame SelectionFrame
	 * @param world_pt a point at which you attempt to update her child
	 * @return the RectPresentation at the point, or null
	 */
	protected RectPresentation updateRectPresentation(RectPresentation container, SelectionFrame frame,
			GeomPoint world_pt) {
		// Layout and repaint happen only when the container under the point changes. With no
		// container, the frame collapses to zero bounds. Callers must keep the returned value as
		// the new container.
		RectPresentation shape = findRectPresentation(world_pt);
		if (shape != container) {
			container = shape;
			if (container == null) {
				frame.setBounds(0, 0, 0, 0);
			} else {
				frame.setBounds(container.getX(), container.getY(), container.getWidth(), container.getHeight());
			}
			this.canvas.layoutCanvas();
			this.canvas.repaintCanvas();
		}
		return container;
	}

	private RectPresentation findRectPresentation(GeomPoint world_pt) {
		Diagram model = editor.getDiagram();
		JomtPresentation result = HitTestUtil.findPresentationAt(model, null, world_pt, false);
		if (acceptsRect(result)) {
			return (RectPresentation) result;
		} else {
			return null;
		}
	}

	/**
	 * Tells whether the element can be used as a container; subclasses override this.
	 *
	 * @param result the element under the point
	 * @return true if the element is accepted
	 */
	protected boolean acceptsRect(DiagramElement result) {
		// The base mode accepts nothing, so updateRectPresentation always yields null unless a
		// subclass overrides this.
		return false;
	}

	protected ActivityPartitionPresentation updatePartition(ActivityPartitionPresentation partition,
			SelectionFrame frame, GeomPoint world_pt) {
		if (!(this.editor.getDiagram() instanceof UMLActivityDiagram diagram)) {
			return null;
		}
		// Identical to updateNestedPartition apart from the flag passed to PartitionFinder.find.
		ActivityPartitionPresentation pp = PartitionFinder.find(diagram, world_pt, false);
		if (pp != partition) {
			partition = pp;
			if (partition != null) {
				frame.setBounds(partition.getLocation().x, partition.getLocation().y, partition.getWidth(), partition.getHeight());
			} else {
				frame.setBounds(0, 0, 0, 0);
			}
			this.canvas.layoutCanvas();
			this.canvas.repaintCanvas();

		}
		return partition;
	}

	protected ActivityPartitionPresentation updateNestedPartition(ActivityPartitionPresentation partition,
			SelectionFrame frame, GeomPoint world_pt) {
		if (!(this.editor.getDiagram() instanceof UMLActivityDiagram diagram)) {
			return null;
		}
		ActivityPartitionPresentation pp = PartitionFinder.find(diagram, world_pt, true);
		if (pp != partition) {
			partition = pp;
			if (partition != null) {
				frame.setBounds(partition.getLocation().x, partition.getLocation().y, partition.getWidth(), partition.getHeight());
			} else {
				frame.setBounds(0, 0, 0, 0);
			}
			this.canvas.layoutCanvas();
			this.canvas.repaintCanvas();

		}
		return partition;
	}

	/**
	 * The same as updateRectPresentation for a frame kept as plain bounds: the frame takes the
	 * bounds of the container under the point, or collapses to zero bounds when there is none.
	 */
	protected RectPresentation updateRectPresentation(RectPresentation container, Bounds2 frame, Point2D2 world_pt) {
		RectPresentation shape = findRectPresentation(toGeomPoint(world_pt));
		if (shape != container) {
			container = shape;
			if (container == null) {
				frame.setBounds(0, 0, 0, 0);
			} else {
				frame.setBounds(container.getX(), container.getY(), container.getWidth(), container.getHeight());
			}
			this.canvas.layoutCanvas();
			this.canvas.repaintCanvas();
		}
		return container;
	}

	/**
	 * The region under the point (that of the innermost state there, else the state machine's
	 * first), as CreateEntryPointMode finds it; the frame takes the bounds of the presentation of
	 * the region's state, or zero bounds when there is none.
	 */
	protected Namespace findNamespace(State state, Bounds2 frame, Point2D2 point) {
		if (!(this.editor.getDiagram() instanceof UMLStateChartDiagram diagram)) {
			return null;
		}
		Namespace namespace = NamespaceLocator.findNamespace(diagram, null, point);
		EObject shown = namespace instanceof Region ? ((Region) namespace).getState() : namespace;
		RectPresentation shape = null;
		for (Object o : diagram.getPresentations()) {
			if (o instanceof RectPresentation && shown != null && ((RectPresentation) o).getModel() == shown) {
				shape = (RectPresentation) o;
				break;
			}
		}
		if (shape == null) {
			frame.setBounds(0, 0, 0, 0);
		} else {
			frame.setBounds(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
		}
		this.canvas.layoutCanvas();
		this.canvas.repaintCanvas();
		return namespace;
	}

	/**
	 * The same as updatePartition for a frame kept as plain bounds: the partition under the
	 * point, as the source of a creation or a drop.
	 */
	protected ActivityPartitionPresentation findSourcePartition(ActivityPartitionPresentation partition, Bounds2 frame,
			Point2D2 world_pt) {
		return trackPartition(partition, frame, world_pt, false);
	}

	/**
	 * The same as updateNestedPartition for a frame kept as plain bounds: the nested partition
	 * under the point, as the target.
	 */
	protected ActivityPartitionPresentation findTargetPartition(ActivityPartitionPresentation partition,
			Bounds2 frame, Point2D2 world_pt) {
		return trackPartition(partition, frame, world_pt, true);
	}

	private ActivityPartitionPresentation trackPartition(ActivityPartitionPresentation partition, Bounds2 frame,
			Point2D2 world_pt, boolean nested) {
		if (!(this.editor.getDiagram() instanceof UMLActivityDiagram diagram)) {
			return null;
		}
		ActivityPartitionPresentation pp = PartitionFinder.find(diagram, toGeomPoint(world_pt), nested);
		if (pp != partition) {
			partition = pp;
			if (partition != null) {
				frame.setBounds(partition.getLocation().x, partition.getLocation().y, partition.getWidth(), partition.getHeight());
			} else {
				frame.setBounds(0, 0, 0, 0);
			}
			this.canvas.layoutCanvas();
			this.canvas.repaintCanvas();
		}
		return partition;
	}

	/**
	 * Shows the crosshair cursor on the event's component while the button is held, as a drag
	 * is being made, and the default cursor otherwise.
	 */
	protected void updateCursor(MouseEvent event) {
		if (event == null || event.getComponent() == null) {
			return;
		}
		boolean held = (event.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0;
		event.getComponent().setCursor(java.awt.Cursor.getPredefinedCursor(
				held ? java.awt.Cursor.CROSSHAIR_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Whether the event has any of the modifier keys of the mask held, the mask taking the
	 * InputEvent modifier bits (1 is Shift).
	 */
	protected boolean isModifierDown(MouseEvent event, int mask) {
		return (event.getModifiers() & mask) != 0;
	}

	/**
	 * Clears the selection of the editor's canvas, and with refresh redraws the view. The event
	 * may be null, as after a drop.
	 */
	protected void clearSelection(MouseEvent event, boolean refresh) {
		if (editor == null) {
			return;
		}
		if (editor.getCanvas() != null) {
			editor.getCanvas().clearSelection();
		}
		if (refresh) {
			editor.refreshView();
		}
	}

	/**
	 * Starts the command under the name, as the mouse event's command: source, id and modifiers
	 * come from the event, which must not be null.
	 */
	protected void executeCommand(net.dalvavo.golf.control.Command command, String commandName, MouseEvent event) {
		fireCommand(new net.dalvavo.golf.control.CommandEvent(event.getSource(), event.getID(), commandName, command,
				event.getModifiers()));
	}

	/** The first of the items, or null when there is none. */
	protected static <T> T firstOf(List<T> items) {
		return items == null || items.isEmpty() ? null : items.get(0);
	}

	private static GeomPoint toGeomPoint(Point2D2 point) {
		return point == null || point instanceof GeomPoint ? (GeomPoint) point : new GeomPoint(point);
	}

	/**
	 * The presentation a hit stands for: the presentation the hit one belongs to, such as the
	 * owner of a label, or the hit one itself when it stands on its own.
	 */
	protected JomtPresentation resolvePresentation(JomtPresentation presentation) {
		if (presentation == null) {
			return null;
		}
		Presentation main = presentation.getMainPresentation();
		return main instanceof JomtPresentation ? (JomtPresentation) main : presentation;
	}

	/**
	 * The presentations hit near the mouse, in hit order; the filter selects the kinds of
	 * elements as for findElementsNear.
	 */
	protected List<Presentation> pickPresentations(MouseEvent event, int filter) {
		List<Presentation> presentations = new ArrayList<>();
		for (HitResult result : findElementsNear(event, filter)) {
			if (result.getModel() instanceof FrameModel) {
				Presentation presentation = ((FrameModel) result.getModel()).getPresentation();
				if (presentation != null && !presentations.contains(presentation)) {
					presentations.add(presentation);
				}
			}
		}
		return presentations;
	}

	/**
	 * The frontmost of the presentations: lower depth is nearer the front, and ties keep the
	 * earlier one. Null when none is a JomtPresentation.
	 */
	protected static JomtPresentation selectTopmost(List<Presentation> presentations) {
		JomtPresentation top = null;
		if (presentations != null) {
			for (Presentation presentation : presentations) {
				if (presentation instanceof JomtPresentation
						&& (top == null || ((JomtPresentation) presentation).getDepth() < top.getDepth())) {
					top = (JomtPresentation) presentation;
				}
			}
		}
		return top;
	}

	protected static JomtPresentation getPresentation(List<HitResult> results) {
		return findPresentation(results, null);
	}

	protected static JomtPresentation findPresentation(List<HitResult> results, JomtPresentation exclude) {
		HitResult result = pickTopmost(results, exclude);
		if (result == null) {
			return null;
		}
		if (result.getModel() instanceof FrameModel) {
			FrameModel fm = (FrameModel) result.getModel();
			JomtPresentation pr = (JomtPresentation) fm.getPresentation();
			return pr;
		} else {
			return null;
		}
	}

	protected static DiagramElement findElement(List<HitResult> results, DiagramElement exclude) {
		HitResult result = pickTopmost(results, exclude);
		if (result == null) {
			return null;
		} else {
			return DiagramElements.fromHit(result);
		}
	}

	/**
	 * Lower depth is nearer the front. Ties keep the earlier result. If the first hit is not a
	 * FrameModel, it is returned as is. Otherwise later hits that are not FrameModels are skipped, and a
	 * null presentation on the first hit gives null.
	 */
	protected static HitResult getTopmost(List<HitResult> results) {
		if (results == null || results.isEmpty()) {
			return null;
		}
		int index = 0;
		if (results.get(0).getModel() instanceof FrameModel) {
			FrameModel model = (FrameModel) results.get(0).getModel();
			JomtPresentation top = (JomtPresentation) model.getPresentation();
			if (top == null) {
				return null;
			}
			for (int i = 1; i < results.size(); i++) {
				if (!(results.get(i).getModel() instanceof FrameModel fm)) {
					continue;
				}
				JomtPresentation pr = (JomtPresentation) fm.getPresentation();
				if (pr != null && pr.getDepth() < top.getDepth()) {
					top = pr;
					index = i;
				}
			}
		}
		return results.get(index);
	}

	protected static HitResult pickTopmost(List<HitResult> results, DiagramElement exclude) {
		// Works on a copy, so the caller's list is never modified.
		List<HitResult> list = new ArrayList<>();
		if (results == null || results.isEmpty()) {
			return null;
		}

		if (exclude != null) {
			list = excludeElement(results, exclude);
		} else {
			list.addAll(results);
		}
		return getTopmost(list);
	}

	/**
	 * The item drawn on top among the candidates: the most deeply nested one, as nested items are
	 * drawn over their owners. Ties keep the earlier candidate; candidates that are no diagram
	 * items are skipped, and none gives null.
	 */
	protected DiagramItem pickTopmost(List<?> candidates) {
		DiagramItem top = null;
		if (candidates == null) {
			return null;
		}
		for (Object candidate : candidates) {
			if (candidate instanceof DiagramItem) {
				DiagramItem item = (DiagramItem) candidate;
				if (top == null || item.getDepth() > top.getDepth()) {
					top = item;
				}
			}
		}
		return top;
	}

	private static List<HitResult> excludeElement(List<HitResult> results, DiagramElement exclude) {
		List<HitResult> list = new ArrayList<>();
		for (int i = 0; i < results.size(); i++) {
			// Exclusion is by identity of the diagram element.
			if (exclude != DiagramElements.fromHit(results.get(i))) {
				list.add(results.get(i));
			}
		}
		return list;
	}

	protected List<HitResult> findElementsAt(MouseEvent event, int filter, boolean topOnly) {
		return canvas.findElements(getHitRect(event), filter, topOnly);
	}

	protected List<HitResult> findElementsAtPoint(GeomPoint hit_point, int filter, boolean topOnly) {
		return canvas.findElements(getHitRectAt(hit_point), filter, topOnly);
	}

	protected Rectangle getHitRect(MouseEvent event) {
		// View coordinates are converted to world coordinates, then truncated to int.
		int x = (int) viewport.toWorldCoordX(event.getX());
		int y = (int) viewport.toWorldCoordY(event.getY());
		return setHitRect(x, y);
	}

	protected Rectangle getHitRectAt(GeomPoint hit_point) {
		int x = (int) hit_point.x;
		int y = (int) hit_point.y;
		return setHitRect(x, y);
	}

	protected Rectangle setHitRect(int x, int y) {
		// A HIT_SIZE square centred on the point. For example, (100, 50) gives x 95..105 and y
		// 45..55.
		int half = HIT_SIZE / 2;

		this.hitRect.setBounds(x - half, y - half, HIT_SIZE, HIT_SIZE);
		return hitRect;
	}

	protected List<HitResult> findElementsNear(MouseEvent event, int filter) {
		return findElementsAt(event, filter, false);
	}

	protected void handleSelection(MouseEvent event, boolean forceUpdate) {
		EditTarget target = editor.getSelectedTarget();
		if (target == null) {
			return;
		}
		// A target without a LabelMarker is deselected before its edit is committed.
		if (!hasLabel(target)) {
			target.setSelected(false);
		}

		editSelected(event, target);
		// forceUpdate ends editing even when the commit left it active.
		if (forceUpdate) {
			target.setEditing(false);
			editor.refreshView();
		}

		canvas.requestFocus();
		editor.refreshSelection();
	}

	private boolean hasLabel(HitResult target) {
		for (Object obj : target.getObjects()) {
			if (obj instanceof LabelMarker) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if any of the presentations shows the current package.
	 */
	protected boolean isCurrentPackageSelected(List<Presentation> prs) {
		org.eclipse.uml2.uml.Package p = ProjectAccess.getCurrentPackage();
		if (p == null) {
			return false;
		}
		if (prs == null) {
			return false;
		}
		for (int i = 0; i < prs.size(); i++) {
			// Matches by identity against the current package.
			if (prs.get(i).getElement() == p) {
				return true;
			}
		}
		return false;
	}

	protected void selectAllAt(MouseEvent event) {
		selectAt(event, true, true, true, true);
	}

	protected void selectAt(MouseEvent event, boolean nodes, boolean links, boolean labels, boolean rects) {
		selectAtPoint(event.getX(), event.getY(), nodes, links, labels, rects);
	}

	protected void selectAtPoint(double x, double y, boolean nodes, boolean links, boolean labels, boolean rects) {
		// The scroller is created lazily and shared by selection and move.
		if (autoScroller == null) {
			autoScroller = new CanvasAutoScroller(editor);
		}
		autoScroller.scrollNearPoint(x, y, nodes, links, labels, rects);
	}

	protected void moveElements(DiagramElement[] elems, MouseEvent event) {
		// The event's raw view coordinates are passed as the increments.
		moveElementsBy(elems, event.getX(), event.getY());
	}

	protected void moveElementsBy(DiagramElement[] elems, double incX, double incY) {
		if (!moveEnabled || elems.length == 0) {
			return;
		}
		if (autoScroller == null) {
			autoScroller = new CanvasAutoScroller(editor);
		}
		autoScroller.scrollToElementsAt(elems, incX, incY);
	}

	public static void setMoveEnabled(boolean moveable) {
		moveEnabled = moveable;
	}

	protected ToolState getToolState() {
		return modelController.getToolManager().getState();
	}

	protected GeomPoint toWorldPoint(MouseEvent event) {
		double x = viewport.toWorldCoordX(event.getX());
		double y = viewport.toWorldCoordY(event.getY());
		return new GeomPoint(x, y);
	}

	/**
	 * Forwards mouse moves to mouseDragged while dragging.
	 */
	public void mouseMoved(MouseEvent event) {
		// Moves are forwarded as drags only while a drag is in progress.
		if (!MouseEventUtil.isMoveEvent(event)) {
			return;
		}
		if (dragging) {
			mouseDragged(event);
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Lets a mode swallow the release of a key it already handled on press.
		if (consumeKeyRelease == true) {
			event.consume();
		}
	}

	private static boolean hasRelationPair(List<HitResult> results) {
		PolylineFigure relation = findFirstRelation(results);
		HitResult node = findFirstNode(results);
		if (relation == null || node == null) {
			return false;
		}
		Object relObj = relation.getModel();
		Object nodeObj = node.getModel();
		if (!((relObj instanceof FrameModel) && (nodeObj instanceof FrameModel))) {
			return false;
		}
		Presentation relPr = ((FrameModel) relObj).getPresentation();
		Presentation nodePr = ((FrameModel) nodeObj).getPresentation();
		if (!(relPr instanceof BinaryRelationPresentation)) {
			return false;
		}

		BinaryRelationPresentation bin = (BinaryRelationPresentation) relPr;
		return (bin.getSourcePresentation() == nodePr || bin.getTargetPresentation() == nodePr);
	}

	private static HitResult findFirstNode(List<HitResult> results) {
		List<HitResult> list = filterByRelation(results, false);
		if (list.isEmpty()) {
			return null;
		}

		List<HitResult> filtered = filterTopmost(list);
		if (filtered == null || filtered.isEmpty()) {
			return null;
		} else {
			return filtered.get(0);
		}

	}

	private static PolylineFigure findFirstRelation(List<HitResult> results) {
		List<HitResult> list = filterByRelation(results, true);
		if (list.isEmpty()) {
			return null;
		}

		List<HitResult> filtered = filterTopmost(list);
		if (filtered == null || filtered.isEmpty()) {
			return null;
		} else {
			return (PolylineFigure) filtered.get(0);
		}

	}


	private static List<HitResult> filterByRelation(List<HitResult> results, boolean relation) {
		List<HitResult> list = new ArrayList<>();
		for (HitResult hit : results) {
			// Splits hits by whether they are polyline figures. Duplicates by equals are dropped.
			if ((hit instanceof PolylineFigure) == relation && !list.contains(hit)) {
				list.add(hit);
			}
		}
		return list;
	}

	private static int compareDepth(DiagramElement one, DiagramElement two) {
		if (one instanceof JomtPresentation && two instanceof JomtPresentation) {
			// Positive when one is nearer the front. For example, depths 2 and 5 give -(2 - 5) =
			// 3. Non-JOMT elements fall back to PresentationOrder.DEPTH_ORDER.
			return -(((JomtPresentation) one).getDepth() - ((JomtPresentation) two).getDepth());
		} else {
			return PresentationOrder.DEPTH_ORDER.compare(one, two);
		}
	}

	/**
	 * Keeps the last run of front-most hits. A hit in front of any kept hit, by element depth or
	 * by hit depth, clears the list, then every hit is appended. Hits with no diagram element are
	 * skipped. No survivors yields an immutable empty list.
	 */
	private static List<HitResult> filterTopmost(List<HitResult> results) {

		List<HitResult> filtered = new ArrayList<>();
		for (HitResult result : results) {
			DiagramElement d1 = DiagramElements.fromHit(result);
			if (d1 == null) {
				continue;
			}
			for (HitResult other : filtered) {
				DiagramElement d2 = DiagramElements.fromHit(other);
				if (d2 == null) {
					continue;
				}
				if (compareDepth(d1, d2) > 0 || result.getDepth() < other.getDepth()) {
					filtered.clear();
					break;
				}
			}
			filtered.add(result);
		}
		if (filtered.isEmpty()) {
			return Collections.emptyList();
		}
		return filtered;

	}

	/**
	 * Returns the elements hit by the rectangle, only the topmost ones if [topOnly] is set.
	 *
	 * @param rect The rectangle to test.
	 * @param filter The hit filter.
	 * @param topOnly Whether to keep only the topmost results.
	 * @return the elements hit by the rectangle.
	 */
	/**
	 * The items of the canvas whose kind matches the filter (0 matches all) that touch the area,
	 * or with contains only those wholly inside it.
	 */
	protected List<DiagramItem> findItems(Rectangle area, int filter, boolean contains) {
		if (editor == null || editor.getCanvas() == null) {
			return Collections.emptyList();
		}
		return editor.getCanvas().findItems(area, filter, contains);
	}

	/** The items under the mouse, within the hit square around it. */
	protected List<DiagramItem> findItemsAt(MouseEvent event, int filter, boolean contains) {
		return findItems(getHitRect(event), filter, contains);
	}

	/** The items at the diagram point, within the hit square around it. */
	protected List<DiagramItem> findItemsAt(Point2D2 point, int filter, boolean contains) {
		return findItems(setHitRect((int) point.x, (int) point.y), filter, contains);
	}

	/**
	 * The frontmost of the items: lower depth is nearer the front, and of a tie the later item
	 * (drawn over the earlier, as a part over its class). Null for no items.
	 */
	protected static DiagramItem getTopItem(List<DiagramItem> items) {
		DiagramItem top = null;
		if (items != null) {
			for (DiagramItem item : items) {
				if (top == null || item.getDepth() <= top.getDepth()) {
					top = item;
				}
			}
		}
		return top;
	}

	/** The presentation the frontmost of the items shows, or null. */
	protected static JomtPresentation getTopPresentation(List<DiagramItem> items) {
		DiagramItem top = getTopItem(items);
		// an item's model is the presentation or a diagram model object of it
		Object presentation = top == null ? null : app.menu.handlers.DiagramElements.getElement(top.getModel());
		return presentation instanceof JomtPresentation ? (JomtPresentation) presentation : null;
	}

	protected List<HitResult> findElementsIn(Rectangle rect, int filter, boolean topOnly) {
		// The canvas is always asked for all hits; topmost filtering is done here instead.
		List<HitResult> results = canvas.findElements(rect, filter, false);
		if (!topOnly) {
			return results;
		}
		return filterTopmost(results);
	}

	protected void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	protected boolean isIgnore() {
		return this.ignore;
	}

	protected <T> T runSuppressed(Supplier<T> act) {
		// The previous value is restored even when the action throws, so nested calls unwind
		// correctly.
		boolean old = SuppressionState.active;
		try {
			SuppressionState.active = true;
			return act.get();
		} finally {
			SuppressionState.active = old;
		}
	}

	public void setPendingText(String text) {
		pendingText = text;
	}

	protected GeomPoint toDiagramPoint(MouseEvent event) {
		double x = viewport.toWorldCoordX(event.getX());
		double y = viewport.toWorldCoordY(event.getY());
		return new GeomPoint(x, y);
	}

	/**
	 * True when a root element, a model object contained in no other, is among the clients of a
	 * drop; such an element cannot be moved under another.
	 */
	protected boolean containsRootElement(List<?> clients) {
		if (clients == null) {
			return false;
		}
		for (Object client : clients) {
			if (client instanceof org.eclipse.emf.ecore.EObject
					&& ((org.eclipse.emf.ecore.EObject) client).eContainer() == null) {
				return true;
			}
		}
		return false;
	}
}
