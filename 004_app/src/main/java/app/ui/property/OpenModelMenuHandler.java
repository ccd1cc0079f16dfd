/*
 * Builds the "Open Model" submenu for one selected model element, listing diagram entries on which
 * it or related elements appear. The framework calls hasTarget to pick the single selected EObject
 * and store it in selectedElement. populateMenu then reads that field, so hasTarget must run first
 * for the current selection. Each entry is an OpenModelMenuItem whose command is
 * "OpenModelFromPrj%" plus a URI and whose editor comes from the entry's diagram. When nothing
 * qualifies, a disabled none item is added.
 */
package app.ui.property;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.DiagramVisibility;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.TypeFilters;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;

 /**
  * Create and add Menu. "Open Model".
  *  
  * 
  */
@Handler(
		targets = {
				org.eclipse.uml2.uml.Package.class,
				org.eclipse.uml2.uml.Classifier.class,
				org.eclipse.uml2.uml.InstanceSpecification.class,
				MMTopicShape.class,
				Presentation.class,
				Property.class,
				UMLActivityDiagram.class,
				UMLStateChartDiagram.class,
				UMLSequenceDiagram.class
		})
@MenuCommand(
		id = "uml.OpenModel",
		category = "open.model")
@MenuItem(
		path = "OpenModel",
		label = "%common_popupMenu_OpenModel_label",
		type = MenuItem.MenuItemType.MENU,
		baseName = "net.dalvavo.ui.handler.messages")
public class OpenModelMenuHandler {

	/**
	 * Target of this menu.
	 */
	private EObject selectedElement = null;
	
	// Exactly one selected EObject is accepted. An InstanceSpecification passes only if its class
	// is exactly InstanceSpecification, a Property passes only if isAssociatedProperty accepts it,
	// and anything else passes.
	@Evaluate
	public boolean hasTarget(SelectionResult selectionResult) {
		EObject eo = Iterables.getFirst(SelectionUtil.select(selectionResult, 1, 1, TypeFilters.cast(EObject.class).andThen(
				o -> {
					if (o instanceof InstanceSpecification) {
						return o.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION ? o : null;
					} else if (o instanceof Property) {
						return isAssociatedProperty(o)? o : null;
					} else {
						return o;
					}
				})), null);
		// Set on every evaluation, including to null, so populateMenu never sees a stale
		// selection.
		selectedElement = eo;
		return eo == null ? false : true;
	}

	@AboutToShow
	public void populateMenu(JMenuItem jMenu) {
		// Kinds are tested in this order and the first match wins; a Diagram is kept out of the
		// DiagramElement branch, and other kinds add nothing.
		if (selectedElement instanceof NamedElement) {
			addNamedElementEntries((NamedElement) selectedElement, jMenu);
		} else if (selectedElement instanceof DiagramElement && !(selectedElement instanceof Diagram)) {
			addDiagramEntry((DiagramElement) selectedElement, jMenu);
		} else if (selectedElement instanceof UMLDiagram) {
			addDiagramEntries((UMLDiagram) selectedElement, jMenu);
		}
	}

	// The key itself is shown when the bundle yields null.
	private static String translate(final String key) {
		final String msg = ProjectViewMessages.getBundle().getString(key);
		return msg == null ? key : msg;
	}
	
	// Disabled placeholder shown when no entry can be offered.
	private static JMenuItem noneItem() {
		JMenuItem item = new JMenuItem(translate("projectview.popupmenu.item.none"));
		item.setEnabled(false);
		return item;
	}
	
	private static DiagramEditor resolveEditor(Diagram diagram) {
		return WidgetFactory.getInstance().getEditor(diagram);
	}
	
	// Adds an entry only when the element references a Diagram, and adds no none item otherwise.
	public static void addDiagramEntry(DiagramElement de, JMenuItem jMenu) {
		Object refObj = de.getReferencedElement();
		if (refObj instanceof Diagram) {
			// The command uses the URI of the diagram element, while the editor is resolved from
			// the referenced diagram.
			OpenModelMenuItem mw = OpenModelMenuItem.create(((Diagram) refObj).getName(), "OpenModelFromPrj%" + EcoreUtil.getURI(de), resolveEditor((Diagram) refObj));
			jMenu.add(mw);
		}
	}
	
