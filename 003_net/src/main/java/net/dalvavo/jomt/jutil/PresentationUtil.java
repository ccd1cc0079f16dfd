/*
 * Places and moves presentations (diagram shapes) on diagrams. It works out diagram bounds and
 * finds the rectangle under a point that can take a selection. It checks whether a model element
 * may sit in a given presentation, and moves a presentation from one parent to another while
 * updating the owner of its model element and the containment lines. The search methods take the
 * lowest depth among rectangles containing the point; attachPresentation gives each child a depth
 * one below its parent, so the innermost acceptable rectangle wins. relocateElement drives a move
 * in a fixed order: detach from the old parent, attach to the new one, change the model owner, run
 * a containment command for the gathered containment lines, then draw new lines.
 * PresentationRegistry, which maps model elements to their presentations, is the lookup shared by
 * most methods; the class itself keeps no mutable state.
 */
package net.dalvavo.jomt.jutil;

import app.ui.HyperlinkResolver;
import app.ui.Platform;
import app.ui.property.PresentationLinker;
import support.LinkException;
import support.BehaviorDiagrams;
import support.OwnershipUtil;
import app.menu.handlers.CommandRunner;
import support.ContainmentCommands;

import net.dalvavo.jomt.jcontrol.LineShapeUtil;

import com.google.common.base.Strings;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.geom2D.Rectangle;
import net.dalvavo.golf.model.ModelEditor;
import net.dalvavo.jmodel.ArtifactPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.ElementKinds;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationRegistry;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jmodel.impl.InternalPresentationImpl;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PresentationUtil {
	static final long serialVersionUid = 6296122062165122822L;
	private static final double marginX = 50d;
	private static final double marginY = 50d;
	private static final double defaultHeight = 680d;
	private static final double defaultWidth = 900d;
	/**
	 * Built once at class load and shared by getDefaultWidth, getDefaultHeight and
	 * calculateBounds: the box starting at (-50, -50), 900 wide and 680 high, so it spans x from
	 * -50 to 850 and y from -50 to 630. calculateBounds only copies from it or reads it.
	 */
	private static final Rectangle defaultBounds = createDefaultBounds();
	private static final Logger log = LoggerFactory
			.getLogger(PresentationUtil.class);

	/** The handler that draws the relations of the element of a presentation on a diagram. */
	@Deprecated
	public static net.dalvavo.jomt.jcontrol.AddRelatedPsForClassifierMethod createHandler(UMLDiagram diagram,
			Element element, Presentation presentation) {
		// Only forwards to CommandFactory; the returned handler is whatever that factory builds
		// for the diagram, element and presentation.
		return net.dalvavo.jomt.jutil.CommandFactory.createRelatedPresentations(diagram, element, presentation);
	}

	/** The default size settings of presentations of the kind of the presentation. */
	public static JomtDefaultSizeUtilities getDefaultSizeUtilities(net.dalvavo.jmodel.Presentation presentation) {
		// A new settings object on each call, bound to the given presentation.
		return new JomtDefaultSizeUtilities(presentation);
	}

	/**
	 * Reads the shared default box, so this is 900 unless defaultBounds is changed.
	 */
	public static double getDefaultWidth() {
		return defaultBounds.getWidth();
	}

	public static double getDefaultHeight() {
		return defaultBounds.getHeight();
	}

	/**
	 * Each call returns a new Rectangle, so a caller may change the result without touching
	 * defaultBounds. The -50 offsets and the 900 by 680 size are the same values as the margin and
	 * default size fields above.
	 */
	public static Rectangle createDefaultBounds() {
		double x = -50d;
		double y = -50d;
		return new Rectangle(x, y, 900d, 680d);
	}

	/**
	 * ダイアグラムの配置対象の子要素をもとに大きさを決める。
	 */
	public static Rectangle calculateBounds(Rectangle2D frame, List<DiagramElement> children) {
		// Starts from the combined box of the children as HyperlinkResolver computes it; the
		// result is a fresh Rectangle that the code below grows in place.
		Rectangle result = HyperlinkResolver.collectBounds(children, true);
		// With no child bounds, the frame (or the default box when the frame is null) is used as
		// is, with no margins added.
		if (result.isEmpty()) {
			if (frame == null) {
				result.setRect(defaultBounds);
			} else {
				result.setRect(frame);
			}
			return result;
		}

		// Grows the box by 50 on every side. Children spanning (100,100) to (300,200) give (50,50)
		// to (350,250).
		result.add(result.getMinX() - marginX, result.getMinY() - marginY); 
		result.add(result.getMaxX() + marginX, result.getMaxY() + marginY);

		if (frame == null) {
			// The union keeps the result at least as large as the frame or default box. In the
			// example above, (50,50)-(350,250) lies inside (-50,-50)-(850,630), so the default box
			// comes back; children reaching x = 1000 would stretch the right edge to 1050.
			Rectangle2D.union(defaultBounds, result, result);
		} else {
			Rectangle2D.union(frame, result, result);
		}
		return result;
	}

	/**
	 * Scans every diagram element except those in hiddenPresentations, which are the shapes being
	 * dropped, so a dragged shape is never its own target. The result is the lowest-depth
	 * rectangle that contains the point and passes the acceptance check. It returns null when none
	 * qualifies, and only RectPresentation instances are ever returned, so the casts in the two
	 * find wrappers hold.
	 */
	public static JomtPresentation findTargetPresentation(Diagram targetDiagram, List hiddenPresentations, Point targetP, boolean isUml) {
		RectPresentation target = null;
		int minDepth = Integer.MAX_VALUE;
		List<DiagramElement> diagramElements = new ArrayList<DiagramElement>();
		diagramElements.addAll(targetDiagram.getDiagramElements());
        if (hiddenPresentations != null) {
            diagramElements.removeAll(hiddenPresentations);
        }
		for (DiagramElement i : diagramElements) {
			if (!(i instanceof RectPresentation)) {
				continue;
			}
			RectPresentation cp = (RectPresentation) i;
			// Internal presentations, frames, and part presentations that refuse children are
			// never candidates. The strict depth comparison means that among rectangles of equal
			// depth the first in diagram order is kept.
			if (! (Platform.modelClass(cp).equals(InternalPresentationImpl.class))
					&& !(cp instanceof FramePresentation)
					&& !(cp instanceof PartPresentation && !((PartPresentation)cp).acceptsChildren())
					&& cp.getBounds().contains(targetP)
					&& minDepth > cp.getDepth()) {
				// The candidate is put in place first because both acceptance checks test against
				// target. If it is rejected, the previous best comes back and minDepth is not
				// lowered, so a deeper but acceptable rectangle can still win later.
				RectPresentation tmp = target; // 候補が不可なら元の対象に戻す
				target = cp;
				// isUml picks the check that reads the list as UML elements; otherwise the entries
				// are read as presentations.
				if (isUml) {
					if (isAcceptableUmlTarget(hiddenPresentations, target)) {
						minDepth = cp.getDepth();
					} else {
						target = tmp;
					}
				} else {
					if (isAcceptableTarget(hiddenPresentations, target)) {
						minDepth = cp.getDepth();
					} else {
						target = tmp;
					}
				}
			}
		}
		return target;
	}
	
	/**
	 * ダイアグラムごとに適切な要素が表現されているか確認する
	 */
	private static boolean isAcceptableTarget(List<DiagramElement> selectedPresentations, RectPresentation targetPresentation) {
		// Two passes over the selection. The first rejects the target if any package, instance,
		// classifier, mind-map topic or part shape in the selection cannot go into it. The second
		// rejects the target if it lies inside a selected package, so a package cannot be dropped
		// into itself or its own contents. A null or empty selection accepts any target.
		List<DiagramElement> targetPackage = new ArrayList<DiagramElement>();
		List<Package> packages = new ArrayList<Package>();
		if (selectedPresentations != null && selectedPresentations.size() > 0) {
			for (DiagramElement de : selectedPresentations) {
				// Shapes of other kinds never cause a rejection in the first pass, whatever the
				// checks below return.
				boolean maybeCompatible = (de instanceof PackagePresentation) 
						|| (de instanceof InstancePresentation) 
						|| (de instanceof ClassifierPresentation) 
						|| (de instanceof MMTopicShape)
						|| (de instanceof PartPresentation);
				boolean isCompatible = false;
				if (de instanceof JomtPresentation) {
					isCompatible = ((JomtPresentation)de).canBeChildOf(targetPresentation);
				}
				// For a topic, the answer from canBeChildOf is replaced: a topic fits only under
				// another topic, though canPlaceElement below still gets a chance to accept it.
				if (de instanceof MMTopicShape) {
					isCompatible= (targetPresentation instanceof MMTopicShape) ? true : false;
				}
				if (!isCompatible) {
					isCompatible = canPlaceElement(null, de, targetPresentation);
				}
				if (maybeCompatible && !isCompatible) {
					return false;
				}
			}
			
			// For each selected package, this gathers the shapes drawn inside its presentations,
			// its nested packages from the model tree, and the packages shown nested inside its
			// presentation on the diagram.
			for (DiagramElement i : selectedPresentations) {
				if (i instanceof JomtPresentation) {
					EObject presentation = ((JomtPresentation) i).getModel();
					if (presentation instanceof Package) {
						packages.add((Package) presentation);
						targetPackage = collectPackageElements((Package) presentation,
								targetPackage);
						packages = collectNestedPackages((Package) presentation,
								packages);
						List<Package> nestedPackages = collectPackages((PackagePresentation) i, new ArrayList<Package>());
						packages.addAll(nestedPackages);
					}
				}
			}
			// Adds every presentation of every gathered package, so the target is rejected whether
			// it is nested visually or is simply another shape of a contained package.
			for (EObject pkg : packages) {
				targetPackage.addAll(PresentationRegistry.getPresentations(pkg));
			}
			if (targetPackage.contains(targetPresentation)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * UMLダイアグラムごとに適切な要素が表現されているか確認する
	 */
	private static boolean isAcceptableUmlTarget(List<DiagramElement> selectedPresentations, RectPresentation targetPresentation) {
		// Same two-pass rule as isAcceptableTarget, but the entries are UML elements. Instance
		// specifications, classifiers, properties and packages must each pass isCompatibleElement,
		// and both packages and components count as containers the target must not lie inside.
		List targetPackage = new ArrayList();
		List packages = new ArrayList();
		if (selectedPresentations != null && selectedPresentations.size() > 0) {
			for (Object i : selectedPresentations) {
				if ((i instanceof InstanceSpecification)
						|| (i instanceof Classifier)
						|| (i instanceof Property)
						|| (i instanceof Package)) {
					if (!isCompatibleElement((Element)i, targetPresentation)) {
						return false;
					}
				}
			}
			for (Object i : selectedPresentations) {
				// Package is tested before Component, and a component's shapes are gathered
				// through collectComponentElements rather than from its model tree.
				if (i instanceof Package) {
					packages.add((Package) i);
					targetPackage = collectPackageElements((Package) i,
							targetPackage);
					packages = collectNestedPackages((Package) i,
							packages);
				} else if (i instanceof Component) {
					packages.add((Component) i);
					targetPackage = collectComponentElements((Component) i,
							targetPackage);
					packages = collectNestedComponents((Component) i,
							packages);
				}
			}
			// Each gathered package or component adds all its registered presentations; if the
			// target is one of them, the drop would put a container inside its own content.
			for (Element pkg : (List<Element>) packages) {
				targetPackage.addAll(PresentationRegistry.getPresentations(pkg));
			}
			if (targetPackage.contains(targetPresentation)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 指定位置を含み、選択表現を配置できる矩形表現を探す
	 */
	public static RectPresentation findRectPresentation(Diagram targetDiagram, List shownPresentations, Point point) {
		return (RectPresentation) findTargetPresentation(targetDiagram, shownPresentations, point, false);
	}
	
	/**
	 * UMLダイアグラムで、選択要素を配置できる矩形表現を探す
	 */
	public static RectPresentation findUmlRectPresentation(UMLDiagram targetDiagram, List shownPresentations, Point point) {
		return (RectPresentation) findTargetPresentation(targetDiagram, shownPresentations, point, true);
	}

	/**
	 * パッケージの子パッケージを取得する
	 */
	public static List<Package> collectPackages(PackagePresentation presentation, List<Package> refs) {
		// Depth-first walk over the shape's children. Each nested package shape adds its model
		// before its own children are visited, and the same refs list is filled and returned.
		List<Presentation> children = null;
		Iterator<Presentation> it = (children = presentation.getChildren()).iterator();
		while (it.hasNext()) {
			Presentation next = it.next();
			if (next instanceof PackagePresentation) {
				refs.add((Package) ((PackagePresentation) next).getModel());
				refs = collectPackages((PackagePresentation) next, refs);
			}
		}
		return refs;
	}

	/**
	 *  パッケージの子要素を取得する
	 */
	public static List<DiagramElement> collectPackageElements(Package pkg,
			List<DiagramElement> pshs) {
		// Every presentation registered for the package adds all its descendant shapes to pshs,
		// which is returned. A package shown on several diagrams therefore adds the contents of
		// each.
		Collection<PackagePresentation> elements = PresentationRegistry.getPresentations(pkg);
		Iterator<PackagePresentation> it = elements.iterator();
		while (it.hasNext()) {
			PackagePresentation pshape = it.next();
			pshs.addAll(pshape.getDescendants());
		}
		return pshs;
	}

	/**
	 * パッケージの子パッケージを取得する
	 */
	private static List<Package> collectNestedPackages(Package pkg,
			List<Package> packages) {
		// Walks the model's ownership tree rather than the diagram, so packages not shown anywhere
		// are included. Each package is added before its own nested packages.
		Iterator<Element> iter = pkg.getOwnedElements().iterator();
		while (iter.hasNext()) {
			Element e = iter.next();
			if ((e != null) && (e instanceof Package)) {
				packages.add((Package) e);
				packages = collectNestedPackages((Package) e, packages);
			}
		}
		return packages;
	}

	/**
	 * コンポーネントの表現の子要素を取得する
	 */
	private static List<DiagramElement> collectComponentElements(Component component,
			List<DiagramElement> elements) {
		// Every presentation registered for the component is cast to ComponentPresentation, so the
		// registry must hold only component shapes for it.
		Collection<?> components = PresentationRegistry.getPresentations(component);
		Iterator<?> it = components.iterator();
		while (it.hasNext()) {
			ComponentPresentation cshp = (ComponentPresentation) it.next();
			elements.addAll(cshp.getDescendants());
		}
		return elements;
	}
	
	/**
	 * 部品図のComponentの子要素を取得する
	 */
	public static List collectComponents(ComponentPresentation component,
			List elements) {
		// Recursive like collectPackages, but it adds the models of nested component shapes, not
		// the shapes.
		for (Presentation p : component.getChildren()) {
			if (p instanceof ComponentPresentation) {
				elements.add(p.getModel());
				elements = collectComponents(
						((ComponentPresentation) p), elements);
			}
		}
		return elements;
	}

	/**
	 * 子コンポーネントは収集せず、そのまま返す
	 */
	private static List<Component> collectNestedComponents(Component component,
			List<Component> elements) {
		return elements;
	}

	/**
	 * すべての表現を取得する
	 */
	public static List<Presentation> collectPresentations(List<DiagramElement> presentations) {
		// Keeps only classifier, instance, package and part shapes. Package and classifier shapes
		// are followed by all their descendants, while instance and part shapes add only
		// themselves. Nothing is de-duplicated, so a selected shape that is also inside another
		// selected shape appears twice. A null list gives an empty result.
		List ref = new ArrayList();
		if (presentations != null) {
			for (DiagramElement p : presentations) {
				if ((p instanceof ClassifierPresentation)
						|| (p instanceof InstancePresentation)
						|| (p instanceof PackagePresentation) 
						|| (p instanceof PartPresentation)) {
					JomtPresentation shp = (JomtPresentation) p;
					ref.add(p);
					if ((shp instanceof PackagePresentation)) {
						ref.addAll(((PackagePresentation) shp).getDescendants());
					} else if ((shp instanceof ClassifierPresentation)) {
						ref.addAll(((ClassifierPresentation) shp).getDescendants());
					}
				}
			}
		}
		return ref;
	}

	/**
	 * ユースケース図であるかチェック
	 */
	/** A command that shows model elements on a diagram, to be set up by the caller. */
	public static net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand newCreateModelPresentationCommand() {
		return new net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand();
	}

	/** A command that creates an association between two classifiers, to be set up by the caller. */
	public static net.dalvavo.jomt.jcontrol.CreateAssociationCommand newAssociationCommand() {
		return new net.dalvavo.jomt.jcontrol.CreateAssociationCommand();
	}

	/**
	 * A null diagram gives false.
	 */
	public static boolean isUseCaseDiagram(UMLDiagram umlDiagram) {
		if (umlDiagram != null) {
			if (umlDiagram instanceof UMLUseCaseDiagram) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 対象表現をsrcからdstへ移し、モデルの所有者と包含表現を更新する
	 */
	public static void relocateElement(ModelEditor dalvavo,
			UMLDiagram d2, JomtPresentation src, JomtPresentation dst,
			JomtPresentation target, Point point) 
	throws InterruptedException, RollbackException {
		
		// The old owner is read before anything changes, for the comparison below. For a Namespace
		// it is its own namespace; for any other element it is its EMF container, cast to
		// Namespace.
		Element element = (Element) target.getModel();
		Namespace oldNamespace = null;
		if (element instanceof Namespace) {
			oldNamespace = ((Namespace) element).getNamespace();
		} else {
			oldNamespace = (Namespace) element.eContainer();
		}
		
		// 移動元から削除
		if (src != null) {
			removePresentation(dalvavo, src, dst, target);
			if (ElementKinds.hasRelatedPresentations(target.getModel())) {
				Iterator subclassifiers = ((ClassifierPresentation) target).getRelatedPresentations().iterator();
				while (subclassifiers.hasNext()) {
					removePresentation(dalvavo, src, dst, (JomtPresentation) subclassifiers.next());
				}
			}
		}

		// 移動先に追加
		if (dst != null) {
			// The drop point is passed on, but attachPresentation only uses the parent and child:
			// it sets the parent link and places the child at depth parent minus one.
			attachPresentation(dalvavo, dst, target, point);
			if (ElementKinds.hasRelatedPresentations(target.getModel())) {
				Iterator subclassifiers = ((ClassifierPresentation) target).getRelatedPresentations().iterator();
				while (subclassifiers.hasNext()) {
					attachPresentation(dalvavo, dst, (JomtPresentation) subclassifiers.next(), point);
				}
			}
			
			Element parent = (Element) dst.getModel();
			// When the new parent's model is a Namespace, it becomes the owner. A Behavior also
			// moves the diagram that BehaviorDiagrams finds for it, so the two keep the same
			// owner.
			if (parent instanceof Namespace) {
				if (canContain(dalvavo, (Namespace) parent, element)) {
					Namespace newNamespace = (Namespace) parent;
					OwnershipUtil.setOwner(newNamespace, element);
					if (element instanceof Behavior) {
						UMLDiagram parentDiagram = BehaviorDiagrams.findDiagram((Behavior) element);
						if (parentDiagram != null) {
							parentDiagram.setOwnerNamespace(newNamespace);
						}
					}
				}
			} else {
				// When the new parent's model is not a Namespace, for example a property shown as
				// a part, the element goes to that model's container instead.
				Namespace newNamespace = (Namespace) dst.getModel().eContainer();
				OwnershipUtil.setOwner(newNamespace, element);
			}
		}
		// Read after the owner change, so it reflects the new owner. The cast requires the element
		// to be a NamedElement.
		Namespace newNamespace = ((NamedElement) element)
				.getNamespace();
		ArrayList<Presentation> refs = new ArrayList<Presentation>();
		// Picks the shapes whose containment lines to the element are collected. If the owner
		// changed, these are all shapes of the old owner. If only the shape moved, it is the new
		// parent alone. If neither changed, the list stays empty, so no lines are collected.
		// Example: moving class C from a shape of package A into a shape of package B makes A's
		// shapes the list.
		if (newNamespace != oldNamespace) {
			refs.addAll(PresentationRegistry.getPresentations(oldNamespace));
		} else {
			if (dst != src) {
				refs.add(dst);
			}
		}

		executeContainmentCommand(dalvavo, refs, element);
		// New containment lines are drawn only after a real move, from the label shapes of the
		// owner the element now has.
		if (dst != src || newNamespace != oldNamespace) {
			connectLabels(dalvavo, newNamespace, element);
		}
	}

	/**
	 * 包含コマンドの作成と実行
	 */
	private static void executeContainmentCommand(ModelEditor dalvavo,
			List<Presentation> refs, Element cls) 
			throws InterruptedException, RollbackException {
		
		// Gathers the containment lines from the given shapes to the element's shapes. The command
		// ContainmentCommands builds from them runs on the editing domain through CommandRunner,
		// whose exceptions propagate to relocateElement's caller.
		List<ContainmentPresentation> containments = collectContainments(refs, cls);

		EditingDomain d = dalvavo.getDomain();
		Command comman = ContainmentCommands.create(d, containments);
		CommandRunner.execute(d, comman);
	}

	/**
	 * 包含表現を集める
	 */
	private static List<ContainmentPresentation> collectContainments(List<Presentation> refs,
			Element cls) {
		// Only lines whose source is one of refs and whose target is a presentation of cls are
		// kept. Lines in the other direction, or to other elements, are left alone.
		List<Presentation> elements = PresentationRegistry.getPresentations(cls);
		List<ContainmentPresentation> containments = new ArrayList<ContainmentPresentation>();
		for (Object obj : refs) {
			if (!(obj instanceof JomtPresentation)) {
				continue;
			}
			JomtPresentation shp = (JomtPresentation) obj;
			List<BinaryRelationPresentation> arcs = shp.getRelations();
			for (BinaryRelationPresentation shapeReference : arcs) {
				if (!(shapeReference instanceof ContainmentPresentation)) {
					continue;
				}
				ContainmentPresentation containment = (ContainmentPresentation) shapeReference;
				if (containment.getSource() != shp) {
					continue;
				}
				Presentation snkShp = containment.getTarget();
				if (!elements.contains(snkShp)) {
					continue;
				}
				containments.add(containment);
			}
		}
		return containments;
	}

	/**
	 * 可含性チェック
	 */
	public static boolean canContain(ModelEditor dalvavo,
			Namespace namespace, EObject cls) {
		return true;
	}

	/**
	 * namespaceの表現とclsの表現が同じ図にあれば、その間に包含表現を作成する
	 */
	private static void connectLabels(ModelEditor dalvavo, Namespace namespace,
			Element cls) {
		// Tries every pairing of a label shape of the namespace with a label shape of cls, and
		// adds one containment line per pairing that passes the checks. Pairs already linked are
		// skipped, so running it twice adds no duplicates.
		Collection<Presentation> refs2 = PresentationRegistry.getPresentations(namespace);
		for (Iterator<Presentation> iter = refs2.iterator(); iter.hasNext();) {
			Presentation shp2 = iter.next();
			if (!(shp2 instanceof LabelPresentation)) {
				continue;
			}
			Collection<Presentation> refs = PresentationRegistry.getPresentations(cls);
			for (Iterator<Presentation> iterator = refs.iterator(); iterator.hasNext();) {
				Presentation shp = iterator.next();
				if (!(shp instanceof LabelPresentation)) {
					continue;
				}
				LabelPresentation srcShp = (LabelPresentation) shp2;
				LabelPresentation dstShp = (LabelPresentation) shp;
				if (hasContainnment(srcShp, dstShp)) {
					continue;
				}
				if (!isNamed(dstShp)) {
					continue;
				}
				// Lines are drawn only within one diagram, and not when the child shape already
				// sits inside a shape of the same owner, since the nesting already shows the
				// ownership.
				if (srcShp.getDiagram() != dstShp.getDiagram()) {
					continue;
				}
				if (dstShp.getParent() != null) {
					if (dstShp.getParent().getModel() == srcShp.getModel()) {
						continue;
					}
				}
				ContainmentPresentation containment = JmodelFactory.INSTANCE
						.createContainmentPresentation();

				containment.setSource(srcShp);// source
				containment.setTarget(dstShp);// target
				
				// The line is added through the editor and given its default shape before linking.
				// If linking throws LinkException, the exception is dropped and the line stays
				// added.
				dalvavo.addPresentation(containment);
				LineShapeUtil.applyDefaultShape(containment);
				try {
					PresentationLinker.link(srcShp.getDiagram(), containment, null);
				} catch (LinkException e) {
					// 失敗は無視する
				}
			}
		}
	}

	/**
	 * Only part shapes return false, so they never get a containment line from connectLabels.
	 */
	private static boolean isNamed(LabelPresentation lp) {
		if (!(lp instanceof PartPresentation)) {
			return true;
		}
		return false;
	}

	/**
	 * 2つのラベル表現が共有する包含表現があるか
	 */
	private static boolean hasContainnment(LabelPresentation s1, LabelPresentation s2) {
		// Direction is ignored: any containment line present in both shapes' link lists counts,
		// whichever end is the source.
		for (Object cp : s1.getLinks()) {
			if (cp instanceof ContainmentPresentation && s2.getLinks().contains(cp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 親表現srcから対象表現を外す
	 */
	protected static void removePresentation(final ModelEditor dalvavo,
			JomtPresentation src, JomtPresentation dst, JomtPresentation target) {
		// The parent link is cleared for every kind of src, even one not listed below. Removal
		// from the children list happens only for the listed kinds.
		target.setParent(null);
		if (src instanceof PackagePresentation) {
			((PackagePresentation) src).getChildren().remove(target);
			
		} else if (src instanceof ComponentPresentation) {
			((ComponentPresentation) src).getChildren().remove(target);
			dispatchAdd(dalvavo, src, dst, target);

		} else if (src instanceof NodePresentation) {
			((NodePresentation) src).getChildren().remove(target);
			checkComponentNode(dalvavo, src, target);

		} else if (src instanceof NodeInstancePresentation) {
			((NodeInstancePresentation) src).getChildren().remove(target);
			handleComponentInstanceRemoval(dalvavo, src, dst, target);

		} else if (src instanceof ComponentInstancePresentation) {
			((ComponentInstancePresentation) src).getChildren().remove(target);

		} else if (src instanceof ClassifierPresentation) {
			((ClassifierPresentation) src).getChildren().remove(target);

		} else if (src instanceof PartPresentation) {
			((PartPresentation) src).getChildren().remove(target);
		}
	}

	/**
	 * 対象表現の種類に応じて関係の解除を振り分ける
	 */
	protected static void dispatchAdd(ModelEditor dalvavo,
			JomtPresentation src, JomtPresentation dst,
			JomtPresentation target) {
		// Artifact is tested before Classifier, so an artifact shape takes the artifact branch;
		// other shapes do nothing here.
		if (target instanceof ArtifactPresentation) {
			rejectArtifact(dalvavo, src, dst,
					(ArtifactPresentation) target);
		} else if (target instanceof ClassifierPresentation) {
			rejectClassifier(dalvavo, src, dst,
					(ClassifierPresentation) target);
		}
	}

	/**
	 * コンポーネントと共有する nodeからcomponentを削除する場合か確認
	 */
	private static void checkComponentNode(final ModelEditor dalvavo,
			JomtPresentation src, JomtPresentation target) {
		if (target instanceof ComponentPresentation) {
			Node srcNode = (Node) src.getModel();
			Component component = (Component) target.getModel();
			boolean sharable = sharesComponent(srcNode, component);
			if (!sharable) {
				throw new UnsupportedOperationException("未対応");
			}
		}
	}

	/**
	 * コンポーネントインスタンスについては何もしない
	 */
	private static void handleComponentInstanceRemoval(
			final ModelEditor dalvavo, JomtPresentation src,
			JomtPresentation dst, JomtPresentation target) {
		if (target instanceof ComponentInstancePresentation) {
		}
	}

	/**
	 * 成果物の配置の解除 (未対応)
	 */
	protected static void rejectArtifact(final ModelEditor dalvavo,
			JomtPresentation src, JomtPresentation dst,
			ArtifactPresentation presentation) {
		throw new UnsupportedOperationException("未対応");
	}

	/**
	 * コンポーネントとClassifierの関係の解除 (未対応)
	 */
	protected static void rejectClassifier(final ModelEditor dalvavo,
			JomtPresentation src, JomtPresentation dst,
			ClassifierPresentation presentation) {
		Component srcComponent = (Component) src.getModel();
		Classifier target = (Classifier) presentation.getModel();
		throw new UnsupportedOperationException("未対応");
	}

	protected static void attachPresentation(ModelEditor dalvavo,
			JomtPresentation parent, JomtPresentation child, Point targetP) {

		// 親の指定
		if (parent instanceof PackagePresentation) {
			child.setParent((PackagePresentation) parent);
		} else if (parent instanceof ComponentPresentation) {
			child.setParent((ComponentPresentation) parent);
		} else if (parent instanceof NodePresentation) {
			child.setParent((NodePresentation) parent);
		} else if (parent instanceof NodeInstancePresentation) {
			child.setParent((NodeInstancePresentation) parent);
		} else if (parent instanceof ComponentInstancePresentation) {
			child.setParent((ComponentInstancePresentation) parent);
		}
		
		// 親の種類ごとの分岐
		if (parent instanceof ComponentPresentation) {
			final Component component = (Component) parent.getModel();
			if (child instanceof ArtifactPresentation) {
				attachComponent(dalvavo, child, component);
			} else if (child instanceof ComponentPresentation) {
				moveComponent(dalvavo, child, component);
			} else if (child instanceof ClassifierPresentation) {
				reattachComponent(dalvavo, child, component);
			}
			// A property child of a component shape is reparented as a classifier shape, and a
			// part's property is then added to the component's attributes through setPartType.
			if (child.getModel() instanceof Property) {
				child.setParent((ClassifierPresentation) parent);
				Classifier container = (Classifier) parent.getModel();
				if (child instanceof PartPresentation) {
					setPartType(dalvavo, child, container);
				}
			}
		} else if (parent instanceof NodePresentation) {
			Node node = (Node) parent.getModel();
			if (child instanceof ComponentPresentation) {
				attachNodeComponent(dalvavo, child, node);
			}
		} else if (parent instanceof ClassifierPresentation) {
			if (child.getModel() instanceof Property) {
				child.setParent((ClassifierPresentation) parent);
				Classifier container = (Classifier) parent.getModel();
				if (child instanceof PartPresentation) {
					setPartType(dalvavo, child, container);
				}
			}
		} else if (parent instanceof PartPresentation) {
			if (child.getModel() instanceof Property) {
				child.setParent((PartPresentation) parent);
				// Inside a part shape, the nested part's property goes into the part's type, not
				// into the part itself. A part whose property has no type passes a null container,
				// which leaves the attribute list unchanged.
				Property property = (Property) parent.getModel();
				if (child instanceof PartPresentation) {
					setPartType(dalvavo, child, (Classifier) property.getType());
				}
			}
		}
		// Keeps the child one depth below its parent. For example, a parent at depth 5 makes the
		// child 4, so the lowest-depth searches pick the child over the parent at a shared point.
		child.setDepth(parent.getDepth() - 1); // change depth to its parent's a little lower!
	}

	/**
	 * パートのプロパティをcontainerの属性として追加する
	 */
	private static void setPartType(final ModelEditor dalvavo,
			JomtPresentation presentation, Classifier container) {
		// Nothing happens when the part has no property. Otherwise the opposite end, if any, is
		// retyped to the container, and the property is added to the container's owned attributes
		// for structured classifiers and data types only. The AddCommand runs directly, not
		// through the domain's command stack.
		Property prop = ((PartPresentation) presentation).getProperty();
		if (prop != null) {
			if (prop.getOpposite() != null) {
				(prop.getOpposite()).setType(container);
			}
			EReference ref = null;
			if (container instanceof StructuredClassifier) {
				ref = UMLPackage.Literals.STRUCTURED_CLASSIFIER__OWNED_ATTRIBUTE;
			} else if (container instanceof DataType) {
				ref = UMLPackage.Literals.DATA_TYPE__OWNED_ATTRIBUTE;
			}
			if (ref != null) {
				AddCommand.create(dalvavo.getDomain(), container, ref, Collections.singleton(prop)).execute();
			}
		}
	}

	/**
	 * Takes the presentation out of the rectangle it is nested in, so that deleting that
	 * rectangle leaves it on the diagram.
	 */
	public static void detachContainment(JomtPresentation presentation) {
		if (presentation != null && presentation.getParent() != null) {
			presentation.setParent(null);
		}
	}

	public static void attachComponent(ModelEditor dalvavo,
			JomtPresentation presentation, Component component) {
		throw new UnsupportedOperationException("未対応");
	}

	public static void moveComponent(ModelEditor dalvavo,
			JomtPresentation presentation, Component component) {
		throw new UnsupportedOperationException("未対応");
	}

	public static void reattachComponent(ModelEditor dalvavo,
			JomtPresentation presentation, Component component) {
		throw new UnsupportedOperationException("未対応");
	}

	private static void attachNodeComponent(ModelEditor dalvavo,
			JomtPresentation presentation, Node node) {
		Component component = (Component) presentation.getModel();
	}

	private static boolean hasOwnershipLink(Element cls, Classifier component) {
		return false;
	}

	private static boolean hasArtifactLink(Element cls, Artifact artifact) {
		return false;
	}

	// nodeの表現の子孫にclsの表現が含まれているか
	private static boolean sharesComponent(Classifier node, Classifier cls) {
		// True when any presentation of cls is among the descendants of the component or node
		// shapes of node. Other kinds of node presentation add nothing to the set.
		Set<Presentation> comShp = new HashSet<Presentation>();
		Iterator<Presentation> nodeShapes = null;
		for (nodeShapes = PresentationRegistry.getPresentations(node).iterator(); nodeShapes.hasNext();) {
			Presentation s = nodeShapes.next();
			if (s instanceof ComponentPresentation) {
				ComponentPresentation cs = (ComponentPresentation) s;
				comShp.addAll(cs.getDescendants());
			} else if (s instanceof NodePresentation) {
				NodePresentation ns = (NodePresentation) s;
				comShp.addAll(ns.getDescendants());
			}
		}
		Iterator<Presentation> cunShapes = null;
		for (cunShapes = PresentationRegistry.getPresentations(cls).iterator(); cunShapes.hasNext();) {
			Presentation s = cunShapes.next();
			if (comShp.contains(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定位置を含み、要素を追加できる深さ最小の矩形表現を探す
	 */
	public static RectPresentation findOwnerPresentation(Diagram diagram,
			List<NamedElement> shownPresentations, Point targetP) {
		// Works like findTargetPresentation, with two differences: part shapes that refuse
		// children are not excluded, and acceptance is decided by canAddToOwner for the whole list
		// of elements. Returns null if no rectangle at the point accepts them.
		RectPresentation target = null;
		int minDepth = Integer.MAX_VALUE;
		List<DiagramElement> diagramElements = new ArrayList<DiagramElement>();
		diagramElements.addAll(diagram.getDiagramElements());
        if (shownPresentations != null) {
            diagramElements.removeAll(shownPresentations);
        }
		for (DiagramElement i : diagramElements) {
			if (i instanceof RectPresentation) {
				RectPresentation cp = (RectPresentation) i;
				if (!(Platform.modelClass(cp).equals(InternalPresentationImpl.class))
						&& !(cp instanceof FramePresentation)
						&& cp.getBounds().contains(targetP)
						&& minDepth > cp.getDepth()) {
					// Same restore pattern as in findTargetPresentation: a rejected candidate
					// neither replaces the previous best nor lowers minDepth.
					RectPresentation tmp = target; // 候補が不可なら元の対象に戻す
					target = cp;
					if (canAddToOwner(shownPresentations, target)) {
						minDepth = cp.getDepth();
					} else {
						target = tmp;
					}
				}
			}
		}
		return target;
	}
	
	/**
	 * 既にrepresentationに所有されている要素を除き、残りを追加できるか判定する
	 */
	private static boolean canAddToOwner(List<NamedElement> objs, RectPresentation representation) {
		if (objs == null) {
			return true;
		}
		// A copy of the list is used. Elements already owned by the candidate's model are
		// removed from the copy only, so later candidates and the caller still see them.
		objs = new ArrayList<NamedElement>(objs);
		objs.removeIf(obj -> obj.getOwner() == representation.getModel());
		// With no feature named, AddCommand leaves the choice of containing feature to EMF.
		// canExecute then tells whether the owner's model can take the remaining elements. An
		// empty remainder is accepted without asking.
		final Command command = AddCommand.create(TransactionUtil.getEditingDomain(representation), representation.getModel(), null, objs);
		return objs.isEmpty() || command.canExecute();
	}

	/**
	 * 指定位置を含む深さ最小の矩形表現を返す
	 */
	public static DiagramElement findTopDiagramElement(Diagram diagram, Point point) {
		// The lowest-depth rectangle containing the point, with no acceptance check, ignoring
		// internal and frame presentations. Ties keep the first in diagram order, and null means
		// no rectangle contains the point.
		DiagramElement target = null;
		int minDepth = Integer.MAX_VALUE;
		for (Object obj : diagram.getDiagramElements()) {
			DiagramElement i = (DiagramElement) obj;
			if (!(Platform.modelClass(i).equals(InternalPresentationImpl.class))
					&& !(i instanceof FramePresentation)
					&& i instanceof RectPresentation) {
				RectPresentation cp = (RectPresentation) i;
				if (cp.getBounds().contains(point) && minDepth > cp.getDepth()) {
					target = i;
					minDepth = cp.getDepth();
				}
			}
		}
		return target;
	}
	
	/**
	 * ダイアグラムの表現で許される表現かそうではないか
	 */
	public static boolean canPlaceElement(Element cls, DiagramElement target,
			RectPresentation parent) {
		
		// cls, if given, is checked; otherwise target's model is. Both null gives false at once.
		EObject umlObject = cls;
		if (umlObject == null) {
			if (target == null) {
				return false;
			}
			if (target instanceof Presentation) {
				umlObject = ((Presentation) target).getModel();
			}
		}
		
		if (parent instanceof ClassifierPresentation) {
			// Classifier shapes other than component shapes accept only mind-map topics, unless
			// their notation type is 1.
			if (((ClassifierPresentation)parent).getNotationType() != 1
				&& !(parent instanceof ComponentPresentation)) {
	        	if (target instanceof MMTopicShape) { 
	        		return true;
	        	}
				return false;
			}
			
			// With notation type 1, use cases are refused.
			if (((ClassifierPresentation)parent).getNotationType() == 1
					&&
					umlObject instanceof UseCase) {
				return false;
			}
			// A null target means the caller is asking about a model element with no shape yet. A
			// Classifier is then read as the type of a part and looked up among the parent's
			// properties.
			boolean useTargetAsPart = target == null;
			if (umlObject instanceof Property
					|| (umlObject instanceof Classifier && useTargetAsPart)) {
				Property prop = null;
				if (umlObject instanceof Property) {
					prop = (Property) umlObject;
				} else {
					// If zero or several properties match, the answer is true without further
					// checks. Only a single match is checked further.
					List<?> props = ((ClassifierPresentation) parent)
							.findProperties((Element) umlObject);
					if (props.size() != 1) {
						return true;
					}
					prop = (Property) props.get(0);
				}
				// For a structured classifier, the property must already be one of its owned
				// attributes. For example, dropping a property of class X onto a shape of class Y
				// gives false.
				if (((ClassifierPresentation) parent).getModel() instanceof StructuredClassifier) {
					List<Property> currentProps = ((StructuredClassifier) ((ClassifierPresentation) parent)
							.getModel()).getOwnedAttributes();
					if (!currentProps.contains(prop)) {
						return false;
					}
				}
				
				// part 判定
				if (target instanceof PartPresentation
						&& !((PartPresentation) target).getParent().equals(
								parent)) {
					return false;
				}
				List<Presentation> shapes = ((ClassifierPresentation) parent).getChildren();
				Iterator<Presentation> itShapes = shapes.iterator();
				while (itShapes.hasNext()) {
					Presentation shape = itShapes.next();
					// Refused if another part shape under this parent, on a composite structure
					// diagram, already shows the same property with the same name and type. Null
					// names compare as empty strings, and the target's own shape is not counted.
					if (shape instanceof PartPresentation) {
						if ((target == null || shape != target)) {
							PartPresentation ps = (PartPresentation) shape;
							if (ps.getDiagram() instanceof UMLCompositeStructureDiagram
									&& (Strings.nullToEmpty(ps.getProperty().getName()).equals(
											Strings.nullToEmpty(prop.getName()))
											&& (ps.getProperty()
													.getType().equals(
															prop.getType()) && ps
													.getModel()
													.equals(prop)))) {
								return false;
							}
						}
					}
				}
				return true;
			}
		}
		// Every case not answered above, including any parent that is not a classifier shape, is
		// decided by isAttachable.
		return isAttachable(parent, target);
	}
	
	/**
	 * 配置可能かチェック
	 */
	public static boolean isCompatibleElement(Element cls,
			JomtPresentation representation) {
		// Rules by element kind. A Model fits only a model shape, and any other package fits only
		// a package shape. Nodes never fit. Components fit component, node and node-instance
		// shapes. Instance specifications fit the five container kinds listed. Properties and
		// other classifiers that reach a classifier shape are decided by canPlaceElement. Anything
		// else, including null, gives false.
		if (cls instanceof Package) {
			if (cls instanceof Model) {
				if (representation instanceof ModelPresentation) {
					return true;
				}
			} else if (representation instanceof PackagePresentation) {
				return true;
			}
		} else if (cls instanceof Classifier) {
			if (cls instanceof Node) {
				return false;
			} else if (cls instanceof Component) {
				if (representation instanceof ComponentPresentation
						|| representation instanceof NodePresentation
						|| representation instanceof NodeInstancePresentation) {
					return true;
				}
			} else {
				log.debug("DataStoreの判定をskip");
				// Checked in order, so the first matching shape kind decides. For example, an
				// interface dropped on a package shape reaches the third branch and is accepted.
				if (cls instanceof Interface && representation instanceof NodePresentation) {
					return true;
				} else if (representation instanceof ObjectNodePresentation
						&& cls instanceof Classifier && !(cls instanceof OpaqueBehavior)) {
					return true;
				} else if (representation instanceof ComponentPresentation
						|| representation instanceof PackagePresentation) {
					return true;
				} else if (representation instanceof ClassifierPresentation
					&& representation instanceof ClassifierPresentation) {
					// The target is passed as null, so canPlaceElement treats the classifier as a
					// part type and looks for exactly one matching property.
					return canPlaceElement(cls, null, (ClassifierPresentation) representation);
				}
			} 
		} else if (cls instanceof InstanceSpecification) {
			log.debug("UObjectかUComponentInstanceであることの判定をskip");
			if (representation instanceof ComponentPresentation
					|| representation instanceof ComponentInstancePresentation
					|| representation instanceof NodePresentation
					|| representation instanceof NodeInstancePresentation
					|| representation instanceof PackagePresentation) {
				return true;
			}
		} else if (cls instanceof Property) {
			if (representation instanceof ClassifierPresentation) {
				return canPlaceElement(cls, null, (ClassifierPresentation)representation);
			}
		}
		return false;
	}

    public static boolean isAttachable(RectPresentation parent, DiagramElement target) {
		return false;
	}

	/**
	 * Copies the compartment settings of the diagram ("*.compartment.visibility" entries) onto the
	 * classifier box, except those of the attribute and operation compartments, which the caller
	 * sets by the kind of classifier.
	 */
	public static void applyCompartments(ClassifierPresentation presentation, Map<String, String> settings) {
		for (Map.Entry<String, String> entry : settings.entrySet()) {
			String key = entry.getKey();
			if (key.endsWith(".compartment.visibility") && !key.equals("attribute.compartment.visibility")
					&& !key.equals("operation.compartment.visibility") && entry.getValue() != null) {
				presentation.setTaggedValue(key, entry.getValue());
			}
		}
	}

	/**
	 * The presentations once each, in their order, without nulls. When nestedRemoved is true, a
	 * presentation lying inside another of them is left out, as it goes with that one.
	 */
	public static Presentation[] filter(Presentation[] presentations, boolean nestedRemoved) {
		// The full set is built before filtering, so a nested shape is dropped even when its owner
		// comes later in the array. Example: [A, B, A, null] with B inside A gives [A] when
		// nestedRemoved is true and [A, B] when it is false.
		List<Presentation> ret = new ArrayList<Presentation>();
		Set<Presentation> all = new HashSet<Presentation>();
		for (Presentation p : presentations) {
			if (p != null) {
				all.add(p);
			}
		}
		for (Presentation p : presentations) {
			if (p == null || ret.contains(p)) {
				continue;
			}
			if (nestedRemoved && hasSelectedOwner(p, all)) {
				continue;
			}
			ret.add(p);
		}
		return ret.toArray(new Presentation[ret.size()]);
	}

	private static boolean hasSelectedOwner(DiagramElement element, Set<Presentation> selection) {
		// Walks the whole chain of owners up to the root, so an owner selected two or more levels
		// up also counts.
		for (DiagramElement owner = element.getOwningElement(); owner != null; owner = owner.getOwningElement()) {
			if (selection.contains(owner)) {
				return true;
			}
		}
		return false;
	}
}
