/*
 * Builds an export copy that puts every copied mind-map diagram under one new model named "Root".
 * After the base build fills the copy map, build walks the copied objects, points each MMDiagram
 * at the shared root and, for the first one only, places the root in that diagram's resource and
 * at the top of its facet. createCopier decides what gets copied: mind-map facets, objects inside
 * a Project and the diagram's own subtree, while objects from pathmap resources are referenced
 * rather than copied.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ExportCopyBuilder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreCopier;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MindmapConstants;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;
import net.dalvavo.project.Project;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

class DiagramRootModelCommand extends ExportCopyBuilder {

    private final Diagram diagram;

    DiagramRootModelCommand(Diagram diagram) {
        this.diagram = Objects.requireNonNull(diagram, "diagram");
    }

    @Override
    public void build(Project project, IProgressMonitor monitor) {
        // Must run first, because the loop below reads the copy map that the base build fills.
        super.build(project, monitor);

        MMModel root = MMNotationFactory.FACTORY.createMMModel();
        root.setName("Root");

        for (EObject targetDgm : (Collection<EObject>) (Collection) getCopyMap().values()) {
            if (targetDgm instanceof MMDiagram) {
                ((MMDiagram) targetDgm).setModel(root);

                // The root has no resource until the first diagram places it, so later diagrams
                // only get their model set.
                if (root.eResource() == null) {
                    EList<EObject> contents = targetDgm.eResource().getContents();
                    // indexOf gives -1 when the diagram is not a top-level entry of its resource,
                    // and Math.max turns that into index 0, so the root goes first; otherwise the
                    // root takes the diagram's slot and pushes the diagram one place down.
                    contents.add(Math.max(contents.indexOf(targetDgm), 0), root);

                    Facet facet = NameGenerator.findFacet(targetDgm);
                    if (facet != null) {
                        facet.getContents().add(0, root); // 要素の一番上に配置
                    }
                }
            }
        }
    }

    protected void afterCopy(EcoreUtil.Copier copy, Resource fromResource, Resource toResource) {
    }

    protected EcoreUtil.Copier createCopier() {
        return new EcoreCopier(true, false) {
            private static final long serialVersionUID = 1L;

            protected boolean shouldCopy(EObject eObject) {
                if (eObject instanceof Facet) {
                    return matchesMindmapFacet((Facet) eObject);
                }
                // EcoreUtil.isAncestor is also true for the diagram itself, so the diagram and
                // everything it contains are copied.
                return EcoreIds.findContainer(Project.class, eObject) != null || EcoreUtil.isAncestor(diagram, eObject);
            }

			@Override
			protected void copyCrossReferences(EObject eObject, EObject copyEObject) {
				for (Iterator<EObject> it = eObject.eCrossReferences().iterator(); it.hasNext();) {
					EObject crossRefObject = it.next();

					Resource resource = crossRefObject.eResource();

					// Only objects not yet in the copy map whose resource has a URI are checked; a
					// pathmap one is mapped to itself, so the copy keeps pointing at the shared
					// original.
					if (get(crossRefObject) == null && resource != null && resource.getURI() != null) {
						if ("pathmap".equalsIgnoreCase(resource.getURI().scheme())) {
							put(crossRefObject, crossRefObject);
						}
					}
				}

				super.copyCrossReferences(eObject, copyEObject);
			}
        };
    }

    private boolean matchesMindmapFacet(Facet facet) {
    	return facet.getSymbolicName().equals(MindmapConstants.SYMBOLIC_NAME);
    }
}
