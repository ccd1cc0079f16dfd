package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelObject;
import net.dalvavo.golf.model.ModelStore;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Type;

/**
 * Look-ups in the current project (the one whose model was loaded or created last) and in the
 * project of a given root element.
 */
public final class ProjectAccess {

    private ProjectAccess() {
    }

    private static ModelEvent currentDocument() {
        ModelRoot current = ModelRoot.current;
        return current == null ? null : current.document;
    }

    /**
     * The current project, or null when none is open.
     */
    public static Project getCurrentProject() {
        ModelEvent document = currentDocument();
        return document == null ? null : document.project;
    }

    public static EditingDomain getEditingDomain() {
        ModelEvent document = currentDocument();
        return document == null ? null : document.getDomain();
    }

    /**
     * The UML model at the top of the current project, or null.
     */
    public static EObject getRootModel() {
        return ModelRoot.getRootPackage();
    }

    /**
     * The UML model at the top of the given store's project: the first model among the contents
     * of its resources, else the first top-level namespace; null when it holds neither.
     */
    public static EObject getRootModel(ModelStore store) {
        if (store instanceof ModelEvent) {
            EObject root = ((ModelEvent) store).getRootElement();
            if (root instanceof Namespace) {
                return root;
            }
        }
        EditingDomain domain = store == null ? null : store.getDomain();
        if (domain == null || domain.getResourceSet() == null) {
            return null;
        }
        Namespace firstNamespace = null;
        for (Resource resource : new ArrayList<Resource>(domain.getResourceSet().getResources())) {
            for (EObject content : resource.getContents()) {
                if (content instanceof org.eclipse.uml2.uml.Model) {
                    return content;
                }
                if (firstNamespace == null && content instanceof Namespace) {
                    firstNamespace = (Namespace) content;
                }
            }
        }
        return firstNamespace;
    }

    /**
     * The package new elements go to: the top package of the current project.
     */
    public static Package getDefaultPackage() {
        return ModelRoot.getRootPackage();
    }

    /**
     * The package of the current project that is being worked in: its top package.
     */
    public static Package getCurrentPackage() {
        return ModelRoot.getRootPackage();
    }

    /**
     * The namespace at the top of the model the root element belongs to.
     */
    public static Namespace getRootNamespace(EObject rootElement) {
        for (EObject element = rootElement; element != null; element = element.eContainer()) {
            if (element instanceof Namespace && element.eContainer() == null) {
                return (Namespace) element;
            }
        }
        return rootElement instanceof Namespace ? (Namespace) rootElement : ModelRoot.getRootPackage();
    }

    /**
     * The namespace at the top of the given root's model; the current project's for anything but
     * a model object.
     */
    public static Namespace getRoot(Object root) {
        return root instanceof EObject ? getRootNamespace((EObject) root) : ModelRoot.getRootPackage();
    }

    /**
     * The namespace at the top of the current project, or null when none is open.
     */
    public static Namespace getRoot() {
        return ModelRoot.getRootPackage();
    }

    /**
     * The objects directly under the parent: what it contains, then the diagrams whose namespace
     * it is. Nothing for anything but a model object.
     */
    public static Iterator<Object> getChildren(Object parent) {
        List<Object> children = new ArrayList<Object>();
        if (parent instanceof EObject) {
            EObject owner = (EObject) parent;
            children.addAll(owner.eContents());
            for (Iterator<? extends Notifier> it = contentsOf(owner); it.hasNext();) {
                Notifier next = it.next();
                if (next instanceof UMLDiagram && ((UMLDiagram) next).getNamespace() == owner && !children.contains(next)) {
                    children.add(next);
                }
            }
        }
        return children.iterator();
    }

    /**
     * The model at the top of the current project, or null.
     */
    public static EObject getCurrentModel() {
        return ModelRoot.getRootPackage();
    }

    /**
     * The model at the top of the project the filter stands for.
     */
    public static EObject getModel(ElementFilter filter) {
        return filter.getRootElement();
    }

    /**
     * The package at the top of the project the filter stands for, or null.
     */
    public static Package getRootPackage(ElementFilter filter) {
        EObject root = filter.getRootElement();
        return root instanceof Package ? (Package) root : null;
    }

    /**
     * Every object of the current project.
     */
    public static List<Object> getAllElements() {
        ModelEvent document = currentDocument();
        return document == null ? new ArrayList<Object>() : document.getElements();
    }

    /**
     * The root element of the project the filter stands for.
     */
    public static EObject findElement(ElementFilter filter) {
        if (filter instanceof ModelEvent) {
            return ((ModelEvent) filter).getRootElement();
        }
        return getRootModel();
    }

