package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;

/**
 * Searches of a project's model elements.
 */
public final class ModelElementHelper {

    private ModelElementHelper() {
    }

    /**
     * The diagrams of the given type in the project.
     *
     * @param caseSensitive whether the diagram type must match exactly; otherwise its subtypes
     *            match too
     * @param searchGroupedModels whether the diagrams of the other resources of the project
     *            (grouped models) are searched as well as the project file
     * @param includeReadOnly whether diagrams of read-only resources are included
     */
    public static List<Diagram> findDiagrams(ProjectModel project, Class<? extends Diagram> diagramType,
            boolean caseSensitive, boolean searchGroupedModels, boolean includeReadOnly) {
        List<Diagram> found = new ArrayList<Diagram>();
        EditingDomain domain = project.modelEvent.getDomain();
        List<Resource> resources = domain.getResourceSet().getResources();
        for (int i = 0; i < resources.size(); i++) {
            Resource resource = resources.get(i);
            if ((i > 0 && !searchGroupedModels) || (!includeReadOnly && domain.isReadOnly(resource))) {
                continue;
            }
            for (java.util.Iterator<EObject> it = resource.getAllContents(); it.hasNext();) {
                EObject next = it.next();
                boolean matches = caseSensitive ? next.getClass() == diagramType
                        || diagramType.isInterface() && diagramType.isInstance(next) : diagramType.isInstance(next);
                if (matches) {
                    found.add(diagramType.cast(next));
                }
            }
        }
        return found;
    }

    /** The top package of the current project's model, or null. */
    public static Package getRoot() {
        return ModelRoot.getRootPackage();
    }

    /** The top package of the current project's model, or null. */
    public static Package getRootPackage() {
        return ModelRoot.getRootPackage();
    }

    /** The top package of the current project's model, or null. */
    public static Package getRootNamespace() {
        return ModelRoot.getRootPackage();
    }

    /** The top package of the current project's model, or null. */
    public static EObject getRootModel() {
        return ModelRoot.getRootPackage();
    }

    /** The editing domain of the current project, or null. */
    public static EditingDomain getEditingDomain() {
        ModelRoot current = ModelRoot.current;
        return current == null || current.document == null ? null : current.document.getDomain();
    }

    /** The project file of the current project, or null. */
    public static Resource getCurrentModel() {
        Package root = ModelRoot.getRootPackage();
        return root == null ? null : root.eResource();
    }

    /** The model element at the top of the transaction's project file. */
    public static EObject getRootElement(ModelTransaction transaction) {
        if (transaction instanceof ElementFilter) {
            return ((ElementFilter) transaction).getRootElement();
        }
        for (Resource resource : transaction.getDomain().getResourceSet().getResources()) {
            for (EObject content : resource.getContents()) {
                if (content instanceof Package) {
                    return content;
                }
            }
        }
        return null;
    }

    /** The element names are resolved against: the model at the top of the transaction's project. */
    public static EObject getContext(ModelTransaction transaction) {
        return getRootElement(transaction);
    }

    /** The diagrams of every resource of the transaction's project. */
    public static List<Diagram> getDiagrams(ModelTransaction transaction) {
        List<Diagram> diagrams = new ArrayList<Diagram>();
        for (java.util.Iterator<org.eclipse.emf.common.notify.Notifier> it = transaction.getDomain().getResourceSet()
                .getAllContents(); it.hasNext();) {
            Object next = it.next();
            if (next instanceof Diagram) {
                diagrams.add((Diagram) next);
            }
        }
        return diagrams;
    }

    /**
     * The named element under the root with the qualified name (for example "p::q::C"), or the
     * root's member with that simple name; null when there is none.
     */
    public static EObject findElement(Object root, String name) {
        if (!(root instanceof EObject) || name == null) {
            return null;
        }
        EObject start = root instanceof ModelRoot ? ((ModelRoot) root).getModel() : (EObject) root;
        for (java.util.Iterator<EObject> it = start.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next instanceof NamedElement) {
                NamedElement element = (NamedElement) next;
                if (name.equals(element.getQualifiedName())
                        || next.eContainer() == start && name.equals(element.getName())) {
                    return element;
                }
            }
        }
        return null;
    }

    /** The package under the root with the qualified name, or null. */
    public static Package findPackage(Object root, String path) {
        EObject found = findElement(root, path);
        return found instanceof Package ? (Package) found : null;
    }
}
