/*
 * Supplies ModelTabPane adapters for ProjectElement objects through an EObjectSwitch and returns
 * null for any other object or adapter type. A Project always gets a TabbedProjectView. A Facet
 * gets one only when its owner project has exactly one resolvable, non-hidden facet; otherwise the
 * switch's default result is used.
 */
package app.ui;

import java.util.Optional;

import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElement;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.ecore.EObject;

public class ModelAdapterFactory extends DefaultAdapterFactory implements IAdapterFactory {
	
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adaptableObject instanceof ProjectElement && adapterType == ModelTabPane.class) {
			return adapterType.cast(new ProjectElementSwitch().doSwitch((EObject) adaptableObject));
		}
		return null;
	}
	
	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { ModelTabPane.class };
	}
	
	protected static class ProjectElementSwitch extends EObjectSwitch<ModelTabPane> {
		
		@Override
		public ModelTabPane createProjectAdapter(Project project) {
			return new TabbedProjectView();
		}
		
		@Override
		public ModelTabPane createFacetAdapter(Facet facet) {
			// Counts the owner project's facet entries that resolve to a non-hidden facet. For
			// example, three entries where one resolves to null and one is hidden give 1, which
			// yields a tabbed view. With no owner project the count is 0.
			long projectCount = Optional.ofNullable(facet.getOwnerProject()).map(Project::getFacetEntries).orElse(ECollections.emptyEList()).stream()
					.map(Facet.Registry.INSTANCE::resolve)
					.filter(f -> f != null && !f.isHidden())
					.count();
			if (projectCount == 1L) {
				return new TabbedProjectView();
			}
			return super.createFacetAdapter(facet);
		}
		
	}
	
}