    /**
     * The first object named so in the project of the root element, diagrams included.
     */
    public static ModelObject findElement(EObject root, String name) {
        for (Iterator<? extends Notifier> it = contentsOf(root); it.hasNext();) {
            Notifier next = it.next();
            if (next instanceof ModelObject && Objects.equals(nameOf(next), name)) {
                return (ModelObject) next;
            }
        }
        return null;
    }

    /**
     * The diagrams of the project of the root element, by name.
     */
    public static HashMap<String, Diagram> diagramMap(EObject root) {
        HashMap<String, Diagram> diagrams = new HashMap<String, Diagram>();
        for (Iterator<? extends Notifier> it = contentsOf(root); it.hasNext();) {
            Notifier next = it.next();
            if (next instanceof Diagram) {
                diagrams.putIfAbsent(((Diagram) next).getName(), (Diagram) next);
            }
        }
        return diagrams;
    }

    /**
     * The member of the namespace with the given name, when it is a namespace itself.
     */
    public static Namespace findChild(Namespace namespace, String name) {
        if (namespace == null) {
            return null;
        }
        NamedElement member = namespace.getOwnedMember(name);
        return member instanceof Namespace ? (Namespace) member : null;
    }

    /**
     * The classifier of that name owned by the namespace, or null.
     */
    public static Classifier findClassifier(Namespace namespace, String name) {
        if (namespace == null) {
            return null;
        }
        for (NamedElement member : namespace.getOwnedMembers()) {
            if (member instanceof Classifier && Objects.equals(member.getName(), name)) {
                return (Classifier) member;
            }
        }
        return null;
    }

    /**
     * The classifier of the current project with the qualified name, for example "p::q::C".
     */
    public static Classifier findClassifierByFullName(String qualifiedName) {
        for (Object element : getAllElements()) {
            if (element instanceof Classifier && qualifiedName.equals(((Classifier) element).getQualifiedName())) {
                return (Classifier) element;
            }
        }
        return null;
    }

    /**
     * The type of the current project with the name, or with the qualified name when the name
     * holds "::".
     */
    public static Type findType(String name) {
        boolean qualified = name.contains(NamedElement.SEPARATOR);
        for (Object element : getAllElements()) {
            if (element instanceof Type) {
                Type type = (Type) element;
                if (name.equals(qualified ? type.getQualifiedName() : type.getName())) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Adds the classifiers owned by the namespace and by its nested namespaces to the list and
     * returns it.
     */
    public static List<Classifier> getAllClassifiers(Namespace namespace, List<Classifier> into) {
        if (namespace == null) {
            return into;
        }
        for (NamedElement member : namespace.getOwnedMembers()) {
            if (member instanceof Classifier) {
                into.add((Classifier) member);
            }
            if (member instanceof Namespace) {
                getAllClassifiers((Namespace) member, into);
            }
        }
        return into;
    }

    private static Iterator<? extends Notifier> contentsOf(EObject root) {
        if (root == null || root.eResource() == null) {
            return new ArrayList<Notifier>().iterator();
        }
        Resource resource = root.eResource();
        return resource.getResourceSet() != null ? resource.getResourceSet().getAllContents()
                : resource.getAllContents();
    }

    private static String nameOf(Notifier object) {
        if (object instanceof NamedElement) {
            return ((NamedElement) object).getName();
        }
        if (object instanceof UMLDiagram) {
            return ((UMLDiagram) object).getName();
        }
        if (object instanceof Diagram) {
            return ((Diagram) object).getName();
        }
        return null;
    }

    /**
     * The classifier of the current project with the label "Name - namespace", as the type
     * choosers show it: a classifier of that name whose owning namespace has the qualified name
     * (given in full or without the model's name in front). A label without " - " names the
     * classifier alone.
     */
    public static Classifier findClassifier(String label) {
        if (label == null) {
            return null;
        }
        int dash = label.indexOf(" - ");
        String name = dash < 0 ? label : label.substring(0, dash);
        String path = dash < 0 ? null : label.substring(dash + 3);
        for (Object element : getAllElements()) {
            if (!(element instanceof Classifier) || !Objects.equals(((Classifier) element).getName(), name)) {
                continue;
            }
            if (path == null) {
                return (Classifier) element;
            }
            Namespace owner = ((Classifier) element).getNamespace();
            String ownerName = owner == null ? null : owner.getQualifiedName();
            if (ownerName != null && (ownerName.equals(path) || ownerName.endsWith("::" + path))) {
                return (Classifier) element;
            }
        }
        return null;
    }
}
