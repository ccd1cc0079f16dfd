/*
 * Handles a drag-and-drop of model elements onto a diagram. execute checks the selection, view and
 * diagram, validates the selection against the drop target, then creates presentations through a
 * CreateModelPresentationCommand sub-command, inside a transaction when useTransaction is set.
 * After the main presentations exist, classifier presentations that need partners get them, and
 * dropped classifiers get part presentations for their composite association attributes, with
 * connectors linking parts whose types are associated. Dropped properties get port presentations
 * for their type's ports. A sub-command reporting status 1 sets aborted, which makes execute abort
 * the transaction instead of ending it; setDiagramView must be called before execute.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.golf.model.ModelException;
import app.menu.handlers.PropertyFilter;
import app.menu.handlers.ConnectorFactory;
import app.menu.handlers.PropertyUtils;
import common.CompositionChecker;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.impl.NotificationSettings;
import net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand;
import net.dalvavo.jomt.jcontrol.CreatePartnerCommand;
import net.dalvavo.jomt.jview.ChoiceDialog;
import net.dalvavo.jomt.jview.ClassTypeSelector;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Type;

public class CreateDndPresentationCommand extends AbstractCommand {
	/**
	 * Vertical gap added below a classifier's name area when placing its first part; see
	 * computeDropPoint.
	 */
	protected static final double LABEL_GAP = 15.0;
	/**
	 * Added to both x and y of the computed part drop point.
	 */
	protected static final double HANDLE_OFFSET = 5.0;
	/**
	 * Elements being dropped; execute does nothing when this is null or empty.
	 */
	protected Set<EObject> selectedElements;
	protected DiagramView diagramView;
	protected UMLDiagram diagram;
	/**
	 * Its mouse location, converted to world coordinates, becomes the drag point of the main
	 * sub-command.
	 */
	protected DropTargetDropEvent dropEvent;
	/**
	 * Presentation under the drop, possibly null; it is the parent of the created presentations
	 * and decides in isValidSelection which elements may be dropped.
	 */
	protected RectPresentation dropTarget;
	
	/** 生成した Presentation リスト */
	protected List<Presentation> resultPresentations;
	
	/**
	 * When false, execute neither begins, ends nor aborts a transaction, so the caller must manage
	 * one.
	 */
	protected boolean useTransaction = true;
	/**
	 * Passed to each CreateModelPresentationCommand sub-command created here.
	 */
	protected boolean autoLayout = false;
	/**
	 * Set when any presentation sub-command reports status 1; execute then aborts rather than ends
	 * the transaction.
	 */
	protected boolean aborted = false;

	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	@Override
	public void execute() {
		ModelTransaction tx = ProjectHolder.INSTANCE.getCurrentProject().transaction;
		try {
			if (selectedElements == null || selectedElements.size() == 0) {
				// Null や size が 0 のときは無視
				return;
			}

			// Nothing is created unless a transaction, a view and a diagram are all present; these
			// checks return without showing any message.
			if (tx == null || diagramView == null) {
				return;
			}
			if (diagram == null) {
				return;
			}
			// An invalid selection is ignored without any error being shown.
			if (isValidSelection()) {
				try {
					if (useTransaction) {
						tx.beginTransaction();
					}

					// Editing stays deactivated for the whole creation and is reactivated in
					// finally on every path, including failures.
					AppContext.EDITING.deactivate();

					// Reset before each creation so an abort from an earlier run does not carry
					// over.
					aborted = false;
					createPresentations(dropEvent, selectedElements, dropTarget);
					
					// Runs after all sub-commands so the update sees every presentation created by
					// this drop.
					NodeFinder.update(diagram);
					
					// Notifications stay off while the transaction is ended
					boolean savedEnabled = NotificationSettings.enabled;
					try {
						NotificationSettings.enabled = false;

						if (useTransaction) {
							if (!aborted) {
								tx.endTransaction();
							} else {
								tx.abortTransaction();
							}
						}
					} finally {
						// The previous flag is restored even if ending or aborting throws, because
						// it is a shared static setting.
						NotificationSettings.enabled = savedEnabled;
					}
				} catch (ModelException e) {
					// Model errors are shown as a message rather than as an error report; each
					// failure aborts the transaction when this command owns it.
					ErrorReporter.showMessage("uml", e.getMessage());
					if (useTransaction) {
						tx.abortTransaction();
					}
				} catch (net.dalvavo.golf.model.TransactionException e) {
					ErrorReporter.showError(e);
					if (useTransaction) {
						tx.abortTransaction();
					}
				} catch (Exception e) {
					ErrorReporter.showError(e);
					if (useTransaction) {
						tx.abortTransaction();
					}
				} finally {
					AppContext.EDITING.activate();
				}
			}
		} catch (Exception e) {
			// Reports anything thrown before the inner try, such as a failure during validation.
			ErrorReporter.showError(e);
		}
	}

	public void createPresentations(DropTargetDropEvent e,
			Set<EObject> selectedElements, RectPresentation dropTarget) {
		// Factory hook, so a subclass can supply a different main command.
		CreateModelPresentationCommand cmd = createModelCommand();
		if (diagram instanceof UMLCompositeStructureDiagram
				&& !(dropTarget instanceof ClassifierPresentation)) {
			if (containsStructuredClassifier(selectedElements)) {
				// Only asked on a composite structure diagram when the drop target is not a
				// classifier and the selection holds a structured classifier. A structure class
				// sets creation kind 1. A cancelled dialog returns before anything is created
				// without setting aborted, so execute ends the transaction rather than aborting it.
				int selected = new ClassTypeSelector().askClassType();
				if (selected == ClassTypeSelector.CLASS_TYPE_STRUCTURE) {
					cmd.setCreationKind(1);
				} else if (selected == ChoiceDialog.CANCEL_OPTION) {
					return;
				}
			}
		}

		cmd.setSelectAfterCreation(false);
		cmd.setTargetObjects(selectedElements);
		cmd.setDiagram(diagram);
		// The mouse location is converted from view coordinates to the diagram's world coordinates
		// before it is used as the drag point.
		cmd.setDragPoint(toWorldPoint(e));
		cmd.setParentPresentation(dropTarget);
		cmd.setAutoLayout(autoLayout);
		runSubCommand(cmd);
		
		// Status 1 from the main command aborts the whole drop; no partners, parts or ports are
		// created and resultPresentations keeps its earlier value.
		if (cmd.getStatus() == 1) {
			aborted = true;
			return;
		}
		
		resultPresentations = cmd.getPresentations();

		// Presentations whose model is a classifier are handled directly; for any other model
		// lookupPresentation gives null and the entry is skipped. A presentation that requires
		// partners gets one created only when it has none yet, and its partners are updated in
		// either case.
		for (Presentation model : (List<Presentation>) (List) cmd.getPresentations()) {
			Presentation presentation = model;
			if (!ClassifierUtil.isClassifierModel(model.getModel())) {
				presentation = lookupPresentation(model.getModel());
				if (presentation == null) {
					continue;
				}
			}
			ClassifierPresentation cp = (ClassifierPresentation) presentation;
			if (((ClassifierPresentation) presentation).isPartnerRequired()) {
				if (cp != null && (cp.getPartners() == null
						|| cp.getPartners().isEmpty())) {
					createPartnerPresentation(cp);
				}
				cp.updatePartners();

			}
		}
		
		// Classifier にはその構成要素の Part を、Property にはその型の Port を追加する
		for (EObject eo : selectedElements) {
			// Runs after the main command because both helpers look up the presentation it created
			// for the element.
			if (eo instanceof Classifier) {
				createClassifierParts(e, cmd, (Classifier) eo);
			} else if (eo instanceof Property) {
				createPartPresentations(dropTarget, cmd, (Property) eo);
			}
		}
	}

	protected CreateModelPresentationCommand createModelCommand() {
		return new CreateModelPresentationCommand();
	}

	private Presentation lookupPresentation(EObject eObject) {
		return null;
	}

	private Presentation findPresentation(Element element) {
		if (element == null) {
			return null;
		}
		for (Presentation candidatePresentation : (List<Presentation>) (List) diagram.getPresentations()) {
			if (element == candidatePresentation.getModel()) {
				return candidatePresentation;
			}
		}
		return null;
	}

	/**
	 * Creates the port presentations of the property's type on its PartPresentation. <br>
	 * 
	 * @param dropTarget
	 *            drop target presentation
	 * @param cmd
	 *            jmodel command
	 * @param property
	 */
	protected void createPartPresentations(RectPresentation dropTarget,
			CreateModelPresentationCommand cmd, Property property) {
		// Only an encapsulated classifier type owns ports; for any other type the property gets
		// its part presentation and nothing more.
		if (!(property.getType() instanceof EncapsulatedClassifier)) {
			return;
		}
		EList ports = ((EncapsulatedClassifier) property.getType())
				.getOwnedPorts();
		// The part is the presentation the main command created for this property; with no drop
		// target or no such part, no ports are added.
		PartPresentation part = (PartPresentation) findJomtPresentation(
				cmd.getPresentations(), property);

		if (dropTarget != null && part != null) {
			CreateModelPresentationCommand partCmd = createPartCommand();
			partCmd.setTargetObjects(new HashSet<EObject>(ports));
			partCmd.setDiagram(diagram);
			// Ports are placed from a point 7 units up and left of the part.
			partCmd.setDragPoint(getCornerPoint(part));
			partCmd.setParentPresentation(part);
			// The outer command owns the transaction, so this sub-command must not open its own.
			partCmd.setUseTransaction(false);
			partCmd.setAutoLayout(autoLayout);
			runSubCommand(partCmd);
			
			if (partCmd.getStatus() == 1) {
				aborted = true;
				return;
			}
			
			// Hook called only when port creation did not report status 1.
			onPartCreated(part);
		}
	}
	
	protected CreateModelPresentationCommand createPartCommand() {
		return new CreateModelPresentationCommand();
	}
	
	protected void onPartCreated(PartPresentation part) {
	}

	private void rejectPort(PortPresentation port) {
		throw new UnsupportedOperationException("未実装です");
	}

	/**
	 * create Parts(PartPresentations) from Composition <br>
	 * 
	 * if there is a composition<br>
	 * create parts(PartPresentations)<br>
	 * 
	 * @param e
	 *            DnD event
	 * @param cmd
	 *            CreateModelPresentationCommand
	 * @param classifier
	 */
	protected void createClassifierParts(DropTargetDropEvent e,
			CreateModelPresentationCommand cmd, Classifier classifier) {
		// The classifier's own presentation from the main command; without one there is nowhere to
		// put the parts.
		ClassifierPresentation cp = (ClassifierPresentation) findJomtPresentation(
				cmd.getPresentations(), classifier);
		if (cp == null) {
			return;
		}

		// Parts are created only for a presentation in display style 1 or a component
		// presentation; any other style returns here.
		if (cp.getDisplayStyle() != 1
				&& !(cp instanceof ComponentPresentation)) {
			return;
		}
		/*
		 * Fill a list of AssociatedParts from properties
		 */
		List<Property> properties = new ArrayList<Property>();
		for (Property prop : classifier.getAttributes()) {
			// Only composite association ends that PropertyFilter does not exclude become parts.
			if (prop.getAssociation() != null && !PropertyFilter.isExcluded(prop) &&
					prop.isComposite()) {
				properties.add(prop);
			}
		}
		// Removes duplicates by propertyKey: for each remaining property, every other one with the
		// same key is removed from the list and nulled in the array so it is not compared again.
		// The first of each key in attribute order is kept; e.g. two attributes both keyed
		// "wheel:Wheel" leave only the first.
		Object[] equalPropecties = properties.toArray();
		for (int outTE = 0; outTE < equalPropecties.length; outTE++) {
			if (equalPropecties[outTE] == null) {
				continue;
			}
			for (int inTE = 0; inTE < equalPropecties.length; inTE++) {
				if (equalPropecties[inTE] == null) {
					continue;
				}
				// each comparison(same class and the same name) is equality
				if (propertyKey((Property) equalPropecties[outTE])
						.equals(propertyKey((Property) equalPropecties[inTE]))
						&& equalPropecties[outTE] != equalPropecties[inTE]) {
					properties.remove(equalPropecties[inTE]);
					equalPropecties[inTE] = null;
				}
			}
		}

		HashSet<EObject> hs = new HashSet<EObject>(properties);
		// Works on a copy and leaves hs unchanged; it only adds connectors between parts whose
		// types are associated, before the parts are drawn.
		removeRedundantProperties(hs);
		CreateModelPresentationCommand partCreateCommand = new CreateModelPresentationCommand();
		partCreateCommand.setUseTransaction(false);
		partCreateCommand.setTargetObjects(hs);
		partCreateCommand.setDiagram(diagram);
		// Parts are placed below the classifier's name compartment.
		partCreateCommand.setDragPoint(computeDropPoint(e, cp));
		partCreateCommand.setParentPresentation(cp);
		partCreateCommand.setAutoLayout(autoLayout);
		runSubCommand(partCreateCommand);
		
		if (partCreateCommand.getStatus() == 1) {
			aborted = true;
			return;
		}
	}

	/**
	 * Make the key for Property equivalence. <br>
	 * 
	 * @param property
	 *            target property
	 * @return code
	 */
	public static String propertyKey(Property property) {
		Type type = property.getType();
		// A null name or type name counts as empty. E.g. name "engine" with type "Motor" gives
		// "engine:Motor"; an untyped "engine" gives "engine".
		String key = Objects.toString(property.getName(), "");
		if (type != null) {
			key += ":" + Objects.toString(type.getName(), "");
		}
		return key;
	}

	/**
	 * The drop is rejected as soon as any element fails; an empty selection passes. For elements
	 * other than properties, the composition check only applies when the target's model is a
	 * structured classifier, so with no target they pass.
	 */
	protected boolean isValidSelection() {
		for (EObject o : selectedElements) {
			if (o instanceof Property) {
				// Property は ClassifierPresentation にだけ DnD 可能。
				if (!(dropTarget instanceof ClassifierPresentation)) {
					return false;
				}
				
				if (PropertyFilter.requiresOwner(o)) {
					// その Property を所有する dropTarget にだけ DnD 可能
					if (dropTarget.getModel() != ((Element) o).getOwner()) {
						return false;
					}
				}

				if ((dropTarget.getModel() instanceof StructuredClassifier)) {
					// dropTarget のクラスが所有するプロパティでないといけない。
					if (!(((StructuredClassifier) dropTarget.getModel())
							.getOwnedAttributes()).contains(o)) {
						return false;
					}
				}
			} else {
				// 構造化分類子のターゲットには Composition を作れるものだけ DnD 可能
				if (dropTarget != null
						&& dropTarget.getModel() instanceof StructuredClassifier) {
					CompositionChecker compositionJudgeCommand = new CompositionChecker();
					compositionJudgeCommand.setContext(null);
					if (!compositionJudgeCommand.canCompose(o)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public boolean isUseTransaction() {
		return useTransaction;
	}

	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	public void setDropTarget(RectPresentation dropTarget) {
		this.dropTarget = dropTarget;
	}

	public void setSelectedElements(Set<EObject> selectedElements) {
		this.selectedElements = selectedElements;
	}

	public void setDropEvent(DropTargetDropEvent e) {
		this.dropEvent = e;
	}

	/**
	 * Matches by identity of the model object and returns the first JomtPresentation found; other
	 * presentation types are skipped.
	 */
	private JomtPresentation findJomtPresentation(List<Presentation> presentations,
			EObject source) {
		for (Presentation pre : presentations) {
			if (pre instanceof JomtPresentation) {
				JomtPresentation jPre = (JomtPresentation) pre;
				if (jPre.getModel() == source) {
					return jPre;
				}
			}
		}
		return null;
	}

	protected Point2D2 computeDropPoint(DropTargetDropEvent e, ClassifierPresentation cp) {
		double labelShift = LABEL_GAP;
		Point2D2 pt = cp.getLocation();
		// y adds 4, the name area height, LABEL_GAP, 4 and HANDLE_OFFSET; x adds HANDLE_OFFSET.
		// E.g. location (100, 50) with a name area 20 high gives (105, 98).
		double y = pt.y;
		y += 4.0;
		y = y + cp.getNameAreaHeight() + labelShift;
		y += 4.0;
		pt = new Point2D2(pt.x + HANDLE_OFFSET, y
				+ HANDLE_OFFSET);
		return pt;
	}

	protected Point2D2 toWorldPoint(DropTargetDropEvent e) {
		Point localMousePoint = e.getLocation();
		// Both coordinates go through the view's converter, so the result depends on the view's
		// current mapping.
		double worldX = diagramView.getCoordinateConverter()
				.toWorldCoordX(localMousePoint.x);
		double worldY = diagramView.getCoordinateConverter()
				.toWorldCoordY(localMousePoint.y);
		return new Point2D2(worldX, worldY);
	}

	public void setDiagramView(DiagramView view) {
		this.diagramView = view;
		// Also sets diagram from the view, so this must be called before execute.
		this.diagram = ((UMLDiagram) diagramView.getDiagram());
	}

	protected Point2D2 getCornerPoint(
			JomtPresentation owner) {
		// E.g. a part at (100, 60) gives the drag point (93, 53).
		return new Point2D2(owner.getLocation().x - 7.0,
				owner.getLocation().y - 7.0);
	}

	/**
	 * Connects the parts contained in a set whose types are associated. <br>
	 * 
	 * @param properties
	 *            parts to connect
	 */
	private void removeRedundantProperties(Set<EObject> properties) {
		// Walks a copy from the end. An excluded property is dropped; any other is removed and
		// then paired with each remaining non-excluded property, so each pair is linked once, with
		// the element later in the list as shortP.
		List<EObject> list = new ArrayList<EObject>(properties);
		for (int shortI = list.size() - 1; shortI >= 0; shortI--) {
			Property shortP = (Property) list.get(shortI);
			if (PropertyFilter.isExcluded(shortP)) {
				list.remove(shortI);
			} else {
				list.remove(shortP);
				for (int longI = list.size() - 1; longI >= 0; longI--) {
					Property prop = (Property) list.get(longI);
					if (PropertyFilter.isExcluded(prop))
						continue;
					linkAssociatedParts(shortP, prop);
				}
			}
		}
	}

	/**
	 * Adds a connector typed by the association between the types of the two
	 * parts, unless such a connector already exists. <br>
	 * 
	 * @param shortP
	 * @param prop
	 */
	@SuppressWarnings("unchecked")
	private void linkAssociatedParts(Property shortP, Property prop) {
		// Both parts need an owner, since the connector is created in shortP's owner, which is
		// cast to a StructuredClassifier.
		if (shortP.getOwner() == null || prop.getOwner() == null)
			return;
		Classifier inType = (Classifier) shortP.getType();
		Classifier outType = (Classifier) prop.getType();
		// search association of inType and outType
		EList<Property> attributes = inType.getAttributes();
		// Every attribute of the first part's type that is typed by the second part's type and is
		// an association end yields its association. source is that association's member end
		// other than assoc.
		for (int index = attributes.size() - 1; index >= 0; index--) {
			Property assoc = attributes.get(index);
			if (outType.equals(assoc.getType()) && assoc.getAssociation() != null) {
				// found one
				Property source = assoc.getAssociation()
						.getMemberEnds().get(0);
				if (assoc.equals(source)) {
					source = assoc.getAssociation().getMemberEnds()
							.get(1);
				}
				// search redundant connector
				boolean found = false;
				// A connector already on shortP and typed by this association counts as existing,
				// so repeated drops add no duplicate connector.
				List ends = PropertyUtils.getConnectorEnds(shortP);
				for (int i = ends.size() - 1; i >= 0; i--) {
					ConnectorEnd end = (ConnectorEnd) ends.get(i);
					Connector connector = (Connector) end.getOwner();
					if (source.getAssociation().equals(connector.getType())) {
						found = true;
						break;
					}
				}

				if (!found) {
					// The new connector joins shortP and prop inside shortP's owner and is typed
					// by the association found.
					Connector connector = ConnectorFactory.create((StructuredClassifier) shortP
							.getOwner(), shortP, prop, null, null, null);
					connector.setType(source.getAssociation());
				}
			}
		}
	}

	/**
	 * Returns if a structured classifier is included in a set.
	 * 
	 * @param elements
	 *            target set
	 * @return if contains
	 */
	private boolean containsStructuredClassifier(Set<EObject> elements) {
		// Association classes, components and nodes do not count, so only other structured
		// classifiers bring up the class type dialog.
		for (EObject eo : elements) {
			if (eo instanceof StructuredClassifier) {
				if (eo instanceof AssociationClass) {
					continue;
				}
				if (eo instanceof Component) {
					continue;
				}
				if (eo instanceof Node) {
					continue;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a partner Presentation for the given presentation. <br>
	 * 
	 * @param cp
	 *            source ClassifierPresentation
	 * @return the first created ClassifierPresentation
	 */
	private ClassifierPresentation createPartnerPresentation(ClassifierPresentation cp) {
		CreatePartnerCommand cmd = new CreatePartnerCommand();
		cmd.setDiagram(diagram);
		cmd.setClassifier(cp);

		// The partner is built from cp's source dependency, or from its target dependency when
		// there is no source one.
		DependencyPresentation depPre = cp.getSourceDependency();
		if (depPre == null) {
			depPre = cp.getTargetDependency();
		}

		cmd.setSourceRelation(depPre);
		runSubCommand(cmd);
		return (ClassifierPresentation) cmd.getPartners().get(0);
	}
	
	/**
	 * コマンド実行後に生成された Presentation リストを返す。
	 * @return 生成された Presentation リスト
	 */
	public List<Presentation> getResultPresentations() {
	    // Null until a creation succeeds; after a status-1 abort it still holds the list from an
	    // earlier run.
	    return resultPresentations;
	}
}
