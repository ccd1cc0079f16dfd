/*
 * Creates presentations for a collection of dropped model objects and places them on a target
 * diagram, either inside a parent presentation or under a namespace. execute checks its inputs and
 * opens a transaction on the current project's element filter. It then lets the user convert
 * special elements through a dialog, which runs createPresentations on the items the dialog maps,
 * and runs createPresentations again on the remaining targets before finishCreation, commit,
 * afterExecute and selection. For each object, createPresentations settles the element to show
 * (possibly a new instance, property or converted classifier) and builds a presentation by element
 * kind through createPresentation. It then links, positions, sizes and styles the presentation and
 * pulls in its related presentations. Placement shares the mutable dragPoint and portCount across
 * the loop, and processedClassifiers keeps one presentation per classifier for the command's
 * lifetime, so the setters must be called before execute.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelException;
import app.menu.handlers.CommandException;
import app.ui.property.PresentationLinker;
import app.menu.handlers.ElementUtil;
import app.ui.property.InstanceSpecificationUtil;
import app.ui.property.PackageUtil;
import app.ui.property.InterfaceChecker;
import app.ui.property.StereotypeUtil;
import app.ui.property.PartFactory;
import app.ui.property.AppSettings;
import app.ui.property.ComponentHolder2;
import app.ui.property.ComponentHolder3;
import app.ui.property.PresentationLayoutUpdater;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.Resources;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JFrame;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.GeomRect;
import net.dalvavo.golf.model.ModelStateException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.widget.AppWindow;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.jmodel.ArtifactPresentation;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.PresentationHelper;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.jmodel.InterfaceNotation;
import net.dalvavo.jmodel.impl.CallBehaviorActionPresentationImpl;
import net.dalvavo.jmodel.impl.NotationResolver;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jutil.HitTestUtil;
import net.dalvavo.jomt.jview.ChoiceDialog;
import net.dalvavo.jomt.jview.PropertyChooserDialog;
import net.dalvavo.jomt.jview.MindmapTopicConvertDialog;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.InteractionUse;
import net.dalvavo.jomt.jview.DiagramEditor;
import app.ui.ModelType;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create Model Object and default Presentation.
 */
public class CreateModelPresentationCommand extends Command2 {
    private static Logger logger = LoggerFactory.getLogger(CreateModelPresentationCommand.class);

    /**
     * The objects to place. execute does nothing when this is null or empty. The collection is
     * stored as given, not copied, and selectElementsToPlace removes converted items from it, so
     * the caller's collection must be modifiable and will change.
     */
    protected Collection<EObject> targetObjects;

    /**
     * The diagram that receives every presentation. setDiagram writes both this and targetDiagram,
     * so the two always name the same diagram.
     */
    protected UMLDiagram diagram;

    /**
     * The point where the next presentation goes. placePresentation moves it in place: 50 down
     * after each ordinary presentation, and around the parent's border for ports. location and
     * dropLocation hold the same object, so they move with it.
     */
    protected GeomPoint dragPoint;

    /** The names subclasses use for dragPoint: the same point. */
    protected GeomPoint location, dropLocation;

    /** The name subclasses use for diagram: the same diagram. */
    protected UMLDiagram targetDiagram;

    /** The model elements a subclass creates before their presentations are placed. */
    protected Element createdElement;

    protected List<Element> createdElements;

    /**
     * The container presentation, or null. When it is null, Property elements are skipped, and
     * presentations are attached to the namespace's presentation instead.
     */
    protected RectPresentation parentPresentation;

    /**
     * Every presentation this command has made, in creation order. The list is shared by
     * getPresentations, showConnectors and selectCreatedPresentations, and it is never cleared
     * between createPresentations calls.
     */
    protected List<Presentation> createdPresentations;

    /**
     * When false, execute neither begins, ends nor aborts a transaction, and the caller must own
     * one.
     */
    private boolean useTransaction = true;

    /**
     * Display flags that applyDefaultFlags puts on plain classifier presentations; the default 0
     * is applied as well.
     */
    private int presentationFlags = 0;

    /**
     * Set to true once createInternalPart or createExternalPart has made a new property for a
     * part.
     */
    protected boolean propertyCreated = false;

    /**
     * Whether related presentations are gathered after each new presentation. It gates both
     * addRelatedPresentations and the classifier or package branch in createPresentations.
     */
    boolean addRelatedPresentations = true;

    /**
     * Counts the ports placed by this command so placePresentation can choose the side of the
     * parent for the next port. It restarts at 1 when a wrap-around happens.
     */
    private int portCount = 0;

    /**
     * The element being shown in the current loop pass. After a run it holds the last one handled,
     * which getCurrentElement returns. It may differ from the dropped object once it has been
     * replaced by an instance, a property or a converted classifier.
     */
    protected Element currentElement;

    protected String labelText = null;

    /**
     * When true, presentations are made even for classifiers already handled, and on class
     * diagrams classifiers that need an instance are replaced by one.
     */
    protected boolean forceCreate = false;

    /**
     * The three flags read from the conversion dialog: link item to new, link new to item, and
     * copy hyperlinks to the model. They are non-null only during the nested createPresentations
     * call in selectElementsToPlace, and applyTaggedValues runs only when all three are present.
     */
    protected List<Boolean> dialogChoices;

    /**
     * The conversion dialog. While it is set, findNamespace asks it for the target namespace.
     * selectElementsToPlace clears it after its nested run.
     */
    private MindmapTopicConvertDialog selectionDialog;

    /**
     * Filled from the hasMergedProperties hook for the conversion run and reset to false
     * afterwards.
     */
    protected boolean hasMergedProperties = false;

    /**
     * Classifiers already shown by this command. A related presentation of a classifier that is
     * already in this set is removed, and without forceCreate a repeated classifier is skipped.
     * The set lives as long as the command and is not reset per execute.
     */
    private Set<Classifier> processedClassifiers = new HashSet<>();

    private boolean selectAfterCreation = true;

    private boolean autoSize = true;

    private boolean fitToParent = true;

    private boolean autoLayout = true;

    private int creationKind = 0;

    private Namespace namespace;

    /**
     * Starting with an empty list means getPresentations never returns null, even before execute
     * or when nothing is created.
     */
    public CreateModelPresentationCommand() {
        this.createdPresentations = new ArrayList<>();
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public Element getCurrentElement() {
        return currentElement;
    }

    /**
     * The cast is unchecked. A member that is not an EObject only fails later, when
     * createPresentations iterates the collection as EObject.
     */
    @SuppressWarnings("unchecked")
    public void setTargetObjects(Collection<?> targetObjects) {
        this.targetObjects = (Collection<EObject>) targetObjects;
    }

    /**
     * Keeps diagram and targetDiagram pointing at the same diagram.
     */
    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
        this.targetDiagram = diagram;
    }

    /**
     * A GeomPoint is kept as the very object passed, so the moves made by placePresentation are
     * visible to the caller. Any other Point2D2 is wrapped in a new GeomPoint. With null,
     * placePresentation later leaves every location untouched.
     */
    public void setDragPoint(Point2D2 point) {
        this.dragPoint = point == null || point instanceof GeomPoint ? (GeomPoint) point : new GeomPoint(point);
        this.location = this.dropLocation = this.dragPoint;
    }

    public void setParentPresentation(RectPresentation parentPresentation) {
        this.parentPresentation = parentPresentation;
    }

    /**
     * Writes the same field as setTransactionEnabled.
     */
    public void setUseTransaction(boolean createTransaction) {
        this.useTransaction = createTransaction;
    }

    /**
     * These flags reach only classifier presentations that are not excluded by kind or stereotype
     * in applyDefaultFlags.
     */
    public void setPresentationFlags(int flags) {
        this.presentationFlags = flags;
    }

    /**
     * Also changes shouldShowMembers on class diagrams, so classifiers that need an instance get
     * one there.
     */
    public void setForceCreate(boolean create) {
        this.forceCreate = create;
    }

    /**
     * Whether the created presentations are selected in the current editor after a successful
     * run; on by default.
     */
    public void setSelectAfterCreation(boolean select) {
        this.selectAfterCreation = select;
    }

    /**
     * Whether each created presentation gets its default size; on by default.
     */
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /**
     * Whether the parent presentation's layout is updated to fit the new children; on by default.
     */
    public void setFitToParent(boolean fitToParent) {
        this.fitToParent = fitToParent;
    }

