/*
 * Converts mind-map topic shapes into UML model elements or diagram presentations, inside one
 * model transaction, choosing per topic by its trimmed type label. The shape, type and package
 * lists are parallel and read by the same index. execute opens the transaction and runs
 * createTopicElements. That method sends classifier-like types through createElement and
 * createClassifierByType into createdElements, and other types through createPresentationFor and
 * createPresentation straight onto the active diagram. createPresentations then draws the created
 * elements, optional binding links shapes to those presentations, and the transaction commits or
 * aborts. A shared location point advances after each placed presentation, so successive topics
 * line up in a row or column.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramChecks;
import app.menu.handlers.DiagramElementAdder;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.LifelineCreator;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LifelineUtil;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.DropTargetHandler;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtils;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLFactory;

public class AdvancedConvertToUMLCommand extends CreateModelPresentationCommand {

	// Diagram of the view that is active when the command is created
	protected final Diagram diagram = AppContext.EDITING.getActiveView().getDiagram();

	protected List<MMTopicShape> topicShapes;
	protected List<String> topicTypes;
	protected List<String> topicPackages;

	/**
	 * When true, createElement binds each source shape to its new model element (shape first,
	 * element second).
	 */
	protected boolean attachToElements;
	/**
	 * When true, shapes are bound to presentations: non-anchor presentation topics in
	 * createPresentation, and element topics in execute after their presentations exist.
	 */
	protected boolean attachPresentations;
	/**
	 * When true, binds in the reverse direction, from the created element or presentation object
	 * back to its shape.
	 */
	protected boolean attachElements;
	protected boolean copyHyperlinks;

	/**
	 * Taken from the current project at the start of execute, so it is null until execute runs;
	 * every ClassifierCreator call receives it.
	 */
	protected ModelTransaction model;

	/**
	 * Gets exactly one entry per processed topic, in topic order: the created element (which may
	 * be null) or the created presentation. This keeps index i aligned with topicTypes for
	 * createPresentations.
	 */
	protected List<EObject> createdObjects;

	/**
	 * @param topicShapes a set of Topic Shape
	 * @param topicTypes a set of topic types
	 * @param packages a set of packages
	 * @param attachToElements true will bind topics to the created elements
	 * @param attachPresentations true will bind topics to the created presentations
	 * @param attachElements true will bind the created elements to topics
	 * @param targetDiagram a target diagram
	 * @param parentPresentation a parent presentation
	 * @param location a point
	 * @param copyHyperlinks true will copy the hyperlinks of topics
	 */
	public void configure(
			List<MMTopicShape> topicShapes,
			List<String> topicTypes,
			List<String> packages,
			boolean attachToElements,
			boolean attachPresentations,
			boolean attachElements,
			UMLDiagram targetDiagram,
			RectPresentation parentPresentation,
			Point2D location,
			boolean copyHyperlinks) {

		// Only stores values; nothing is created until execute. The last three calls go to setters
		// not defined in this class.
		setTopicShapes(topicShapes);
		setTopicTypes(topicTypes);
		setTopicPackages(packages);
		setAttachToElements(attachToElements);
		setAttachPresentations(attachPresentations);
		setAttachElements(attachElements);
		setDiagram(targetDiagram);
		setParentPresentation(parentPresentation);
		setDragPoint(location);
		setCopyHyperlinks(copyHyperlinks);
	}

	@Override
	public void execute() {
		try {
			// Read here rather than in configure, so the transaction belongs to whichever project
			// is current when the command runs.
			model = ProjectHolder.current.getProject().modelTransaction;

			// An empty or missing shape list ends the command before any transaction is opened.
			if (topicShapes == null || topicShapes.size() == 0) {
				return;
			}

			// On an activity diagram the drop location must lie inside a partition; otherwise the
			// user gets a message and nothing is created.
			if (targetDiagram instanceof UMLActivityDiagram && !PartitionFinder.contains(location, (UMLActivityDiagram) targetDiagram)) {
				ErrorReporter.showMessage("app", "tell_invalid_location_to_create_elements.message");
				return;
			}
			if (targetDiagram instanceof UMLActivityDiagram && !PartitionFinder.contains(location, (UMLActivityDiagram) targetDiagram)) {
				ErrorReporter.showMessage("app", "tell_invalid_location_to_create_elements.message");
				return;
			}

			try {
				// Everything from here to commit is one transaction, and each catch branch aborts
				// it, so a failure part way leaves no partial conversion.
				model.beginTransaction();

				// Both lists are rebuilt on every execute, so a repeated run does not carry over
				// objects from the previous one.
				createdElements = new ArrayList<>();
				createdObjects = new ArrayList<>();

				// The returned shapes belong only to element-type topics, in topic order;
				// applyPresentations pairs them by index with createdPresentations.
				List<MMTopicShape> shapes = createTopicElements();

				// Only classifier-like elements are drawn here; presentation-type topics were
				// already added to the diagram inside createTopicElements.
				if (createdElements.size() != 0) {
					createPresentations(app.ui.property.AppRegistry.instance.getCurrentProject().elementFilter, createdElements);
				}
				if (attachPresentations) {
					applyPresentations(shapes, createdPresentations);
				}

				model.commitTransaction();
				resetFlags();
			} catch (CommandException e) {
				ErrorReporter.reportError(e);
				model.abortTransaction();
			} catch (ModelException e) {
				ErrorReporter.reportError(e);
				model.abortTransaction();
			} catch (Exception e) {
				model.abortTransaction();
				throw e;
			} finally {
				// createElement switched the view refresh off for the conversion.
				AppContext.viewState.setRefreshEnabled(true);
			}
		} catch (Exception ex) {
			// Also catches failures from before the transaction begins, such as the project
			// lookup.
			ErrorReporter.reportError(ex);
		}
	}

	@Override
	public void createPresentations(ElementFilter model,
			Collection<? extends EObject> collection) throws CommandException {
		super.createPresentations(model, collection);
		// After the inherited drawing step, walks topic types by index and gives structure-class
		// topics notation type 1. Example: types [class, note, structure class] give
		// createdObjects [Class, NotePresentation, Class]; only i=2 matches, and
		// createdObjects.get(2) is cast to Classifier.
		for (int i = 0; i < topicTypes.size(); i++) {
			String type = topicTypes.get(i).trim();
			// Stops once the index passes the recorded objects, so a types list longer than the
			// processed topics is not read past that point.
			if (i >= createdObjects.size()) {
				break;
			}
			if (type.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.structure_class.label"))) {
				Classifier classifier = (Classifier) createdObjects.get(i);
				// Only an element that already has a presentation is changed; the first one found
				// is cast to ClassifierPresentation.
				if (!ElementUtils.findPresentations(classifier).isEmpty()) {
					((ClassifierPresentation) ElementUtils.findPresentation(classifier)).setNotationType(1);
				}
			}
		}

	}

	/**
	 * Resets the state of the active view's items.
	 *
	 */
	private void resetFlags() {
		resetDiagramState();
	}

	private void resetDiagramState() {
		// Marks every DiagramElementView on the active canvas as unselectable; other canvas items
		// are left as they are.
		List<DiagramItem> items = AppContext.EDITING.getActiveView().getCanvas().getItems();
		for (DiagramItem item : items) {
			if (item instanceof DiagramElementView) {
				item.setSelectable(false);
			}
		}
	}

	/**
	 * @return the topic shapes that were converted to model elements
	 * @throws CommandException when UMLClassifier creation fails
	 */
	protected List<MMTopicShape> createTopicElements() throws CommandException {
		// Each index i combines topicShapes, topicTypes and, for element types, topicPackages;
		// both of those lists must be at least as long as the shape list.
		List<MMTopicShape> shapesToBind = new ArrayList<>();

		for (int i = 0; i < topicShapes.size(); i++) {
			String topicType = topicTypes.get(i).trim();
			MMTopicShape shape = topicShapes.get(i);

			if (isElementType(topicType)) {
				Element element = createElement(shape, topicType, resolvePackage(topicPackages.get(i)));
				// Appended even when createElement returns null, for example for the generic
				// classifier type, so indices stay aligned with topicTypes.
				createdObjects.add(element);
				shapesToBind.add(shape);
			} else {
				// May return null for an unknown type or an unsupported diagram kind; null fails
				// the LabelPresentation test and is still appended below.
				JomtPresentation pres = createPresentation(shape, topicType);
				if (pres instanceof LabelPresentation) {
					LabelPresentation label = (LabelPresentation) pres;
					JomtDefaultSizeUtilities util = getSizeUtilities(label);
					// Auto size is switched on only for fitToText and then off again, so the label
					// keeps the fitted size with auto sizing disabled.
					if (util.isDefaultSize()) {
						label.setAutoSize(false);
						label.setWidth(util.getDefaultWidth());
						label.setHeight(util.getDefaultHeight());
					} else {
						label.setAutoSize(true);
						label.fitToText();
						label.setAutoSize(false);
					}
				}
				createdObjects.add(pres);
			}
		}
		return shapesToBind;
	}

	/**
	 * @param parentName parent name of package
	 * @return a package with name
	 */
	private org.eclipse.uml2.uml.Package resolvePackage(String parentName) {
		// Prefixes the name with the context package label and looks it up from the root model.
		// Example: context label "Root" and name "domain" give the path "Root::domain".
		String packagePath = qualifyName(parentName, model);
		return ModelElementHelper.findPackage(model.getRootModel(), packagePath);
	}

	/**
	 * Without a Package context the name is used unqualified.
	 */
	private String qualifyName(String pkgName, ModelTransaction model2) {
		EObject context = ModelElementHelper.getContext(model2);
		if (context instanceof org.eclipse.uml2.uml.Package) {
			return ((org.eclipse.uml2.uml.Package) context).getLabel() + "::" + pkgName;
		}
		return pkgName;
	}

	private void applyPresentations(List<MMTopicShape> shapes, List<Presentation> presentations) {
		// Loop length comes from shapes, so presentations must hold at least as many entries, in
		// the same order.
		for (int i = 0; i < shapes.size(); i++) {
			DropTargetHandler.bind(shapes.get(i), presentations.get(i));
		}
	}

	/**
	 *
	 * @param shape a shape whose hyperlinks are copied
	 * @param element the object that receives the hyperlinks
	 */
	protected void addHyperlinks(MMTopicShape shape, EObject element) {
		// The hyperlink list is cast to List<Hyperlink>, and each link is added to the target
		// object.
		for (Hyperlink hyperlink : (List<Hyperlink>) (List) HyperlinkUtils.getHyperlinks(shape)) {
			DropTargetHandler.addHyperlink(element, hyperlink);
		}
	}

	/**
	 * Accepts a shape or a plain String. It returns null for any other source or when no element
	 * was made. Bindings and hyperlink copies apply only to shapes. Only non-null results reach
	 * createdElements, which drives later drawing.
	 */
	private Element createElement(Object topicSource, String topicType, org.eclipse.uml2.uml.Package umlPackage) {
		Element element = null;

		if (topicSource == null) {
			return null;
		}

		if (!(topicSource instanceof MMTopicShape) && !(topicSource instanceof String)) {
			return null;
		}

		String topicText = null;
		if (topicSource instanceof MMTopicShape) {
			topicText = getShapeText((MMTopicShape) topicSource);
		} else {
			topicText = (String) topicSource;
		}
		Element umlElement = createClassifierByType(topicSource, umlPackage, topicText, topicType);

		if (umlElement == null) {
			return null;
		}

		element = umlElement;
		// Order: copy hyperlinks, bind shape to element, record the element, then bind element to
		// shape.
		if (copyHyperlinks && topicSource instanceof MMTopicShape) {
			addHyperlinks((MMTopicShape) topicSource, element);
		}
		if (attachToElements && topicSource instanceof MMTopicShape) {
			DropTargetHandler.bind((MMTopicShape) topicSource, element);
		}

		if (element != null) {
			createdElements.add(element);
		}

		if (attachElements && topicSource instanceof MMTopicShape) {
			DropTargetHandler.bind(element, (MMTopicShape) topicSource);
		}

		// View refresh stays disabled until execute ends its transaction.
		AppContext.viewState.setRefreshEnabled(false);
		return element;
	}

	/**
	 * @param topicSource a source
	 * @param umlPackage an UML package
	 * @param topicText a topic text
	 * @param topicType a topic type
	 * @return the created element
	 */
	protected Element createClassifierByType(Object topicSource, org.eclipse.uml2.uml.Package umlPackage, String topicText, String topicType) {
		// Each branch compares against a localized label, ignoring case. isElementType lists the
		// same ten labels, so each call from createTopicElements matches one branch. Class and
		// structure class build the same plain class; the difference is applied later through the
		// notation type.
		if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.class.label"))) {
			createdElement = ClassifierCreator.createClass(model, umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.structure_class.label"))) {
			createdElement = ClassifierCreator.createClass(model, umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.interface.label"))) {
			createdElement = createInterface(umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.actor.label"))) {
			createdElement = ClassifierCreator.createActor(model, umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.usecase.label"))) {
			createdElement = ClassifierCreator.createUseCase(model, umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.classifier.label"))) {
			// a generic classifier creates nothing here
			createdElement = null;
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.artifact.label"))) {
			// Artifact, component and node creators take a Namespace, so the package is passed as
			// one.
			createdElement = ClassifierCreator.createArtifact(model, (org.eclipse.uml2.uml.Namespace) umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.component.label"))) {
			createdElement = ClassifierCreator.createComponent(model, (org.eclipse.uml2.uml.Namespace) umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.node.label"))) {
			createdElement = ClassifierCreator.createNode(model, (org.eclipse.uml2.uml.Namespace) umlPackage, topicText);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.package.label"))) {
			createdElement = NestedPackageFactory.createNamedPackage(umlPackage, topicText);
		}
		return createdElement;
	}

	/**
	 * @param umlPackage a UML Package
	 * @param topicText a Topic Text
	 * @return an interface
	 */
	protected Classifier createInterface(org.eclipse.uml2.uml.Package umlPackage, String topicText) {
		return ClassifierCreator.createInterface(model, umlPackage, topicText);
	}

	private JomtPresentation createPresentation(Object topicSource, String topicType) throws CommandException {
		// The empty presentation is built first, so unsupported types return null before any model
		// change is made.
		JomtPresentation pres = createPresentationFor(topicType);

		if (pres == null) {
			return null;
		}

		if (!(topicSource instanceof MMTopicShape) && !(topicSource instanceof String)) {
			return null;
		}

		// Uses the active view's diagram captured when the command was created, not targetDiagram,
		// which only drives the partition check in execute.
		if (!(diagram instanceof UMLDiagram)) {
			return null;
		}
		UMLDiagram currentDiagram = (UMLDiagram) diagram;

		String topicText = null;
		if (topicSource instanceof MMTopicShape) {
			topicText = getShapeText((MMTopicShape) topicSource);
		} else {
			topicText = (String) topicSource;
		}

		// Activity, state, note and text topics go into the next row. Types without a branch here,
		// such as processbox and anchor, keep the bare presentation from createPresentationFor.
		if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.activity.label"))) {
			createActivityAction(topicText, pres);
			placeNextRow(pres);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.state.label"))) {
			createState(topicText, pres);
			placeNextRow(pres);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.lifeline.label"))) {
			// Sequence lifelines advance across columns, while communication lifelines use an
			// object presentation and advance down rows.
			if (currentDiagram instanceof UMLSequenceDiagram) {
				createLifeline(topicText, pres);
				placeNextColumn(pres);
			} else if (currentDiagram instanceof UMLCommunicationDiagram) {
				createLifeline(topicText, pres);
				placeNextRow(pres);
			}
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.object.label"))) {
			if (currentDiagram instanceof UMLClassDiagram || currentDiagram instanceof UMLObjectDiagram) {
				createObject(topicText, pres);
				placeNextRow(pres);
			}
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.note.label"))) {
			createNote(topicText, pres);
			placeNextRow(pres);
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.text.label"))) {
			createText(topicText, pres);
			placeNextRow(pres);
		}

		// Hyperlinks and reverse bindings target the model element, except for text, which has
		// none and uses the presentation itself.
		EObject element = resolveObject(pres);

		if (copyHyperlinks && topicSource instanceof MMTopicShape) {
			addHyperlinks((MMTopicShape) topicSource, element);
		}
		// Anchor topics are never bound to their presentation, even when attachPresentations is
		// set.
		if (attachPresentations && topicSource instanceof MMTopicShape && !topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
			DropTargetHandler.bind((MMTopicShape) topicSource, pres);
		}
		if (attachElements && topicSource instanceof MMTopicShape) {
			DropTargetHandler.bind(element, (MMTopicShape) topicSource);
		}

		return pres;
	}

	/**
	 * @param pres a JomtPresentation
	 * @return element of pres
	 */
	private EObject resolveObject(JomtPresentation pres) {
		EObject element = null;
		if (pres instanceof TextPresentation) {
			element = pres;
		} else {
			element = pres.getModelElement();
		}
		return element;
	}

	/**
	 * True routes a topic through createElement into the model; false routes it through
	 * createPresentation onto the diagram.
	 */
	protected boolean isElementType(String topicType) {
		return topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.class.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.structure_class.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.interface.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.actor.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.usecase.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.classifier.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.artifact.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.component.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.node.label"))
				|| topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.package.label"));
	}

	/**
	 * Returns null when the active diagram is not a UMLDiagram, the type is unknown, or a lifeline
	 * or object topic meets an unsupported diagram kind.
	 */
	private JomtPresentation createPresentationFor(String topicType) {
		JomtPresentation pres = null;
		if (!(diagram instanceof UMLDiagram)) {
			return pres;
		}
		UMLDiagram currentDiagram = (UMLDiagram) diagram;
		if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.activity.label"))) {
			pres = newActionPresentation();
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.state.label"))) {
			pres = newStatePresentation();
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.lifeline.label"))) {
			if (currentDiagram instanceof UMLSequenceDiagram) {
				pres = newLifelinePresentation(currentDiagram);
			} else if (currentDiagram instanceof UMLCommunicationDiagram) {
				pres = newObjectPresentation();
			}
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.object.label"))) {
			if (currentDiagram instanceof UMLClassDiagram || currentDiagram instanceof UMLObjectDiagram) {
				pres = newLabelPresentation();
			}
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.note.label"))) {
			pres = newNotePresentation();
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.processbox.label"))) {
			pres = newCallBehaviorPresentation();
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
			pres = newFinalStatePresentation();
		} else if (topicType.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.text.label"))) {
			pres = newTextPresentation();
		}

		if (pres == null) {
			return null;
		}
		// Depth is one less than the value NodeFinder reports; for example, 5 gives depth 4.
		pres.setDepth(NodeFinder.findDepth(diagram) - 1);
		return pres;
	}

	private ActionPresentation newActionPresentation() {
		return JmodelFactory.factory.createActionPresentation();
	}

	private CallBehaviorActionPresentation newCallBehaviorPresentation() {
		return JmodelFactory.factory.createCallBehaviorActionPresentation();
	}

	private FinalStatePresentation newFinalStatePresentation() {
		return JmodelFactory.factory.createFinalStatePresentation();
	}

	private StatePresentation newStatePresentation() {
		// States start at a fixed 50 by 50 size.
		StatePresentation ssp = JmodelFactory.factory.createStatePresentation();
		ssp.setWidth(50);
		ssp.setHeight(50);
		return ssp;
	}

	private LifelinePresentation newLifelinePresentation(UMLDiagram currentDiagram) {
		LifelinePresentation lp = JmodelFactory.factory.createLifelinePresentation();
		// Lifelines start at y 30 with the current x; placeNextColumn then copies this y into
		// location.
		lp.setLocation(new Point2D(location.x, 30));
		lp.setLifelineHeight(LifelineUtil.getLifelineHeight(currentDiagram));
		return lp;
	}

	private NotePresentation newNotePresentation() {
		NotePresentation pres = JmodelFactory.factory.createNotePresentation();
		// Notes start at a fixed 150 by 60 size.
		double width = 150;
		double height = 60;
		pres.setWidth(width);
		pres.setHeight(height);
		return pres;
	}

	private TextPresentation newTextPresentation() {
		return JmodelFactory.factory.createTextPresentation();
	}

	private ObjectPresentation newObjectPresentation() {
		return JmodelFactory.factory.createObjectPresentation();
	}

	private LabelPresentation newLabelPresentation() {
		return JmodelFactory.factory.createLabelPresentation();
	}

	/**
	 * @param topicText a topic text
	 * @param pres a presentation
	 * @throws CommandException if abort node creation
	 */
	private void createObject(String topicText, JomtPresentation pres) throws CommandException {
		if (!(diagram instanceof UMLDiagram)) {
			return;
		}
		UMLDiagram currentDiagram = (UMLDiagram) diagram;
		// The class is created in the diagram owner, which is cast to Namespace, then added to the
		// diagram with the given presentation.
		Namespace namespace = (Namespace) currentDiagram.getOwner();
		DiagramElementAdder.add(ClassifierCreator.createClass(model, namespace, topicText), pres, currentDiagram);
		( (RectPresentation) pres).refresh();
	}

	/**
	 * @param topicText a topic text
	 * @param pres a presentation
	 * @throws CommandException if abort node creation
	 */
	private void createLifeline(String topicText, JomtPresentation pres) throws CommandException {
		if (!(diagram instanceof UMLInteractionDiagram)) {
			return;
		}
		UMLInteractionDiagram currentDiagram = (UMLInteractionDiagram) diagram;
		// Only interaction diagrams get a lifeline; it is created in the diagram's interaction
		// with null as the second argument.
		app.menu.handlers.DiagramElementAdder.add(LifelineCreator.create(currentDiagram.getInteraction(), null, topicText), pres, currentDiagram);
		( (RectPresentation) pres).refresh();
	}

	/**
	 * @param topicText a topic text
	 * @param pres a presentation
	 * @throws CommandException if abort node creation
	 */
	private void createNote(String topicText, JomtPresentation pres) throws CommandException {
		if (!(diagram instanceof UMLDiagram)) {
			return;
		}
		UMLDiagram currentDiagram = (UMLDiagram) diagram;
		// The comment is owned by the diagram owner, and its body holds the topic text.
		Comment newNote = ((Element) currentDiagram.getOwner()).createOwnedComment();
		newNote.setBody(topicText);
		app.menu.handlers.DiagramElementAdder.add(newNote, pres, currentDiagram);
		( (RectPresentation) pres).refresh();
	}

	/**
	 * @param topicText a topic text
	 * @param pres a presentation
	 * @throws CommandException if abort node creation
	 */
	private void createText(String topicText, JomtPresentation pres) throws CommandException {
		TextPresentation text = (TextPresentation) pres;
		text.setText(topicText);
		// Text has no model element, so null is passed as the element.
		app.menu.handlers.DiagramElementAdder.add(null, text, diagram);
		text.refresh();
	}

	/**
	 * @param topicText a topic text
	 * @param pres a presentation
	 * @throws CommandException if abort node creation
	 */
	private void createState(String topicText, JomtPresentation pres) throws CommandException {
		StatePresentation state = (StatePresentation) pres;
		// Assumes a statechart diagram and places the state in its first region.
		UMLStateChartDiagram stateChartDiagram = (UMLStateChartDiagram) diagram;
		Region r1 = stateChartDiagram.getStateMachine().getRegions().get(0);

		State newState = UMLFactory.eINSTANCE.createState();
		newState.setContainer(r1);
		newState.setName(topicText);

		DiagramElementAdder.add(newState, pres, stateChartDiagram);

		( (RectPresentation) state).refresh();

		// If the region's owning state has a presentation, the new state goes one depth below it;
		// for example, depth 3 gives 2.
		List<Presentation> presentations = ElementUtils.findPresentations(r1.getState());
		if (presentations.size() > 0) {
			StatePresentation sp = (StatePresentation) presentations.get(0);
			state.setDepth(sp.getDepth() - 1);
		}
	}

	/**
	 * Override method to adjust label size
	 * @param label Label Presentation
	 */
	@Override
	protected void applyDefaultSize(LabelPresentation label) {
		// Either applies the configured default size, or leaves auto sizing on and fits to text.
		// Call-behavior labels are also fitted inside prepareLabel.
		JomtDefaultSizeUtilities util = getSizeUtilities(label);
		if (util.isDefaultSize()) {
			label.setAutoSize(false);
			label.setWidth(util.getDefaultWidth());
			label.setHeight(util.getDefaultHeight());
		} else {
			prepareLabel(label);
			label.fitToText();
		}
	}

	/**
	 * Prepare label to be AutoSize
	 * @param label Label Presentation
	 */
	protected void prepareLabel(LabelPresentation label) {
		label.setAutoSize(true);
		if (label instanceof CallBehaviorActionPresentation) {
			label.fitToText();
		}
	}

	/**
	 * @param topicText Topic Text
	 * @param pres presentation
	 * @throws CommandException when fails
	 */
	private void createActivityAction(String topicText, JomtPresentation pres) throws CommandException {
		if (!(diagram instanceof UMLActivityDiagram)) {
			return;
		}
		UMLActivityDiagram activityDiagram = (UMLActivityDiagram) diagram;

		ActionPresentation ap = (ActionPresentation) pres;

		// The topic text becomes both the action name and its single body entry.
		OpaqueAction action = UMLFactory.eINSTANCE.createOpaqueAction();
		action.setName(topicText);
		action.getBodies().add(topicText);
		action.setActivity(activityDiagram.getActivity());

		// Partitions come from the drop location before the action is added to the diagram.
		assignPartitions(activityDiagram, action);
		DiagramElementAdder.add(action, ap, activityDiagram);

		( (RectPresentation) ap).refresh();

		// Fit pres and resize the height
		ap.setAutoSize(true);
		ap.fitToText();
		ap.setAutoSize(false);
		// The width comes from fitToText, while the height is forced to 45 whatever the text, then
		// the layout is recomputed.
		ap.setHeight(45);
		ap.layout();
	}

	private void assignPartitions(UMLActivityDiagram activityDiagram, Action action) {
		// Looks for a horizontal and a vertical partition at the drop point; either may be null,
		// and the partitions collected from each found one are added.
		ActivityPartitionPresentation horizontal = PartitionFinder.findPartition(
				activityDiagram, this.location, false);
		ActivityPartitionPresentation vertical = PartitionFinder.findPartition(
				activityDiagram, this.location, true);

		EList inPartitions = action.getInPartitions();
		if (horizontal != null) {
			inPartitions.addAll(PartitionFinder.collectPartitions(horizontal.getPartition()));
		}
		if (vertical != null) {
			inPartitions.addAll(PartitionFinder.collectPartitions(vertical.getPartition()));
		}
	}

	protected void placeNextColumn(JomtPresentation pres) {
		// Keeps the presentation's own y, then advances x by 100. Example: location (200, 400)
		// with a lifeline at y 30 places it at (200, 30) and leaves location at (300, 30).
		location.y = pres.getLocation().y;
		pres.setLocation(location);
		location.x += 100;
	}

	protected void placeNextRow(JomtPresentation pres) {
		// A null presentation leaves location unchanged. Otherwise y steps by 60: location (100,
		// 200) places it there, and the next row starts at (100, 260).
		if (pres != null) {
			pres.setLocation(location);
			location.y += 60;
		}
	}

	protected static String localize(String key) {
		String r = MessageResources.getBundle().getString(key);
		// A null lookup result falls back to the key itself as the label.
		if (r == null) {
			return key;
		}
		return r;
	}

	public void setCopyHyperlinks(boolean copyHyperlinks) {
		this.copyHyperlinks = copyHyperlinks;
	}

	public void setTopicShapes(List<MMTopicShape> topicShapes) {
		this.topicShapes = topicShapes;
	}

	public void setTopicTypes(List<String> topicTypes) {
		this.topicTypes = topicTypes;
	}

	public void setTopicPackages(List<String> topicPackages) {
		this.topicPackages = topicPackages;
	}

	public void setAttachElements(boolean attachElements) {
		this.attachElements = attachElements;
	}

	public void setAttachPresentations(boolean attachPresentations) {
		this.attachPresentations = attachPresentations;
	}

	public void setAttachToElements(boolean attachToElements) {
		this.attachToElements = attachToElements;
	}

	private String getShapeText(MMTopicShape topicShape) {
		// Removes only newline characters, without adding a space: "Order\nItem" becomes
		// "OrderItem".
		String text = topicShape.getText().replaceAll("\n", "");
		return text;
	}
}
