/*
 * Assigns new XML IDs to the elements of the writable projects loaded in the current editing
 * domain, and moves each project whose own ID changes. execute checks its preconditions, asks for
 * confirmation and then runs the work in a background ExportJob. The job first walks the writable
 * resources of the root project so their cross references get resolved, then assigns new IDs
 * resource by resource, and finally has the registry adopt the root project again. When the job
 * completes, the message bar shows done and the project context is refreshed.
 */
package net.dalvavo.jomt.jcontrol;

import app.ResetIdFunction;
import app.ui.property.JobRunner;
import app.menu.handlers.ExportJob;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import net.dalvavo.golf.control.AbstractCommand;
import app.mindmap.ui.ProjectContext;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectRegistry;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentsEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetAllModelIDCommand extends AbstractCommand {

    private final static Logger log = LoggerFactory.getLogger(ResetAllModelIDCommand.class);

    /**
     * Only decides whether execute asks for confirmation; the IDs are reset either way.
     */
    private boolean resetIds = true;

    private boolean useUuid = false;

    /**
     * The word false skips the confirmation prompt, and useuuid passes true as ResetIdFunction's
     * useUuid argument. Both compare ignoring case, and any other value, null included, changes
     * nothing.
     */
    @Override
    public void setOption(String option) {
        if ("false".equalsIgnoreCase(option)) {
            resetIds = false;

        } else if ("useuuid".equalsIgnoreCase(option)) {
            useUuid = true;
        }
    }

    @Override
    public void execute() {
        ProjectContext context = ProjectContext.forDocument(ProjectHolder.current.getProjectContext().transactions);
        if (context == null) {
            return;
        }
        EditingDomain domain = context.transaction.getDomain();
        ProjectRegistry registry = ProjectRegistry.of(domain.getResourceSet());
        Project rootProject = registry.getRootProject();

        if (rootProject == null) {
            return;
        }

        // If any resource of the root project is an InvisibleFacet, the command shows an error and
        // stops before anything is changed.
        if (rootProject.getResources().stream().anyMatch(ProjectRegistry.InvisibleFacet.class::isInstance)) {
            ErrorReporter.showError("app", "cannot_reset_id_when_project_contains_invisible_facet.message");
            return;
        }

        // Any nonzero answer from the question dialog counts as cancel.
        if (resetIds && ErrorReporter.ask("app", "ask_reset_id.message") != 0) {
            // cancel
            return;
        }

        ExportJob job = new ExportJob((TransactionalEditingDomain) domain, "ResetAllModelID") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // this::execute refers to the job's own execute below, not to the command's.
                return runTask(this::execute);
            }

            // Resolution comes first, because once IDs change, a cross reference still held as a
            // proxy may name its target by an old ID in its URI fragment.
            protected void execute() {
                resetProjectIds(editingDomain, rootProject);
                resetAllProjects(editingDomain, registry, createIdFunction());

                registry.adopt(rootProject);
            }
        };

        // The completion action is attached before schedule() starts the job.
        JobRunner.runAsync(job, true).thenRun(() -> {
            AppContext.EDITING.getMessageBar().showDone();
            context.refresh();
        });

        job.schedule();
    }

    /**
     * A read-only project is skipped entirely, and so are read-only resources; the project's own
     * resource is always walked.
     */
    protected void resetProjectIds(EditingDomain domain, Project project) {
        if (project.isReadOnly()) {
            return;
        }
        for (Resource resource : project.getResources()) {
            if (!domain.isReadOnly(resource)) {
                resetResource(resource);
            }
        }

        Resource projectResource = project.eResource();
        resetResource(projectResource);
    }

    protected void resetResource(Resource resource) {
        // Walks the resource's whole containment tree with proxy resolution turned on.
        Iterator<EObject> allContentsIterator = EcoreUtil.getAllProperContents(resource, true);
        while (allContentsIterator.hasNext()) {
            EObject eObject = allContentsIterator.next();
            resetObject(eObject);
        }
    }

    // Walks through the non-derived cross references of the object so that they get resolved
    protected void resetObject(EObject eObject) {
        Iterator<EObject> iterator = eObject.eCrossReferences().iterator();
        if (iterator instanceof EContentsEList.Filterable) {
            ((EContentsEList.Filterable) iterator).filter(feature -> !feature.isDerived());
        }
        // Draining the iterator is the whole point here; the count is discarded.
        Iterators.size(iterator);
    }

    /**
     * Iterates over a snapshot of the resource set's list, so resources added during the loop do
     * not disturb the iteration and are not processed. The LinkedHashSet keeps each project once,
     * in first-seen order, and projects are moved only after every listed resource has new IDs.
     */
    protected void resetAllProjects(EditingDomain domain, ProjectRegistry registry, Function<EObject, String> idFunction) {
        Set<Project> projects = new LinkedHashSet<>();
        ArrayList<Resource> resources = Lists.newArrayList(domain.getResourceSet().getResources());
        for (Resource resource : resources) {
            Project project = registry.findProject(resource);
            if (project != null && !project.isReadOnly()) {
                resetResourceIds(resource, idFunction);
                projects.add(project);
            }
        }
        for (Project project : projects) {
            resetProject(project, idFunction);
        }
    }

    /**
     * Assigns IDs in the project's own resource. When that gives the project object a new ID, it
     * moves the project and its contained resources to a URI built from that ID.
     */
    protected void resetProject(Project project, Function<EObject, String> idFunction) {
        Resource resource = project.eResource();
        URI oldUri = project.getUri();
        resetResourceIds(resource, idFunction);
        if (resource instanceof XMLResource) {
            String newId = ((XMLResource) resource).getID(project);
            if (newId != null && !newId.equals(project.getId())) {
                // Drops the last two segments, then appends the new ID and an empty segment. For
                // old URI a/prj/old/ (segments a, prj, old, empty) and new ID n, the result is
                // a/prj/n/.
                URI newUri = oldUri.trimSegments(2).appendSegments(new String[] { newId, "" });
                // To replace URIs in all contained resources
                for (Resource res : project.getResources()) {
                    // replacePrefix returns null when oldUri is not a prefix of the resource URI;
                    // such a resource keeps its URI.
                    URI replacedUri = res.getURI().replacePrefix(oldUri, newUri);
                    if (replacedUri != null) {
                        res.setURI(replacedUri);
                    }
                }
                // The ID is set last, after the comparison with getId() above has used the old
                // value.
                project.setId(newId);
            }
        }
    }

    /**
     * Only XMLResource instances are changed; any other resource passes through untouched.
     */
    protected void resetResourceIds(Resource resource, Function<EObject, String> idFunction) {
        if (resource instanceof XMLResource) {
            XMLResource xmiResource = (XMLResource) resource;
            TreeIterator<EObject> allContentsIterator = EcoreUtil.getAllProperContents(resource, true);
            boolean resetResource = false;
            while (allContentsIterator.hasNext()) {
                EObject eObject = allContentsIterator.next();
                // Don't apply idFunction to elements having no IDs
                if (xmiResource.getID(eObject) != null) {
                    String id = idFunction.apply(eObject);
                    // A null from idFunction leaves that element's current ID in place.
                    if (id != null) {
                        xmiResource.setID(eObject, id);
                        resetResource = true;
                    }
                }
            }
            // The resource is marked modified only if at least one ID was actually set.
            if (resetResource) {
                resource.setModified(true);
            }
        }
    }

    @Deprecated
    Project findOrLoadProject(EditingDomain domain, ProjectRegistry registry, URI uri) {
        Project rootProject = registry.getRootProject();
        // look among the child projects of the root project
        for (Project child : rootProject.getChildProjects()) {
            if (Objects.equals(child.eResource().getURI(), uri)) {
                return child;
            }
        }
        // otherwise load the project
        try {
            Project project = registry.openProject(uri);
            project.load(null);
            project.attachTo(rootProject);
            // Save the loaded project when feature 14 of the root project turns false
            registry.addListener(notification -> {
                // Touch notifications, and notifications from any notifier other than the root
                // project, are ignored.
                if (!notification.isTouch() && notification.getNotifier() == rootProject) {
                    if (notification.getFeatureID(Project.class) == 14 && !notification.getNewBooleanValue()) {
                        try {
                            project.save(Collections.singletonMap("SAVE_UNMODIFIED", true));
                        } catch (IOException e) {
                            log.error("An exception has occurred", e);
                        }
                    }
                }
            });
            return project;
        } catch (IOException e) {
            log.error("An exception has occurred", e);
            return null;
        }
    }

    /**
     * Protected so subclasses can supply another ID rule; the default passes useUuid and a fixed
     * pair of URL prefixes to ResetIdFunction.
     */
    protected Function<EObject, String> createIdFunction() {
        return new ResetIdFunction(useUuid, new String[] { "http://www.omg.org/", "http://www.eclipse.org/" });
    }
}