    /**
     * Whether a new classifier presentation is laid out together with the related presentations
     * added beside it; on by default.
     */
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    /**
     * The display style given to the created classifier presentations: 1 shows them as structured
     * classifiers with their parts. 0, the default, leaves the style as created.
     */
    public void setCreationKind(int kind) {
        this.creationKind = kind;
    }

    /**
     * The namespace the placed elements are added to, when there is no parent presentation whose
     * element is a namespace.
     */
    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    /**
     * Runs conversion, placement and finishing in one transaction when useTransaction is on. Any
     * failure aborts the transaction and sets status 1, and nothing is thrown out of this method
     * because the outer catch logs whatever remains.
     */
    @Override
    public void execute() {
        ElementFilter filter = AppRegistry.instance.getCurrentProject().elementFilter;

        try {
            // Missing targets, filter or diagram end the run silently, before any transaction
            // starts and without setting a status.
            if (targetObjects == null || targetObjects.size() == 0 || filter == null || diagram == null) {
                return;
            }
            // A subclass can veto the run here; the base always allows it.
            if (!canExecute()) {
                return;
            }
            // Conversion has to come first: it removes the converted items from targetObjects so
            // the main createPresentations pass does not place them a second time.
            try {
                if (useTransaction) {
                    filter.beginTransaction();
                }

                //新規エレメント配置プロセス
                selectElementsToPlace(filter);

                // 新規エレメント配置/再配置プロセス
                createPresentations(filter, targetObjects);
                // finishCreation runs before endTransaction, so its model changes are committed or
                // aborted together with the presentations.
                finishCreation();

                if (useTransaction) {
                    filter.endTransaction();
                }
                // afterExecute and the selection run only after a successful commit, never after
                // an abort.
                afterExecute();
                if (selectAfterCreation) {
                    selectCreatedPresentations();
                }

            } catch (CommandException sm) {
                // show error
                ErrorLogger.showMessage("uml", sm.getMessage());
                // Each failure path aborts only a transaction this command began.
                if (useTransaction) {
                    filter.abortTransaction();
                }
                // CommandException shows its message to the user, while the model exceptions below
                // go to the error handler.
                setStatus(1);
            } catch (ModelStateException e) {
                ErrorLogger.handle(e);
                if (useTransaction) {
                    filter.abortTransaction();
                }
                setStatus(1);
            } catch (ModelException e) {
                ErrorLogger.handle(e);
                if (useTransaction) {
                    filter.abortTransaction();
                }
                setStatus(1);
            } catch (Exception e) {
                // Any other exception is aborted and rethrown, then reaches the outer catch and is
                // logged by ErrorLogger.handle.
                if (useTransaction) {
                    filter.abortTransaction();
                }
                setStatus(1);
                throw e;
            }
        } catch (Exception e) {
            // Also catches failures outside the inner try, such as a failing selection, so execute
            // itself never throws.
            ErrorLogger.handle(e);
        }
    }

    /**
     * Hook for subclasses, called inside the transaction after all presentations are made; the
     * base does nothing.
     */
    protected void finishCreation() throws ModelException {
    }

