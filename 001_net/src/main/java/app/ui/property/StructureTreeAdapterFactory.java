package app.ui.property;

import java.util.Collection;

import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectPackage;
import net.dalvavo.project.ProjectUtil;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;

/**
 * The top of the structure tree ("net.dalvavo.StructureTree") and of the comparison trees
 * ("net.dalvavo.CompareTree"): a project's children are the
 * elements at the top of its resources (its models, diagrams and facets; the diagram choosers keep
 * only the diagrams they walk to); below them the tree goes on by the other factories.
 */
class StructureTreeAdapterFactory extends AdapterFactoryImpl {

    @Override
    public boolean isFactoryForType(Object type) {
        return type == ProjectPackage.eINSTANCE || type == ITreeItemContentProvider.class;
    }

    @Override
    protected Adapter createAdapter(Notifier target) {
        if (!(target instanceof Project)) {
            return null;
        }
        return new ProjectItemProvider();
    }

    /** The children of a project: the elements at the top of its resources. */
    private class ProjectItemProvider extends ItemProviderAdapter implements ITreeItemContentProvider {

        ProjectItemProvider() {
            super(StructureTreeAdapterFactory.this);
        }

        @Override
        public Collection<?> getChildren(Object object) {
            return ProjectUtil.getElements((Project) object, EObject.class);
        }

        @Override
        public boolean hasChildren(Object object) {
            return !getChildren(object).isEmpty();
        }
    }
}
