/*
 * Builds the label provider stack for model trees and supplies the project decorator used in it.
 * createViewer styles an ItemLabelProvider after the tree's font and colours, then wraps it in
 * layers: project labels for facets, a read-only overlay, extension icons and finally a sync
 * overlay. The sync layer goes through a TransactionalLabelProvider when the domain is
 * transactional. ProjectLabelDecorator shows a facet as its project when exactly one project is
 * open, and caches that lookup per facet in the resource set's CacheAdapter.
 */
package app.ui;

import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;

import net.dalvavo.emf.edit.provider.swing.ItemLabelProvider;
import net.dalvavo.emf.edit.provider.swing.TransactionalLabelProvider;
import app.menu.handlers.TreeBuilder;
import net.dalvavo.golf.widget.LabelListener;
import net.dalvavo.golf.widget.WidgetLabelProvider;
import net.dalvavo.ui.model.ModelManager;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.common.util.CacheAdapter;
import app.mindmap.ui.LabelKeys;

public class ModelTreeBuilder<Builder extends ModelTreeBuilder<?>> extends TreeBuilder<Builder> {

	protected ModelTreeBuilder(EditingDomain d) {
		super(d);
	}

	public static ModelTreeBuilder<?> create(EditingDomain d) {
		return new ModelTreeBuilder(d);
	}

	public static LabelProvider createViewer(
			EditingDomain domain, AdapterFactory adapterFactory, JTree tree) {
		return createViewer(domain, adapterFactory, LabelKeys.DEFAULT_KEY, tree);
	}

	public static LabelProvider createViewer(
			EditingDomain domain, AdapterFactory adapterFactory, Object key, JTree tree) {
		return createViewer(domain, adapterFactory, key, (JComponent) tree);
	}

	/**
	 * This overload is package-private and takes any JComponent, so DiagramTreeBuilder can pass
	 * views that are not JTrees. The component is read only for its font, foreground and
	 * background.
	 */
	static LabelProvider createViewer(
			EditingDomain domain, AdapterFactory adapterFactory, Object key, JComponent tree) {
		ItemLabelProvider lp = new ItemLabelProvider(adapterFactory, key);

		lp.setFont(tree.getFont());
		lp.setForeground(tree.getForeground());
		lp.setBackground(tree.getBackground());

		// Layers from inside to outside: the project decorator alters the base provider's text and
		// icon, then the read-only decorator is added, then the extension icon decorator.
		LabelProvider ret = new CompositeLabelProvider(
					new CompositeLabelProvider(
							new DecoratedLabelProvider(lp, new ProjectLabelDecorator(domain, lp, adapterFactory)),
							new ReadOnlyDecorator()),
					new ExtensionIconDecorator());
		LabelDecorator syncDecorator = new SyncDecorator();
		// With a transactional domain, the sync decorator is applied through
		// TransactionalLabelProvider together with the domain; otherwise it is simply composed
		// with the rest.
		if (domain instanceof TransactionalEditingDomain) {
			return new TransactionalLabelProvider((TransactionalEditingDomain) domain, ret, syncDecorator);
		} else {
			return new CompositeLabelProvider(ret, syncDecorator);
		}
	}

	protected LabelProvider buildViewer(JTree control) {
		return createViewer(editingDomain, getAdapterFactory(), control);
	}

	@Override
	protected WidgetLabelProvider createLabelProvider(JComponent treeOrTable) {
		return buildViewer((JTree) treeOrTable);
	}

	/**
	 * Replaces a facet's text and icon with those of its project. They are taken from the plain
	 * ItemLabelProvider, so the project label is not decorated again.
	 */
	static class ProjectLabelDecorator implements BaseLabelDecorator {
		private final LabelProvider labelProvider;
		private final AdapterFactory adapterFactory;
		private final CacheAdapter cache;

		ProjectLabelDecorator(EditingDomain editingDomain, LabelProvider labelProvider, AdapterFactory adapterFactory) {
			this.labelProvider = labelProvider;
			this.adapterFactory = adapterFactory;

			// The cache is tied to the domain's resource set. It may be null, in which case
			// resolveProject recomputes the lookup every time.
			this.cache = CacheAdapter.getCacheAdapter(editingDomain.getResourceSet());
		}

		@Override
		public String decorateText(String input, Object element) {
			Object project = resolveProject(element);
			if (project != null) {
				return labelProvider.getText(project);
			}
			return input;
		}

		@Override
		public Icon decorateIcon(Icon input, Object element) {
			Object project = resolveProject(element);
			if (project != null) {
				return labelProvider.getImage(project);
			}
			return input;
		}

		@Override
		public void dispose() {
		}

		/**
		 * Returns null unless exactly one project is open and the element is a Facet. The cache
		 * holds either the project found or this decorator as a marker that none was found,
		 * because a null from get means the lookup has not been done yet. Example: the first call
		 * for a facet with no match stores this and returns null; a later call reads this and
		 * returns null without searching again.
		 */
		private Object resolveProject(Object element) {
			if (ModelManager.getOpenProjects().size() == 1) {
				if (element instanceof Facet) {
					if (cache != null) {
						// this decorator itself is cached to mark a facet without a project
						Object ret = cache.get((Facet) element, this);
						if (ret != null) {
							return ret != this ? ret : null;
						} else {
							Project project = findProjectFor((Facet) element);
							cache.put((Facet) element, this, project != null ? project : this);
							return project;
						}
					} else {
						return findProjectFor((Facet) element);
					}
				}
			}
			return null;
		}

		/**
		 * A project is returned only when its item provider lists this facet as its first and only
		 * child. Example: children [facet] give the project, while [facet, other], [other] or an
		 * empty list give null. A project with no item provider also gives null.
		 */
		private Project findProjectFor(Facet facet) {
			Project ret = facet.getProject();
			IEditingDomainItemProvider itemProvider =
					(IEditingDomainItemProvider) AdapterUtil.adapt(adapterFactory, ret, IEditingDomainItemProvider.class);
			if (itemProvider != null) {
				Iterator<?> it = itemProvider.getChildren(ret).iterator();
				return (it.hasNext() ? it.next() : null) == facet
						? (it.hasNext() ? null : ret)
						: null;
			} else {
				return null;
			}
		}

		@Override
		public boolean canSelect(Object selection, String property) {
			return false;
		}

		@Override
		public void attach(LabelListener listener) {
		}

		@Override
		public void detach(LabelListener listener) {
		}
	}
}