    /**
     * Shows each object on the diagram. The element is settled first, then a presentation is
     * built, linked, positioned, sized and styled, and related presentations are pulled in.
     * Connectors are shown for everything created at the end. Objects that yield no element or no
     * presentation are skipped without error.
     */
    public void createPresentations(ElementFilter filter, Collection<? extends EObject> elements) throws ModelException {
        // Read once per call, so changing the setting mid-run has no effect.
        boolean reuseColor = AppSettings.instance.getBoolean("basic.reuse_color");
        // Counts only the presentations actually created in this call, because the skipped objects
        // leave the loop before portNo++. It is passed to layoutPart.
        int portNo = 0;
        for (EObject obj : elements) {
            FillStyle parentRect = null;
            if (obj instanceof Element) {
                // A fill style taken from an existing presentation of the same element when colors
                // are reused. Besides styling, a non-null value later turns off linkDependencies
                // for this object.
                parentRect = NoteAnchorHelper.getReusableFillStyle(reuseColor, (Element) obj);
            }
            // On a sequence diagram a dropped non-element may become an interaction use. A null
            // result skips the object.
            currentElement = asElement(obj);
            if (currentElement == null) {
                continue;
            }
            // A property can only be shown as a part of some container, so without a parent
            // presentation it is dropped.
            if (currentElement instanceof Property && parentPresentation == null) {
                continue;
            }
            // On object diagrams always, and on class diagrams only with forceCreate, a classifier
            // that needs an instance is replaced by a new InstanceSpecification in its namespace.
            // When no namespace is found, the error is logged and the classifier itself is shown.
            if (InterfaceChecker.needsInstance(currentElement) && shouldShowMembers(diagram, forceCreate)) {
                Namespace pkg = findNamespace(currentElement);
                if (pkg == null) {
                    logger.error("namespace is null.");
                } else {
                    currentElement = InstanceSpecificationFactory.createInstance(filter, pkg, (Classifier) currentElement);
                }
            }

            // A classifier dropped into a part is resolved through resolveElement, whose base
            // returns null and so skips it. Dropped into a classifier other than a component or
            // node, or a component into a component, it becomes a property through createProperty.
            // A cancelled or unsupported choice yields null and the object is skipped.
            if (isClassifier(currentElement)) {
                if (parentPresentation instanceof PartPresentation) {
                    //PartPresentationの場合も対応するModelElementを探す
                    currentElement = resolveElement((EObject) currentElement, parentPresentation);
                } else if (parentPresentation instanceof ClassifierPresentation
                        && !(parentPresentation instanceof ComponentPresentation)
                        && !(parentPresentation instanceof NodePresentation)
                        || currentElement instanceof Component && parentPresentation instanceof ComponentPresentation) {
                    currentElement = createProperty(filter, currentElement,
                            (ClassifierPresentation) parentPresentation);
                }
                if (currentElement == null) {
                    continue;
                }
            }

            //Actor/UseCaseをBehavioredClassifierにする必要があるかどうか
            if (currentElement instanceof Classifier) {
                // Use-case diagrams may swap the classifier for a behaviored one. The base hook
                // returns null, which keeps the element unchanged.
                if (diagram instanceof UMLUseCaseDiagram) {
                    BehavioredClassifier convertedClassifier = convertToBehavioredClassifier(filter,
                            (Classifier) currentElement, (UMLUseCaseDiagram) diagram);
                    if (convertedClassifier != null) {
                        currentElement = convertedClassifier;
                    }
                }
            }
            // create presentation
            JomtPresentation p = null;
            if (forceCreate) {
                p = createPresentationWith(diagram, currentElement, forceCreate);
            } else {
                // Only classifiers are recorded below, so a repeated non-classifier element still
                // gets another presentation.
                if (processedClassifiers.contains(currentElement)) {
                    continue;
                }
                p = createDefaultPresentation(diagram, currentElement);
                if (currentElement instanceof Classifier) {
                    processedClassifiers.add((Classifier) currentElement);
                }
            }

            // Null comes, for example, from a Component, Artifact or Node classifier, or from a
            // property already shown on this diagram, since createPresentation makes nothing for
            // those.
            if (p == null) {
                continue;
            }

            {
                // The presentation is registered with the filter before it is linked to its
                // element in the diagram and given its default flags.
                filter.addPresentation(p);
                PresentationLinker.link(currentElement, p, diagram);
                applyDefaultFlags(p);

                // Parts are placed by layoutPart here, so the general placePresentation step below
                // skips them.
                if (p instanceof PartPresentation) {
                    layoutPart((PartPresentation) p, portNo);
                }
                boolean showAsRectangle = AppSettings.instance.getBoolean("basic.interface_shown_as_rectangle");

                // A typed object gets notation 1 unless interfaces are drawn as rectangles and the
                // lifeline's represented type is an Interface. With the setting off, every typed
                // object gets 1.
                if (p instanceof ObjectPresentation && ((ObjectPresentation) p).isTyped()) {
                    Lifeline ll = ((ObjectPresentation) p).getLifeline();
                    ConnectableElement ce = ll != null ? ll.getRepresents() : null;
                    Type t = ce != null ? ce.getType() : null;
                    if (!showAsRectangle || !(t instanceof Interface)) {
                        p.setNotation(1);
                    }
                } else if (p instanceof ObjectNodePresentation && ((ObjectNodePresentation) p).isTyped()) {
                    ObjectNode node = (ObjectNode) p.getModel();
                    Type t = node != null ? node.getType() : null;
                    if (showAsRectangle && !(t instanceof Interface)) {
                    }
                } else if (p instanceof InstanceSpecificationPresentation
                        && ((InstanceSpecificationPresentation) p).isTyped()) {
                    Classifier c = ((InstanceSpecificationPresentation) p).getClassifier();
                    if (!showAsRectangle && c instanceof Interface) {
                        p.setNotation(1);
                    }
                }
                createdPresentations.add(p);

                if (p instanceof RectPresentation) {
                    NoteAnchorHelper.applyFillStyle((RectPresentation) p, parentRect);
                }

                // The presentation joins the parent container first. The element becomes an owned
                // member of the parent namespace only when shouldAddToNamespace allows it, which
                // keeps already owned elements and properties where they are.
                if (parentPresentation != null) {
                    attachToContainer(currentElement, parentPresentation, p);
                    EObject parentElement = parentPresentation.getModel();
                    if (parentElement instanceof Namespace
                            && shouldAddToNamespace(filter, (Namespace) parentElement, currentElement)) {
                        PackageUtil.addOwnedMember((Namespace) parentElement, currentElement);
                    }
                } else if (namespace != null) {
                    attachToNamespace(p);
                }
                // This uses the shared dragPoint and advances it, so each later presentation lands
                // further along.
                if (!(p instanceof PartPresentation)) {
                    placePresentation(p);
                }

                if (autoSize) {
                    applyLabelSize(p);
                }
                // A creationKind of 0 leaves the style chosen at creation.
                if (creationKind != 0 && p instanceof ClassifierPresentation) {
                    ((ClassifierPresentation) p).setDisplayStyle(creationKind);
                }
                // A classifier's or package's related presentations are collected by the helper below.
                boolean classifierOrPackage = currentElement instanceof Classifier
                        || currentElement instanceof org.eclipse.uml2.uml.Package;
                // Only non-classifier, non-package elements go through addRelatedPresentations.
                // Among those, its condition acts only for unresolved instances and for properties
                // that are association ends.
                if (!classifierOrPackage) {
                    addRelatedPresentations(p, true);
                }

                // Classifiers and packages collect their related presentations inline so
                // association name direction can be set, and the layout is always refreshed.
                if (addRelatedPresentations && classifierOrPackage) {
                    AddRelatedPsForClassifierMethod helper = new AddRelatedPsForClassifierMethod(diagram,
                            currentElement, p);
                    List<Presentation> relatedPs = helper.collectAllRelatedPresentations();
                    for (Presentation presentation : relatedPs) {
                        if (!(presentation instanceof AssociationClassAnchorPresentation)
                                && !(presentation instanceof AssociationPathPresentation)) {
                            // Every related association follows the global setting for showing the
                            // name direction.
                            if (presentation instanceof AssociationPresentation) {
                                boolean show = AppSettings.instance.getBoolean("uml.association_name_direction_visibility");
                                (AssociationPresentation.class.cast(presentation))
                                        .setNameDirectionVisible(show);
                            }
                            // A related presentation whose model is a classifier already shown in
                            // this run is removed, which keeps one presentation per classifier.
                            // Any other classifier is recorded so that later duplicates are
                            // removed.
                            EObject rootElement = presentation.getModel();
                            if (processedClassifiers.contains(rootElement)) {
                                // 既存のClassifierがついかされたら、removeする
                                NoteAnchorHelper.remove(presentation);
                            } else if (rootElement instanceof Classifier) {
                                processedClassifiers.add((Classifier) rootElement);
                            }
                        }
                    }

                    //図に含まれないものを除去
                    List<Presentation> filteredPresentations = new ArrayList<>();
                    // Keeps only related presentations still on the diagram, which leaves out
                    // those just removed above.
                    for (Presentation presentation : relatedPs) {
                        if (diagram.getAllPresentations().contains(presentation)) {
                            filteredPresentations.add(presentation);
                        }
                    }

                    // Visible lines, other than association class anchors, get the default line
                    // style.
                    for (Object o : filteredPresentations) {
                        if (o instanceof BinaryRelationPresentation
                                && !(o instanceof AssociationClassAnchorPresentation)) {
                            BinaryRelationPresentation po = (BinaryRelationPresentation) o;
                            if (po.isHidden()) {
                                po.setHidden(true);
                            }
                            else {
                                StyleHelper.applyLineStyle(po);
                            }
                        }
                    }
                    // The new presentation goes to the front so its label is refreshed and it is
                    // laid out with its neighbours.
                    filteredPresentations.add(0, p);
                    refreshLabels(filteredPresentations);

                    // Interfaces anywhere on the diagram may need partners or a notation change
                    // once new realizations appear.
                    updatePartnerPresentations();
                    PresentationLayoutUpdater updater = new PresentationLayoutUpdater(filteredPresentations);
                    // layout moves the presentations only when autoLayout is on, while update
                    // always runs.
                    if (autoLayout) {
                        updater.layout();
                    }
                    updater.update();
                }

                if (p instanceof ClassifierPresentation) {
                    ((ClassifierPresentation) p).updateCompartments();
                }

                // Applies only when the dropped object itself was an activity diagram, and hands
                // it to the subclass hook.
                if (p instanceof CallBehaviorActionPresentation && obj instanceof UMLActivityDiagram) {
                    onCallBehaviorAction((CallBehaviorActionPresentation) p, (UMLActivityDiagram) obj);
                }

                // When a reused fill style was found, it is kept and the default fill from
                // linkDependencies is not applied.
                if (parentRect == null) {
                    linkDependencies(currentElement, p);
                }
                // Runs only during the conversion run, when the dialog set all three flags.
                if (dialogChoices != null && dialogChoices.size() == 3) {
                    applyTaggedValues((Element) obj, p);
                }
                // When the dropped element was replaced by an instance, property or converted
                // classifier, listeners are told about the new element.
                if (currentElement != obj) {
                    ElementUtil.fireChanged(currentElement);
                }

                portNo++;
            }
        }

        // Covers every presentation this command has made so far, including those from an earlier
        // createPresentations call in the same run.
        for (JomtPresentation p : (List<JomtPresentation>) (List) createdPresentations) {
            showConnectors(p);
        }

        // Only a label presentation parent is re-laid out to fit its new children.
        if (fitToParent && parentPresentation != null && parentPresentation instanceof LabelPresentation) {
            ((LabelPresentation) parentPresentation).updateLayout();
        }
    }

    /**
     * Subclass hook for a presentation made from a dropped activity diagram; the base does
     * nothing.
     */
    protected void onCallBehaviorAction(CallBehaviorActionPresentation action, UMLActivityDiagram diagram) {
        //subclass implements
    }

    /**
     * Example: an object diagram gives true whatever force is, while a class diagram gives true
     * only with force, and any other diagram gives false.
     */
    protected boolean shouldShowMembers(UMLDiagram diagram, boolean forceCreate) {
        return diagram instanceof UMLClassDiagram && forceCreate || diagram instanceof UMLObjectDiagram;
    }

    /**
     * Parts are positioned by the shared placement logic and then re-laid out, so a port advances
     * portCount like any other port.
     */
    protected void layoutPart(PartPresentation p, int i) {
        placePresentation(p);
        p.updateLayout();
    }

    /**
     * Subclasses can widen or narrow which elements go through the part and property handling in
     * createPresentations.
     */
    protected boolean isClassifier(Element element) {
        return element instanceof Classifier;
    }

    /**
     * Returning null keeps the original classifier; subclasses return the replacement for use-case
     * diagrams.
     */
    protected BehavioredClassifier convertToBehavioredClassifier(ElementFilter filter,
            Classifier classifier, UMLUseCaseDiagram diagram) {
        return null;
    }

    /**
     * Asks the user for the kind of part. -1 cancels. 0 picks or creates a composite property
     * among the composite candidates, and 1 picks or creates a non-composite one among the
     * reference candidates. Any other choice, such as the component entry, returns null, which
     * skips the element.
     */
    protected Property createProperty(ElementFilter filter, Element element,
            ClassifierPresentation parentPresentation2) {
        int type = selectPartType(parentPresentation2);
        if (type == -1) {
            return null;
        }
        /*
         * TYPE_INTERNAL = 0; TYPE_EXTERNAL = 1; TYPE_COMPONENT = 2;
         */
        if (type == 0) {
            return selectProperty(filter, element, getPropertiesOf(element, parentPresentation2), true);
        }
        if (type == 1) {
            return selectProperty(filter, element, getAllProperties(element, parentPresentation2), false);
        }
        return null;
    }