	public static void addDiagramEntries(UMLDiagram di, JMenuItem jMenu) {
		
		// collectDiagramReferences returns a fresh ArrayList, so removeIf does not alter any
		// shared list.
		List<? extends EObject> objs = collectDiagramReferences(di);
		// Referring elements shown on no diagram have no entry to open.
		objs.removeIf(eo -> NoteAnchorHelper.getPresentations(eo).isEmpty());
		List<ClassifierPresentation> cps = new ArrayList<>();
		// A second source: presentations on class diagrams that reach the diagram's behavior
		// through non-navigable inverse references.
		Behavior behavior = getBehavior(di);
		if (behavior != null) {
			Collection<EStructuralFeature.Setting> settings = CrossReferenceUtil.getNonNavigableInverseReferences(behavior);
			for (EStructuralFeature.Setting s : settings) {
				EObject eo = s.getEObject();
				if (eo instanceof ClassifierPresentation && ((ClassifierPresentation) eo).getOwnerDiagram() instanceof UMLClassDiagram) {
					cps.add((ClassifierPresentation) eo);
				}
			}
		}
		// The none item appears only when both sources are empty; every entry gets the same label
		// suffix.
		if (objs.isEmpty() && cps.isEmpty()) {
			jMenu.add(noneItem());
		} else {
			String label = translate("projectview.popupmenu.item.search_all_refers_to.label");
			for (EObject eo : objs) {
				// Only the first presentation of each referring element is used.
				Presentation p = NoteAnchorHelper.getPresentations(eo).get(0);
				addLabeledPresentationEntry(jMenu, p.getOwnerDiagram(), p, label);
			}
			for (Presentation p : cps) {
				addLabeledPresentationEntry(jMenu, p.getOwnerDiagram(), p, label);
			}
		}
	}

	// Other diagram kinds have no behavior, so the inverse lookup is skipped.
	private static Behavior getBehavior(UMLDiagram ud) {
		if (ud instanceof UMLActivityDiagram) {
			return ((UMLActivityDiagram) ud).getActivity();
		}
		if (ud instanceof UMLStateChartDiagram) {
			return ((UMLStateChartDiagram) ud).getStateMachine();
		}
		if (ud instanceof UMLSequenceDiagram) {
			return ((UMLSequenceDiagram) ud).getInteraction();
		}
		return null;
	}

	// Results of each lookup are concatenated without removing duplicates, so an element found
	// twice yields two entries; a state chart without a state machine contributes nothing.
	private static List<? extends EObject> collectDiagramReferences(UMLDiagram ud) {
		List<EObject> objs = new ArrayList<>();
		if (ud instanceof UMLActivityDiagram) {
			objs.addAll(BehaviorReferences.findReferencing(((UMLActivityDiagram) ud).getActivity()));
		}
		if (ud instanceof UMLStateChartDiagram && ((UMLStateChartDiagram) ud).getStateMachine() != null) {
			objs.addAll(((UMLStateChartDiagram) ud).getStateMachine().getSubmachineStates());
			objs.addAll(BehaviorReferences.findReferencing(((UMLStateChartDiagram) ud).getStateMachine()));
		}
		if (ud instanceof UMLSequenceDiagram) {
			objs.addAll(InteractionReferences.findReferencing(((UMLSequenceDiagram) ud).getInteraction()));
			objs.addAll(BehaviorReferences.findReferencing(((UMLSequenceDiagram) ud).getInteraction()));
		}
		return objs;
	}
	
	// Entries come from the element's own presentations, from type references and from port
	// references; an entry is added only when its owning diagram is visible, and isEmpty decides
	// whether the none item is needed.
	public static void addNamedElementEntries(NamedElement ne, JMenuItem jMenu) {
		List<Presentation> presOnDiagrams = collectPresentations(ne);
		List<Presentation> presOnTypeDiagrams = collectClassifierReferences(ne);
		List<Presentation> portPresentations = collectPortReferences(ne);
		
		String labelTypeRefer = translate("projectview.popupmenu.item.search_all_related_diagram.type_refer.label");
		String labelPortTypeRefer = translate("projectview.popupmenu.item.search_all_related_diagram.port_type_refer.label");
		
		boolean isEmpty = true;
		if (! presOnDiagrams.isEmpty() || ! presOnTypeDiagrams.isEmpty() || ! portPresentations.isEmpty()) {
			
			for (int i = 0; i < presOnDiagrams.size(); i++) {
				Presentation p = presOnDiagrams.get(i);
				UMLDiagram di = p.getOwnerDiagram();
				
				if (isDiagramVisible(di)) {
					addPresentationEntry(jMenu, di, p);
					isEmpty = false;

				}
			}
			
			for (int i = 0; i < presOnTypeDiagrams.size(); i++) {
				Presentation p = presOnTypeDiagrams.get(i);
				UMLDiagram di = p.getOwnerDiagram();
		
				if (isDiagramVisible(di)) {
					addLabeledPresentationEntry(jMenu, di, p, labelTypeRefer);
					isEmpty = false;
				}
				
			}
			
			for (int i = 0; i < portPresentations.size(); i++) {
				Presentation p = portPresentations.get(i);
				UMLDiagram di = p.getOwnerDiagram();
				
				if (isDiagramVisible(di)) {
					// Port presentations get the port-type label suffix and all others get the
					// type label.
					if (p instanceof PortPresentation) {
						addLabeledPresentationEntry(jMenu, di, p, labelPortTypeRefer);
					} else {
						addLabeledPresentationEntry(jMenu, di, p, labelTypeRefer);
					}
					isEmpty = false;
				}
			
			}
			
			if (isEmpty) jMenu.add(noneItem());
			
		} else if (ne instanceof Operation) {
			if (isEmpty) jMenu.add(noneItem());
		} else {
			jMenu.add(noneItem());
		}
	}
	
