package app.menu.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.project.Project;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Copies the resources of a project for an export: each resource of the project's resource set
 * (library resources reached through "pathmap" URIs excepted) is copied into a resource of its
 * own, and the references among the copies are set once all are copied.
 */
public class ExportCopyBuilder {
    private static final String LIBRARY_SCHEME = "pathmap";

    private EcoreUtil.Copier copier;
    private final List<Resource> results = new ArrayList<>();

    /** Copies the project's resources; the copies are in {@link #getResults()}. */
    public void build(Project project, IProgressMonitor monitor) {
        results.clear();
        copier = createCopier();
        Resource home = project.eResource();
        List<Resource> sources = new ArrayList<>();
        // A project that no project file holds (a new one) is found from its resource set.
        if (project.getResourceSet() != null) {
            sources.addAll(project.getResourceSet().getResources());
        } else if (home != null) {
            sources.add(home);
        } else {
            // a project over a model is stored in no resource: the resources of its model
            sources.addAll(project.getResources());
        }
        Map<Resource, Resource> copies = new LinkedHashMap<>();
        monitor.beginTask("Copying", sources.size() + 1);
        for (Resource from : sources) {
            if (monitor.isCanceled()) {
                break;
            }
            if (from.getURI() != null && LIBRARY_SCHEME.equalsIgnoreCase(from.getURI().scheme())) {
                monitor.worked(1);
                continue;
            }
            Resource to = new ResourceImpl(from.getURI());
            to.getContents().addAll(copier.copyAll(from.getContents()));
            copies.put(from, to);
            results.add(to);
            monitor.worked(1);
        }
        copier.copyReferences();
        for (Map.Entry<Resource, Resource> entry : copies.entrySet()) {
            afterCopy(copier, entry.getKey(), entry.getValue());
        }
        monitor.worked(1);
        monitor.done();
    }

    /** Each original object with its copy, from the last build. */
    public Map<EObject, EObject> getCopyMap() {
        return copier;
    }

    /** The copied resources of the last build, in the order of the originals. */
    public List<Resource> getResults() {
        return results;
    }

    /** The copier of a build; a plain copier by default. */
    protected EcoreUtil.Copier createCopier() {
        return new EcoreUtil.Copier();
    }

    /**
     * Called for each copied resource once all references are set, to adjust the copy; by
     * default the copy stays as it is.
     */
    protected void afterCopy(EcoreUtil.Copier copy, Resource fromResource, Resource toResource) {
        // the plain export keeps the copy as it was made
    }
}