    /**
     * The base finds nothing, so a classifier dropped into a part presentation is skipped unless a
     * subclass resolves it.
     */
    protected Element resolveElement(EObject element, RectPresentation parentPresentation2) {
        return null;
    }

    /**
     * Gathers the related presentations of the current element, removes those of classifiers
     * already shown, styles the visible lines, refreshes labels, updates interface partners, and
     * lays out only when refresh is set. It acts only when addRelatedPresentations is on and the
     * current element qualifies.
     */
    protected void addRelatedPresentations(JomtPresentation sourceP, boolean refresh)
            throws ModelException {
        if (addRelatedPresentations
                && (currentElement instanceof Classifier
                        || currentElement instanceof org.eclipse.uml2.uml.Package
                        || isUnresolvedInstance(currentElement)
                        || currentElement instanceof Property
                                && ((Property) currentElement).getAssociation() != null)) {
            // The related presentations come from a factory-made collector for this diagram,
            // element and source presentation.
            List<Presentation> relatedPs = CommandFactory.createRelatedPresentations(diagram,
                    currentElement, sourceP).collectAllRelatedPresentations();

            for (Presentation presentation : relatedPs) {
                if (!(presentation instanceof AssociationClassAnchorPresentation)
                        && !(presentation instanceof AssociationPathPresentation)) {
                    EObject rootElement = presentation.getModel();
                    // Same rule as in createPresentations: a classifier shown before loses the
                    // duplicate, and a new one is recorded.
                    if (processedClassifiers.contains(rootElement)) {
                        NoteAnchorHelper.remove(presentation);
                    } else if (rootElement instanceof Classifier) {
                        processedClassifiers.add((Classifier) rootElement);
                    }
                }
            }

            // Keeps only what remains on the diagram after the removals.
            List<Presentation> filteredPresentations = new ArrayList<>();
            for (Presentation presentation : relatedPs) {
                if (diagram.getAllPresentations().contains(presentation)) {
                    filteredPresentations.add(presentation);
                }
            }
            for (Presentation p : filteredPresentations) {
                if (p instanceof BinaryRelationPresentation
                        && !(p instanceof AssociationClassAnchorPresentation)) {
                    BinaryRelationPresentation po = (BinaryRelationPresentation) p;
                    if (po.isHidden()) {
                        po.setHidden(true);
                    }
                    else {
                        StyleHelper.applyLineStyle(po);
                    }
                }
            }
            // The source presentation is put first so it is refreshed and laid out with its
            // related ones.
            filteredPresentations.add(0, sourceP);
            refreshLabels(filteredPresentations);
            updatePartnerPresentations();
            if (refresh) {
                PresentationLayoutUpdater updater = new PresentationLayoutUpdater(filteredPresentations);
                if (autoLayout) {
                    updater.layout();
                }
                updater.update();
            }
        }
    }

    /**
     * Compares the exact metaclass, so subclasses of InstanceSpecification such as
     * EnumerationLiteral never count as unresolved instances here.
     */
    private boolean isUnresolvedInstance(Element e) {
        return e.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION
                && !InstanceSpecificationUtil.isResolved((InstanceSpecification) e);
    }

    /**
     * Candidates for an internal part, used when the user picks the composite option.
     */
    protected List<Property> getPropertiesOf(Element childElement, ClassifierPresentation presentation) {
        return presentation.getCompositeCandidates(childElement);
    }

    /**
     * Candidates for an external part, used when the user picks the non-composite option.
     */
    protected List<Property> getAllProperties(Element childElement, ClassifierPresentation presentation) {
        return presentation.getReferenceCandidates(childElement);
    }

    /**
     * Example: a classifier dropped onto the package it already belongs to, any element dropped
     * onto a Node or Component, an element already owned by the parent, and any property all
     * return false. Only the remaining cases move the element into the parent namespace.
     */
    protected boolean shouldAddToNamespace(ElementFilter filter, Namespace parent, Element child) {
        if (parent instanceof org.eclipse.uml2.uml.Package && child instanceof Classifier) {
            if (parent == child.getNearestPackage()) {
                return false;
            }
        }

        if ((parent instanceof Node) || (parent instanceof Component)
                || parent == child.getOwner() || (child instanceof Property)) {
            return false;
        }
        return true;
    }

