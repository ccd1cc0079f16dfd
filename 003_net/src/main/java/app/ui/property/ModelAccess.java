package app.ui.property;

import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import java.util.ArrayList;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * What the commands and panels ask of the open project's model: its preferences and the
 * namespaces diagrams may be made in.
 */
public final class ModelAccess {

    private ModelAccess() {
    }

    /** The preferences of the open project; null when no project is open or it has none. */
    public static Preferences getPreferences() {
        Project project = ProjectAccess.getCurrentProject();
        return project == null ? null : project.getPreferences();
    }

    /**
     * The model stored in a file of the folder, among the resources of the open project; null when
     * no project is open or none of its files in that folder holds a model.
     */
    public static Model getModel(Facet.Directory directory) {
        Project project = ProjectAccess.getCurrentProject();
        Resource projectResource = project == null ? null : project.eResource();
        ResourceSet resourceSet = projectResource == null ? null : projectResource.getResourceSet();
        if (directory == null || resourceSet == null) {
            return null;
        }
        for (Resource resource : new ArrayList<Resource>(resourceSet.getResources())) {
            URI uri = resource.getURI();
            if (uri == null || uri.segmentCount() == 0
                    || !uri.trimSegments(1).appendSegment("").equals(directory.getURI())) {
                continue;
            }
            for (EObject content : resource.getContents()) {
                if (content instanceof Model) {
                    return (Model) content;
                }
            }
        }
        return null;
    }

    /**
     * Whether a diagram may be made in the namespace: a changeable package, classifier or (for its
     * behaviour diagrams) operation, except nodes, components, artifacts, data types, plain
     * associations and what data types own.
     */
    public static boolean canOwnDiagram(Namespace namespace) {
        if (!(namespace instanceof Package || namespace instanceof Classifier
                || namespace instanceof org.eclipse.uml2.uml.BehavioralFeature) || ModelUtil.isReadOnly(namespace)) {
            return false;
        }
        if (namespace instanceof Node || namespace instanceof Component || namespace instanceof Artifact
                || namespace instanceof DataType || namespace.eClass() == UMLPackage.Literals.ASSOCIATION) {
            return false;
        }
        return !(namespace.getOwner() instanceof DataType);
    }

    /** The same as {@link #canOwnDiagram(Namespace)}. */
    public static boolean isDiagramOwner(Namespace namespace) {
        return canOwnDiagram(namespace);
    }

    /** Whether a class diagram of the namespace's contents can be made for it: a changeable package. */
    public static boolean isAutoDiagramTarget(Namespace namespace) {
        return namespace instanceof Package && !ModelUtil.isReadOnly(namespace);
    }

    /** What the namespace imports (see {@link Imports}). */
    public static Imports of(org.eclipse.uml2.uml.Namespace namespace) {
        return new Imports(namespace);
    }

    /**
     * The imports of one namespace.
     */
    public static final class Imports {

        private final org.eclipse.uml2.uml.Namespace namespace;

        private Imports(org.eclipse.uml2.uml.Namespace namespace) {
            this.namespace = namespace;
        }

        /**
         * The packages the namespace imports, then the elements it imports one by one, then for a
         * package the profiles applied to it (importing a profile applies it), each once and in the
         * order of the imports; empty for null.
         */
        public java.util.List<org.eclipse.uml2.uml.PackageableElement> getImportedElements() {
            java.util.List<org.eclipse.uml2.uml.PackageableElement> result =
                    new java.util.ArrayList<org.eclipse.uml2.uml.PackageableElement>();
            if (namespace == null) {
                return result;
            }
            for (org.eclipse.uml2.uml.PackageImport packageImport : namespace.getPackageImports()) {
                org.eclipse.uml2.uml.Package imported = packageImport.getImportedPackage();
                if (imported != null && !result.contains(imported)) {
                    result.add(imported);
                }
            }
            for (org.eclipse.uml2.uml.ElementImport elementImport : namespace.getElementImports()) {
                org.eclipse.uml2.uml.PackageableElement imported = elementImport.getImportedElement();
                if (imported != null && !result.contains(imported)) {
                    result.add(imported);
                }
            }
            if (namespace instanceof Package) {
                for (Profile applied : ((Package) namespace).getAppliedProfiles()) {
                    if (!result.contains(applied)) {
                        result.add(applied);
                    }
                }
            }
            return result;
        }
    }
}