	// Collects the element's own presentations, plus the association's for an association-end
	// property, then drops association-class anchors and association paths.
	private static List<Presentation> collectPresentations(NamedElement ne) {
		List<Presentation> resultList = new ArrayList<>();
		List<Presentation> pList = NoteAnchorHelper.getPresentations(ne);
		if (isAssociatedProperty(ne)) {
			pList.addAll(NoteAnchorHelper.getPresentations(((Property) ne).getAssociation()));
		}
		for (int i = 0; i < pList.size(); i++) {
			Presentation p = pList.get(i);
			if (p instanceof AssociationClassAnchorPresentation) continue;
			if (p instanceof AssociationPathPresentation) continue;
			resultList.add(p);
		}
		return resultList;
	}
	
	// The eClass test rejects subclasses of Property, so for example a Port never counts as an
	// associated property.
	private static boolean isAssociatedProperty(EObject o) {
		if (o instanceof Property && ((Property) o).getAssociation() != null && o.eClass() == UMLPackage.Literals.PROPERTY) {
			return true;
		}
		return false;
	}

	// Only classifiers contribute; any other element gives an empty list.
	private static List<Presentation> collectClassifierReferences(NamedElement ne) {
		List<Presentation> resultList = new ArrayList<>();
		if (ne instanceof Classifier) {
			resultList.addAll(collectInstanceReferences((Classifier)ne));
		}
		return resultList;
	}
	
	private static List<Presentation> collectPortReferences(NamedElement ne) {
		ArrayList<Presentation> portPresentations = new ArrayList<>();
		if (ne instanceof Classifier) {
		}
		return portPresentations;
	}
	
	// Every classifier that ClassifierHierarchy returns contributes all of its presentations.
	private static Collection<Presentation> collectInstanceReferences(Classifier cls) {
    	List<? extends EObject> classifierHierarchy = ClassifierHierarchy.getClassifiers(cls);
    	
    	List<Presentation> instanceReferences = new ArrayList<>();
    	for (EObject eo : classifierHierarchy) {
			instanceReferences.addAll(NoteAnchorHelper.getPresentations(eo));
    	}
    	
		return instanceReferences;
	}

	private static Collection<Presentation> collectElementPresentations(List<? extends Element> elements) {
		List<Presentation> presentations = new ArrayList<>();
		for (Element element : elements) {
			presentations.addAll(NoteAnchorHelper.getPresentations(element));
			if (element instanceof Feature && isOwnedFeature((Feature)element)) {
				Classifier classifier = (Classifier)((Feature)element).getOwner();
				if (classifier != null) {
					presentations.addAll(NoteAnchorHelper.getPresentations(classifier));
				}
			}
		}
		return presentations;
	}
	
	private static boolean isOwnedFeature(Feature ft) {
		return true;
	}
	
	// Label is "[diagram name]" followed by the label text or name; diagram "Main" and
	// presentation "Order" give "[Main]Order".
	private static void addPresentationEntry(JMenuItem jMenu, Diagram diagram, Presentation p) {
		String label;
		String diagramBracket = "[" + diagram.getName() + "]";
		if (p instanceof LabelPresentation) {
			label = diagramBracket + ((LabelPresentation) p).getLabel();
		} else {
			label = diagramBracket + p.getName();
		}
		OpenModelMenuItem mw = OpenModelMenuItem.create( label, "OpenModelFromPrj%" + EcoreUtil.getURI(p), resolveEditor(diagram));
		jMenu.add(mw);
	}

	// As addPresentationEntry, with typeLabel appended to the label, for example "[Main]Order"
	// followed by the translated type-reference text.
	private static void addLabeledPresentationEntry(JMenuItem jMenu, Diagram diagram, Presentation p, String typeLabel) {
		String label;
		String diagramBracket = "[" + diagram.getName() + "]";
		if (p instanceof LabelPresentation) {
			label = diagramBracket + ((LabelPresentation) p).getLabel();
		} else {
			label = diagramBracket + p.getName();
		}
		
		String menuLabel = label + typeLabel;
		String command = "OpenModelFromPrj%" + EcoreUtil.getURI(p);
		DiagramEditor editor = resolveEditor(diagram);
		OpenModelMenuItem mw = OpenModelMenuItem.create(menuLabel, command, editor);
		
		jMenu.add(mw);
	}
	
	// A presentation with no owning diagram counts as not visible and gets no entry.
	private static boolean isDiagramVisible(Diagram diagram) {
		if (diagram == null) return false;
		return DiagramVisibility.getInstance().isVisible(diagram);
	}
	
}