    /**
     * Scans every presentation on the diagram, not only the new ones. The size is read on each
     * pass, so presentations appended while partners are created are visited too.
     */
    protected void updatePartnerPresentations() {
        List<Presentation> presentations = diagram.getAllPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Presentation presentation = presentations.get(i);
            EObject element = presentation.getModel();

            if (!InterfaceNotation.isInterface(element)) {
                continue;
            }
            if (presentation instanceof ClassifierPresentation) {
                // An interface that asks for a partner gets one and the request is cleared.
                // Otherwise an interface with a realization shown with notation 1 is switched to
                // notation 3.
                if (((ClassifierPresentation) presentation).needsPartner()) {
                    createPartner((ClassifierPresentation) presentation);
                    ((ClassifierPresentation) presentation).clearPartnerRequest();
                } else if (((ClassifierPresentation) presentation).hasRealization()
                            && ((ClassifierPresentation) presentation).getNotation() == 1) {
                    ((ClassifierPresentation) presentation).setNotation(3);
                }
            }
        }
    }

    /**
     * Runs a partner command on the editor's current diagram, fed by the interface's realization
     * or, when there is none, its dependency. It returns the first partner the command reports.
     */
    private ClassifierPresentation createPartner(ClassifierPresentation classifierPresentation) {
        UMLDiagram diagram = (UMLDiagram) AppContext.diagramView.getDiagramEditor()
                .getCurrentDiagram();

        CreatePartnerCommand c = new CreatePartnerCommand();
        c.setDiagram(diagram);
        c.setClassifier(classifierPresentation);

        DependencyPresentation realization = classifierPresentation.getRealization();
        if (realization == null) {
            realization = classifierPresentation.getDependency();
        }
        c.setSourceRelation(realization);
        executeCommand(c);

        ClassifierPresentation p = (ClassifierPresentation) c.getPartners().get(0);
        return p;
    }

    /**
     * With no candidates a new part is created. With one candidate it is used only if its name is
     * free in the parent, otherwise a message is shown and null returned. With several the user
     * chooses, and -1 yields null. Whatever property results has its composite flag set to
     * isComposite, which also changes an existing candidate.
     */
    protected Property selectProperty(ElementFilter filter, Element element,
            List<Property> properties, boolean isComposite)
    {
        Property property = null;
        if (properties.isEmpty()) {
            if (isComposite) {
                property = createInternalPart(filter, element);
            } else {
                property = createExternalPart(filter, element);
            }

        } else if (properties.size() == 1) {
            property = properties.get(0);
            if (!HitTestUtil.isNameAvailable(property, null, parentPresentation)) {
                ErrorLogger.showMessage("uml", "samename_property_existed.message");
                return null;
            }
        } else { // a plural
            int selectedIndex = chooseProperty(properties);
            if (selectedIndex != -1) {
                property = properties.get(selectedIndex);
            }
        }

        if (property != null) {
            property.setIsComposite(isComposite);
        }

        return property;
    }

    /**
     * Use cases, artifacts, association classes, components, nodes, interfaces, actors and
     * classifiers stereotyped entity, control or boundary keep their own display flags. Every
     * other classifier presentation receives presentationFlags.
     */
    protected void applyDefaultFlags(JomtPresentation presentation) {
        if (presentation instanceof ClassifierPresentation) {
            EObject element = presentation.getModel();
            if ((element instanceof UseCase) || (element instanceof Artifact)
                    || (element instanceof AssociationClass) || (element instanceof Component)
                    || (element instanceof Node) || (element instanceof Interface)
                    || (element instanceof Actor)) {
                return;
            }
            if (element instanceof Element) {
                for (String stereotype : (List<String>) (List) StereotypeUtil.getStereotypeNames((Element) element, null)) {
                    if (stereotype.equals("entity") || stereotype.equals("control")
                            || stereotype.equals("boundary")) {
                        return;
                    }
                }
            }
            ((ClassifierPresentation) presentation).setDisplayFlags(presentationFlags);
        }
    }

    // Asks again while the chosen property's name is already in use.
    private int chooseProperty(List<Property> properties) {
        int selectedIndex = showPropertyChooser(properties);

        if (selectedIndex != -1 && !HitTestUtil.isNameAvailable(properties.get(selectedIndex), null, parentPresentation)) {
            ErrorLogger.showMessage("uml", "samename_property_existed.message");
            selectedIndex = chooseProperty(properties);
        }
        return selectedIndex;
    }

    /**
     * The sub-command runs without its own transaction because it runs inside the one execute may
     * already hold.
     */
    protected void showConnectors(JomtPresentation p) {
        ShowConnectorsCommand showConnectors = new ShowConnectorsCommand();
        showConnectors.setTransactional(false);
        showConnectors.setPresentation(p);
        executeCommand(showConnectors);
    }

    /**
     * Requires the parent presentation's model and the element to be classifiers, or the casts
     * throw. It records that a property was created.
     */
    protected Property createInternalPart(ElementFilter filter, Element element) {
        Classifier parent = (Classifier) parentPresentation.getModel();
        Classifier child = (Classifier) element;
        propertyCreated = true;
        return PartFactory.createInternalPart(parent, child);
    }

    /**
     * Same preconditions as createInternalPart, but it makes an external part.
     */
    protected Property createExternalPart(ElementFilter filter, Element element) {
        Classifier parent = (Classifier) parentPresentation.getModel();
        Classifier child = (Classifier) element;
        propertyCreated = true;
        return PartFactory.createExternalPart(parent, child);
    }

    /**
     * Only these kinds are given a default size. All of them are cast to LabelPresentation, so
     * they must be label presentations.
     */
    public void applyLabelSize(Presentation presentation) {
        if (presentation instanceof CallBehaviorActionPresentation
                || presentation instanceof SubmachineStatePresentation || presentation instanceof ClassifierPresentation
                || presentation instanceof PackagePresentation || presentation instanceof ObjectNodePresentation
                || presentation instanceof PartPresentation) {
            applyDefaultSize((LabelPresentation) presentation);
        }
    }

    /**
     * Returns a fill style only when colors are reused, the element already has presentations and
     * it is not a diagram. It takes the last presentation of the element, or for an association
     * class the last association class presentation, and returns null when there is none.
     */
    protected FillStyle findParentRect(boolean reuseColor, Element element) {
        boolean isConverted = NoteAnchorHelper.getPresentations(element).size() > 0;
        List fromLinks = NoteAnchorHelper.getPresentations(element);
        if (reuseColor && isConverted) {
            if (!(element instanceof UMLDiagram)) {
                Presentation attachElement = null;
                if (element instanceof AssociationClass) {
                    for (int i = fromLinks.size() - 1; i >= 0; i--) {
                        Object l = fromLinks.get(i);
                        if (l instanceof AssociationClassPresentation) {
                            attachElement = (Presentation) l;
                            break;
                        }
                    }
                } else {
                    attachElement = (Presentation) fromLinks.get(fromLinks.size() - 1);
                }
                if (attachElement == null) {
                    return null;
                }
                return ((RectPresentation) attachElement).getFillStyle();
            }

        }
        return null;
    }

    /**
     * A null style resets the presentation to its default fill instead of leaving the old one.
     */
    protected void applyRectBounds(Element element, JomtPresentation jomtPresentation, FillStyle f) {
        if (f != null) {
            ((RectPresentation) jomtPresentation).setFillStyle(f);
        } else {
            ((RectPresentation) jomtPresentation).resetFillStyle();
        }
    }

    protected void attachToContainer(Element childElement, RectPresentation parent, JomtPresentation p) {
        // The parent is cast, so it must also be a PresentationContainer.
        p.setContainer((PresentationContainer) parent);

        EObject parentElement = parent.getModel();
        if (parentElement instanceof Component && childElement instanceof Classifier) {
            attachClassifierToComponent((Classifier) childElement, (Component) parentElement);
        } else if (parentElement instanceof Node && childElement instanceof Component) {
            attachComponentToNode((Component) childElement, (Node) parentElement);
        }
    }

    private void attachComponentToNode(Component childElement, Node parentElement) {
        ModelEvent filter = AppRegistry.instance.getCurrentProject().elementFilter;
        if (isNodeComponentAllowed(parentElement, childElement)) {
        } else {
            throw new UnsupportedOperationException("未対応");
        }
    }

    private boolean isNodeComponentAllowed(Node parentElement, Component childElement) {
        return false;
    }

    private void attachClassifierToComponent(Classifier childElement, Component parentElement) {
        attachClassifierNested(childElement, parentElement);
        if (childElement instanceof Artifact) {
            attachArtifactToComponent((Artifact) childElement, parentElement);
        } else if (childElement instanceof Component) {
            return;
        } else {
            attachClassifierAsPart(childElement, parentElement);
        }
    }

    private void attachArtifactToComponent(Artifact childArtifact, Component parentComponent) {
        if (isArtifactAllowed(parentComponent, childArtifact)) {
        } else {
            throw new UnsupportedOperationException("未対応");
        }
    }

    private boolean isArtifactAllowed(Component component, Artifact artifact) {
        return false;
    }

    private void attachClassifierAsPart(Classifier childElement, Component parentElement) {
        if (isClassifierAllowed(parentElement, childElement)) {

        } else {
            throw new UnsupportedOperationException("未対応");
        }
    }

    private boolean isClassifierAllowed(Component component, Classifier classifier) {
        return false;
    }

    private void attachClassifierNested(Classifier childElement, Component parentElement) {
        if (isClassifierAllowed(parentElement, childElement)) {
        } else {
            throw new UnsupportedOperationException("未対応");
        }
    }

    /**
     * Only label presentations are refreshed; other kinds in the list are passed over.
     */
    private void refreshLabels(List<Presentation> ps) {
        for (Presentation p : ps) {
            if (p instanceof LabelPresentation) {
                ((LabelPresentation) p).updateLayout();
            }
        }
    }

    // Place the presentation to dragPoint on diagram.
    protected void placePresentation(JomtPresentation jomtPresentation) {
        if (dragPoint == null) {
            return;
        }

        if (jomtPresentation instanceof PortPresentation) {
            portCount++;
            // height and width count 14-unit steps along the parent. Example: a 280 by 140 parent
            // gives width 20 and height 10, which the thresholds below use.
            int height = (int) (parentPresentation.getHeight() / 14.0);
            int width = (int) (parentPresentation.getWidth() / 14.0);
            GeomRect bounds = parentPresentation.getBounds();

            // The first port sits 14 below the parent's top, 7 left of its left edge.
            if (portCount == 1) {
                dragPoint.y = parentPresentation.getBounds().getY() + 14;
                dragPoint.x = parentPresentation.getBounds().getX() - 7.0;
                jomtPresentation.setLocation(dragPoint);
                return;
            }

            // Left edge, going down while portCount is under height-1 and there is room above the
            // bottom. With height 10 that means ports 2 to 8.
            if (portCount < height - 1 && dragPoint.y < bounds.y + bounds.height - 28) {
                dragPoint.y += 14;
                jomtPresentation.setLocation(dragPoint);
                return;
            }
            // Bottom edge, going right while portCount is from height-4 up to below
            // height+width-3. With a 280 by 140 parent that means counts 6 to 26.
            if (portCount >= (height - 4) && portCount < ((height + width) - 3)
                    && dragPoint.x < bounds.x + bounds.width - 28) {

                dragPoint.y = bounds.y + bounds.height - 7.0;
                dragPoint.x += 14;
                jomtPresentation.setLocation(dragPoint);
                return;
            }
            // Right edge, going up for counts from height+width-10 up to below 2*height+width-4.
            // With a 280 by 140 parent that means 20 to 35.
            if (portCount >= ((height + width) - 10) && portCount < ((height + width) + height - 4)
                    && dragPoint.y > bounds.y + 14) {
                dragPoint.x = bounds.x + bounds.width - 7.0;
                dragPoint.y -= 14;
                jomtPresentation.setLocation(dragPoint);
                return;
            }
            // Top edge, going left for counts from 2*height+width-8 up to below
            // 2*(height+width)-4. With a 280 by 140 parent that means 32 to 55.
            if (portCount >= ((height + width) + height - 8)
                    && portCount < ((height + width) + height + width - 4) && dragPoint.x > bounds.x + 14) {
                dragPoint.y = bounds.y - 7.0;
                dragPoint.x -= 14;
                jomtPresentation.setLocation(dragPoint);
                return;
            }
            // No edge applies, so the walk restarts at the first position and counting begins
            // again at 1.
            portCount = 1;
            dragPoint.y = parentPresentation.getBounds().getY() + 14;
            dragPoint.x = parentPresentation.getBounds().getX() - 7.0;
            jomtPresentation.setLocation(dragPoint);
        } else {
            // Each ordinary drop stacks 50 below the previous one, because dragPoint is moved
            // after use.
            jomtPresentation.setLocation(dragPoint);
            dragPoint.y += 50;
        }
    }

    protected Element asElement(EObject element) {
        // A dropped diagram is no element itself: on a sequence diagram it becomes an
        // interaction use that refers to it.
        if (!(element instanceof Element) && isSequenceDiagram()) {
            return createInteractionUseElement(element);
        }
        return (Element) element;
    }

    /**
     * Decides whether asElement tries to make an interaction use.
     */
    protected boolean isSequenceDiagram() {
        return diagram instanceof UMLSequenceDiagram;
    }

    /**
     * The interaction use made for a dropped object that is not an element, or null when there is
     * none for it; the drop commands that know the covered lifelines make one.
     */
    protected Element createInteractionUseElement(EObject element) {
        return null;
    }

    /**
     * Interaction uses get a bare presentation that skips the layer assignment made in
     * createPresentation.
     */
    protected JomtPresentation createInteractionUsePresentation(UMLDiagram diagram2, Element element) {
        return JmodelFactory.eINSTANCE.createInteractionUsePresentation();
    }

    /**
     * Hook checked by execute before any transaction is opened; the base always allows the run.
     */
    protected boolean canExecute() {
        return true;
    }

    /**
     * Used when forceCreate is off, so subclasses can treat default and forced creation
     * differently.
     */
    protected JomtPresentation createDefaultPresentation(UMLDiagram diagram2, Element element) {
        return createPresentation(diagram2, element, false);
    }

    /**
     * Used when forceCreate is on; the base behaves like createDefaultPresentation with the given
     * flag.
     */
    protected JomtPresentation createPresentationWith(UMLDiagram diagram2, Element element,
            boolean force) {
        return createPresentation(diagram2, element, force);
    }

    /**
     * Picks the presentation by element kind, with the order mattering. Interaction uses come
     * first, then models before other packages. Among classifiers, use cases come first, while
     * components, artifacts and nodes get nothing. Then come actions, final states, instances and
     * properties. Any other kind returns null.
     */
    public JomtPresentation createPresentation(UMLDiagram diagram2, Element element, boolean force) {
        JomtPresentation presentation = null;
        if (element instanceof InteractionUse) {
            return createInteractionUsePresentation(diagram2, element);
        }

        if ((element instanceof org.eclipse.uml2.uml.Package)) {
            if ((element instanceof Model)) {
                presentation = createModelPresentation(diagram2);
            } else {
                presentation = createPackagePresentation(diagram2);
            }
        } else if ((element instanceof Classifier)) {
            if (element instanceof UseCase) {
                presentation = createUseCasePresentation();
            } else if (!(element instanceof Component) && !(element instanceof Artifact)
                    && !(element instanceof Node)) {
                if ((element instanceof AssociationClass)) {
                    presentation = createAssociationClassPresentation(element);
                    UmlElementFactory.applyVisibilitySettings((ClassifierPresentation) presentation, diagram2);
                } else {
                    presentation = createClassifierPresentation(element, diagram2);
                }
            }
        } else if ((element instanceof CallBehaviorAction)) {
            presentation = createActionPresentation(element);
        } else if ((element instanceof FinalState)) {
            presentation = createFinalStatePresentation(element);
        } else if (element instanceof InstanceSpecification) {
            presentation = createInstancePresentation(diagram2, element);
        } else if ((element instanceof Property)) {
            // A plain non-port property becomes a part anywhere. Ports and association ends become
            // one only on composite structure diagrams.
            if (!(element instanceof Port) && ((Property) element).getAssociation() == null) {
                presentation = createPartPresentation(diagram2, element);
            } else if ((diagram2 instanceof UMLCompositeStructureDiagram)) {
                presentation = createPartPresentation(diagram2, element);
            }
        }

        if (presentation == null) {
            return null;
        }

        // Puts the presentation on the top layer. Example: a diagram with 3 layers gives layer 2.
        presentation.setLayer(PresentationHelper.getLayerCount(diagram2) - 1);

        return presentation;
    }

    private boolean isObjectDiagram() {
        return diagram instanceof UMLObjectDiagram;
    }

    private static JomtPresentation createActionPresentation(Element element) {
        return JmodelFactory.INSTANCE.createCallBehaviorActionPresentation();
    }

    private static JomtPresentation createFinalStatePresentation(Element element) {
        return JmodelFactory.INSTANCE.createFinalStatePresentation();
    }

    private static AssociationClassPresentation createAssociationClassPresentation(Element element) {
        return JmodelFactory.INSTANCE.createAssociationClassPresentation();
    }

    /**
     * Starts at the presentation's default size. Object diagrams use their own compartment
     * visibility rule and all other diagrams the general instance rule.
     */
    protected InstanceSpecificationPresentation createInstancePresentation(UMLDiagram diagram, Element element) {
        InstanceSpecificationPresentation presentation = JmodelFactory.INSTANCE.createInstanceSpecificationPresentation();
        presentation.setWidth(presentation.getDefaultWidth());
        presentation.setHeight(presentation.getDefaultHeight());

        if (diagram instanceof UMLObjectDiagram) {
            InstanceSpecificationFactory.applyObjectDiagramVisibility(presentation);
        } else {
            InstanceSpecificationFactory.applyInstanceVisibility(presentation);
        }
        return presentation;
    }

    /**
     * Chooses the data type subtype first. Icon-notation elements get notation 1 unless they are
     * interfaces and interfaces are drawn as rectangles. The presentation starts collapsed with
     * the diagram's visibility settings, and behaviors hide their attributes and operations.
     */
    protected static ClassifierPresentation createClassifierPresentation(Element element, UMLDiagram diagram) {
        ClassifierPresentation classifier = null;

        if (element instanceof DataType) {
            if (element instanceof PrimitiveType) {
                classifier = JmodelFactory.INSTANCE.createPrimitiveTypePresentation();
            } else if (element instanceof Enumeration) {
                classifier = JmodelFactory.INSTANCE.createEnumerationPresentation();
            } else {
                classifier = JmodelFactory.INSTANCE.createDataTypePresentation();
            }
        } else {
            classifier = JmodelFactory.INSTANCE.createClassifierPresentation();
        }

        if (NotationResolver.usesIconNotation(element)) {
            if (!AppSettings.instance.getBoolean("basic.interface_shown_as_rectangle")
                    || !InterfaceNotation.isInterface(element)) {
                classifier.setNotation(1);
            }
        }

        classifier.setExpanded(false);

        UmlElementFactory.applyVisibilitySettings(classifier, diagram);

        if (element instanceof Behavior) {
            classifier.setAttributesVisible(false);
            classifier.setOperationsVisible(false);
            classifier.setTaggedValuesVisible(AppSettings.instance.getBoolean("uml.activity.taggedvalue_visibility"));
        }

        // The first stereotype name chooses the fill style. When there is none, the first applied
        // stereotype's name is used instead, with a null name becoming an empty string. Without
        // stereotypes the fill stays as created.
        String type = Iterables.getFirst(StereotypeUtil.getStereotypeNames(element, null), null);
        if (type != null) {
            FillStyle rectStereotype = WidgetFactory.getInstance().getFillStyle(type);
            classifier.setFillStyle(rectStereotype);
        } else {
            Stereotype app = Iterables.getFirst(element.getAppliedStereotypes(), null);
            if (app != null) {
                FillStyle rectStereotype = WidgetFactory.getInstance().getFillStyle(Objects.toString(app.getName(), ""));
                classifier.setFillStyle(rectStereotype);
            }
        }
        return classifier;
    }

    private static ObjectNodePresentation createSmallObjectNode(Element element) {
        ObjectNodePresentation node = JmodelFactory.INSTANCE.createObjectNodePresentation();
        node.setWidth(40);
        node.setHeight(17);
        return node;
    }

    private static ObjectNodePresentation createSmallObjectNodeAlt(Element element) {
        ObjectNodePresentation node = JmodelFactory.INSTANCE.createObjectNodePresentation();
        node.setWidth(40);
        node.setHeight(17);
        return node;
    }

    /**
     * A port gets a port presentation. A property that already has a presentation on this diagram
     * returns null, so createPresentations skips it. Otherwise a part mirrors the property's
     * composite flag.
     */
    protected static LabelPresentation createPartPresentation(UMLDiagram diagram,
            Element element) {
        if (element instanceof Port) {
            return JmodelFactory.INSTANCE.createPortPresentation();
        } else {
            Property p = (Property) element;
            for (Presentation ep : (List<Presentation>) (List) NoteAnchorHelper.getPresentations(p)) {
                if (ep.getDiagram() == diagram) {
                    return null;
                }
            }
            PartPresentation part = JmodelFactory.INSTANCE.createPartPresentation();
            part.setComposite(p.isComposite());
            return part;
        }
    }

    private static ComponentPresentation createComponentPresentation(Element element) {
        ComponentPresentation component = JmodelFactory.INSTANCE.createComponentPresentation();

        if (element.getAppliedStereotypes().get(0) != null) {
            NamedElement app = element.getAppliedStereotypes().get(0);
            FillStyle rectStereotype = WidgetFactory.getInstance().getFillStyle(Objects.toString(app.getName(), ""));
            component.setFillStyle(rectStereotype);
        }

        return component;
    }

    private static ArtifactPresentation createArtifactPresentation(Element element) {
        ArtifactPresentation artifact = JmodelFactory.INSTANCE.createArtifactPresentation();
        if (element.getAppliedStereotypes().get(0) != null) {
            NamedElement app = element.getAppliedStereotypes().get(0);
            FillStyle rectStereotype = WidgetFactory.getInstance().getFillStyle(Objects.toString(app.getName(), ""));
            artifact.setFillStyle(rectStereotype);
        }
        return artifact;
    }

    private static NodePresentation createNodePresentation(Element element) {
        NodePresentation node = JmodelFactory.INSTANCE.createNodePresentation();
        return node;
    }

    private static ClassifierPresentation createInterfacePresentation(Element element) {
        ClassifierPresentation interface1 = JmodelFactory.INSTANCE.createClassifierPresentation();
        interface1.setAttributesVisible(false);
        interface1.setOperationsVisible(false);
        if (element.getAppliedStereotypes().get(0) != null) {
            NamedElement app = element.getAppliedStereotypes().get(0);
            FillStyle rectStereotype = WidgetFactory.getInstance().getFillStyle(Objects.toString(app.getName(), ""));
            interface1.setFillStyle(rectStereotype);
        }
        if ((InterfaceNotation.isInterface(element)) &&
                (!AppSettings.instance.getBoolean("basic.interface_shown_as_rectangle"))) {
            interface1.setNotation(1);
        }
        return interface1;
    }

    /**
     * With no settings instance the package keeps its factory defaults. Tagged value visibility
     * prefers the diagram's own setting over the global one.
     */
    public static PackagePresentation createPackagePresentation(UMLDiagram diagram) {
        PackagePresentation pkg = JmodelFactory.INSTANCE.createPackagePresentation();
        if (AppSettings.instance != null) {
            pkg.setNameInBody(
                    AppSettings.instance.getBoolean("basic.package.default_name_in_body"));
            pkg.setTaggedValuesVisible(parseBooleanOption(diagram.getSettings().get("pacakge.taggedvalue.visibility"),
                    "uml.package.taggedvalue.visibility"));
        }
        return pkg;
    }

    /**
     * A non-null diagram setting wins and is true only for the text true in any letter case. A
     * null setting falls back to the global boolean setting for key.
     */
    public static boolean parseBooleanOption(String name, String key) {
        return name != null ? Boolean.valueOf(name)
                .booleanValue() : getBooleanSetting(key);
    }

    private static boolean getBooleanSetting(String key) {
        return AppSettings.instance.getBoolean(key);
    }

    /**
     * Tagged value visibility follows the diagram's own setting first, then the global one, and
     * only when a settings instance exists.
     */
    private static ModelPresentation createModelPresentation(UMLDiagram diagram) {
        ModelPresentation model = JmodelFactory.INSTANCE.createModelPresentation();
        if (AppSettings.instance != null) {
            model.setTaggedValuesVisible(parseBooleanOption(diagram.getSettings().get("model.taggedvalue.visibility"),
                    "uml.model.taggedvalue.visibility"));
        }
        return model;
    }

    /**
     * Use cases start at their initial size rather than the default sizing rules.
     */
    private static UseCasePresentation createUseCasePresentation() {
        UseCasePresentation useCase = JmodelFactory.INSTANCE.createUseCasePresentation();
        useCase.setWidth(useCase.getInitialWidth());
        useCase.setHeight(useCase.getInitialHeight());
        return useCase;
    }

    /**
     * Reapplies the diagram's visibility settings to classifier presentations and ignores every
     * other kind.
     */
    protected void updateClassifierStereotype(JomtPresentation p) {
        if (!(p instanceof ClassifierPresentation)) {
            return;
        }
        UmlElementFactory.applyVisibilitySettings((ClassifierPresentation) p, diagram);
    }

    /**
     * Returns the live list, so later runs of this command add to what a caller already holds.
     */
    public List<Presentation> getPresentations() {
        return createdPresentations;
    }

    /**
     * Hook called after a successful commit and before selection; the base does nothing.
     */
    protected void afterExecute() {
        //subclass implements.
    }

    /**
     * Puts the presentation into the diagram's presentation of the namespace set through
     * setNamespace, when the diagram shows that namespace as a container.
     */
    protected void attachToNamespace(JomtPresentation p) {
        for (Object o : diagram.getPresentations()) {
            if (o != p && o instanceof PresentationContainer && ((Presentation) o).getModel() == namespace) {
                p.setContainer((PresentationContainer) o);
                return;
            }
        }
    }

    /**
     * Selects the created presentations in the editor in front, if there is one.
     */
    protected void selectCreatedPresentations() {
        // Selects nothing when no editor is open or nothing was created. The nodes of every
        // created presentation are gathered so they are selected together in one call.
        DiagramEditor editor = AppContext.diagramView == null ? null : AppContext.diagramView.getCurrentDiagramEditor();
        if (editor == null || createdPresentations.isEmpty()) {
            return;
        }
        List<ModelType> nodes = new ArrayList<>();
        for (Presentation presentation : createdPresentations) {
            nodes.addAll(editor.findNodesOf(presentation));
        }
        if (!nodes.isEmpty()) {
            editor.selectNodes(nodes);
        }
    }

    /**
     * A fixed-size kind turns auto-resize off and takes the utilities' width and height. Any other
     * kind turns auto-resize on and then re-lays itself out.
     */
    protected void applyDefaultSize(LabelPresentation presentation) {
        JomtDefaultSizeUtilities sizeUtilities = getSizeUtilities(presentation);
        if (sizeUtilities.isFixedSize()) {
            presentation.setAutoResize(false);
            presentation.setWidth(sizeUtilities.getWidth());
            presentation.setHeight(sizeUtilities.getHeight());
        } else {
            applyCallBehaviorSize(presentation);
            presentation.updateLayout();
        }
    }

    /**
     * A call behavior action is widened to the larger of its label and default widths plus 20.
     * Example: a label of 80 and a default of 100 give 120.
     */
    protected void applyCallBehaviorSize(LabelPresentation presentation) {
        presentation.setAutoResize(true);
        if (presentation instanceof CallBehaviorActionPresentation) {
            presentation.setWidth(
                    Math.max(((CallBehaviorActionPresentationImpl) presentation).getLabelWidth(), presentation.getDefaultWidth())
                            + 20);
        }
    }

    protected JomtDefaultSizeUtilities getSizeUtilities(LabelPresentation presentation) {
        return CommandFactory.createDefaultSizeUtilities(presentation);
    }

    /**
     * The returned index follows the order of choices: 0 internal part, 1 external part, and 2
     * component, which is offered only for a component parent. A close option of 3 is reported as
     * -1, which createProperty treats as a cancel.
     */
    protected int selectPartType(ClassifierPresentation parentPresentation2) {
        AppWindow currentWindow = (AppWindow) AppContext.diagramView.getWindowManager()
                .getActiveWindow();
        List<String> choices = new ArrayList<>();
        choices.add(Resources.getInstance().getString("ui.dialog.select_model_type.internal_part.label"));
        choices.add(Resources.getInstance().getString("ui.dialog.select_model_type.external_part.label"));
        if (parentPresentation2 instanceof ComponentPresentation) {
            choices.add(Resources.getInstance().getString("ui.dialog.select_model_type.component.label"));
        }
        ChoiceDialog dlg = new ChoiceDialog((JFrame) ((ComponentHolder3) currentWindow)
                .getComponent(), Resources.getInstance().getString("ui.dialog.select_model_type.title"), "app",
                "ask_create_model.message", choices);
        if (dlg.getCloseOption() == 3) {
            return -1;
        }
        return dlg.getSelectedIndex();
    }

    /**
     * The selected index is read as soon as setVisible returns, and -1 is passed on as no choice.
     */
    private int showPropertyChooser(List<Property> properties) {
        AppWindow currentWindow = (AppWindow) AppContext.diagramView.getWindowManager()
                .getActiveWindow();
        PropertyChooserDialog dialog = new PropertyChooserDialog(
                (JFrame) ((ComponentHolder3) currentWindow).getComponent(), "ui.dialog.part_choose_property.title",
                properties);
        dialog.setVisible(true);
        return dialog.getSelectedIndex();
    }

    /**
     * When false, neither the classifier and package branch nor addRelatedPresentations collects
     * related presentations.
     */
    public void setAddRelatedPresentations(boolean create) {
        addRelatedPresentations = create;
    }

    public boolean getUseTransaction() {
        return useTransaction;
    }

    /**
     * Writes the same field as setUseTransaction.
     */
    public void setTransactionEnabled(boolean enable) {
        useTransaction = enable;
    }

    /**
     * Acts only for items the dialog mapped. Copying brings the item's hyperlinks onto the new
     * element. Linking item to new binds the item to the presentation, and also to the element
     * unless it is an object node or call behavior action. Linking new to item binds back unless
     * the element is an object node.
     */
    protected void applyTaggedValues(Element element, JomtPresentation p) {
        boolean linkFromItemToNew = dialogChoices.get(0).booleanValue();
        boolean linkFromNewToItem = dialogChoices.get(1).booleanValue();
        boolean copyToModel = dialogChoices.get(2).booleanValue();

        if (!selectionDialog.getMappedItems().contains(element)) {
            return;
        }

        onTaggedValueApplied(p.getModel());
        if (copyToModel) {
            copyHyperlinks(element, currentElement);
        }

        if (linkFromItemToNew) {
            HyperlinkBinder.link(element, p);
            if (!(currentElement instanceof ObjectNode) && !(currentElement instanceof CallBehaviorAction)) {
                HyperlinkBinder.link(element, currentElement);
            }
        }

        if (linkFromNewToItem && !(currentElement instanceof ObjectNode)) {
            HyperlinkBinder.link(currentElement, element);
        }
    }

    private void onTaggedValueApplied(EObject rootObject) {
    }

    /**
     * Adds each hyperlink of the source to the target, one at a time.
     */
    private void copyHyperlinks(Element sourceModel, Element targetModel) {
        for (Hyperlink hyperlink : (List<Hyperlink>) (List) HyperlinkUtil.getHyperlinks(sourceModel)) {
            HyperlinkBinder.addHyperlink(targetModel, hyperlink);
        }
    }

    /**
     * Keeps only the dropped elements that isSpecialElement marks for the conversion dialog,
     * skipping non-elements.
     */
    private Set<Element> collectElements() {
        Set<Element> itemsToConvert = new HashSet<>();
        for (EObject o : targetObjects) {
            if (!(o instanceof Element)) {
                continue;
            }
            Element e = (Element) o;
            if (isSpecialElement(e)) {
                itemsToConvert.add(e);
            }
        }
        return itemsToConvert;
    }

    /**
     * True only on a use-case diagram whose class is not exactly UMLClassDiagram, for
     * non-classifier elements that are states or actions. Every other combination gives false.
     */
    protected boolean isSpecialElement(Element e) {
        if (!diagram.getClass().equals(UMLClassDiagram.class) && diagram instanceof UMLUseCaseDiagram
                && !(e instanceof Classifier)) {
            if (e instanceof State) {
                return true;
            }
            if (e instanceof Action) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the edition is J, special elements are simply dropped from the targets. Otherwise the
     * dialog is shown, anchored to a package parent when there is one. On OK its choices are
     * stored and its mapped items are placed through a nested createPresentations, and the state
     * is cleared afterwards. Either way the special elements are removed from targetObjects.
     */
    private void selectElementsToPlace(ElementFilter filter) throws ModelException {
        Set<Element> itemsToConvert = collectElements();
        if (itemsToConvert.isEmpty()) {
            return;
        }
        if (Resources.getEdition().equals("J")) {
            targetObjects.removeAll(itemsToConvert);
            return;
        }

        JFrame jframe = (JFrame) ((ComponentHolder2) AppContext.diagramView.getWindowManager()
                .getActiveWindow()).getComponent();
        if ((parentPresentation != null)
                && (parentPresentation.getModel() instanceof org.eclipse.uml2.uml.Package)) {
            selectionDialog = new MindmapTopicConvertDialog(jframe,
                    parentPresentation.getModel(), itemsToConvert, diagram, null);
        } else {
            selectionDialog = new MindmapTopicConvertDialog(jframe,
                    itemsToConvert, diagram, null);
        }
        selectionDialog.setLocationRelativeTo(jframe);
        selectionDialog.setVisible(true);

        if (selectionDialog.getResult() == MindmapTopicConvertDialog.RESULT_OK) {
            Set<EObject> toCreateTypes = collectEObjects(selectionDialog);
            dialogChoices = new ArrayList<>();
            dialogChoices.add(new Boolean(selectionDialog.isLinkSourceToTarget()));
            dialogChoices.add(new Boolean(selectionDialog.isLinkTargetToSource()));
            dialogChoices.add(new Boolean(selectionDialog.isCopyToModel()));
            hasMergedProperties = hasMergedProperties(toCreateTypes);

            createPresentations(filter, toCreateTypes);

            selectionDialog = null;
            dialogChoices = null;
            hasMergedProperties = false;
        }

        targetObjects.removeAll(itemsToConvert);
    }

    /**
     * Keeps only the EObjects the dialog mapped. Duplicates collapse, and the result has no fixed
     * order, so placement order does not follow the dialog.
     */
    private Set<EObject> collectEObjects(MindmapTopicConvertDialog dialog) {
        Set<EObject> types = new HashSet<>();
        for (Object obj : dialog.getMappedItems()) {
            if (obj instanceof EObject) {
                types.add((EObject) obj);
            }
        }
        return types;
    }

    /**
     * While a conversion dialog is open, it decides the namespace. Otherwise a named element's own
     * namespace is used, and anything else gives null.
     */
    protected Namespace findNamespace(EObject element) {
        if (selectionDialog != null) {
            return selectionDialog.convertElement(element);
        } else if (element instanceof NamedElement) {
            NamedElement namedElement = (NamedElement) element;
            return namedElement.getNamespace();
        }
        return null;
    }

    /**
     * Hook for the conversion run; the base reports no merged properties.
     */
    protected boolean hasMergedProperties(Set<EObject> types) {
        return false;
    }

    /**
     * Only rectangular presentations with a source element are handled. For comments, nodes,
     * ports, instances, artifacts, components, actions, lifelines, states and object nodes, the
     * registry's default fill style is applied when it exists.
     */
    protected void linkDependencies(Element sourceElement, JomtPresentation presentation) {
        if (!(presentation instanceof RectPresentation)) {
            return;
        }

        if (sourceElement == null) {
            return;
        }
        if (null == null) {
            Element depElement = sourceElement;
        }
        FillStyle r = FacetRegistry.getDefaultFillStyle((RectPresentation) presentation);
        if (r != null) {
            if (sourceElement instanceof Comment || sourceElement instanceof Node
                    || sourceElement instanceof Port || sourceElement instanceof InstanceSpecification
                    || sourceElement instanceof Artifact || sourceElement instanceof Component
                    || sourceElement instanceof Action || sourceElement instanceof Lifeline
                    || sourceElement instanceof State || sourceElement instanceof ObjectNode
                    || sourceElement instanceof CallBehaviorAction) {
                ((RectPresentation) presentation).setFillStyle(r);
            }
        }
    }

}
