/*
 * Builds tree views whose label provider comes from ModelTreeBuilder, turning the widget's
 * TreeView into the JComponent that builder expects. When the TreeView exposes a JTree, that tree
 * supplies the font and colours; otherwise the TreeView itself is cast to a component. The base
 * builder calls createLabelProvider, which goes through buildViewer and then createViewer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;

import net.dalvavo.emf.edit.provider.swing.TreeViewBuilder;
import net.dalvavo.golf.widget.WidgetLabelProvider;
import net.dalvavo.golf.widget.TreeView;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import app.mindmap.ui.LabelKeys;

public class DiagramTreeBuilder<Builder extends DiagramTreeBuilder<?>> extends TreeViewBuilder<Builder> {
	protected final List<Decorators.Decorator> decorators = new ArrayList<>();

	public DiagramTreeBuilder(EditingDomain d) {
		super(d);
	}

	/**
	 * The raw type is used so that one call serves any builder type parameter.
	 */
	public static DiagramTreeBuilder<?> create(EditingDomain d) {
		return new DiagramTreeBuilder(d);
	}

	public static LabelProvider createViewer(EditingDomain domain, AdapterFactory adapterFactory, TreeView dv) {
		return createViewer(domain, adapterFactory, LabelKeys.DEFAULT_KEY, dv);
	}

	public static LabelProvider createViewer(EditingDomain domain, AdapterFactory adapterFactory, Object key, TreeView dv) {
		JTree tree = dv.getTree();
		// The double cast through Object lets a TreeView be cast to JComponent; it succeeds at
		// runtime only if the view really is a component.
		return ModelTreeBuilder.createViewer(domain, adapterFactory, key,
				tree != null ? (JComponent) tree : (JComponent) (Object) dv);
	}

	protected LabelProvider buildViewer(TreeView control) {
		LabelProvider ret;
		AdapterFactory adapterFactory = getAdapterFactory();
		ret = createViewer(editingDomain, adapterFactory, control);
		return ret;
	}

	@Override
	protected WidgetLabelProvider createLabelProvider(JComponent treeOrTable) {
		// The incoming component is cast back to TreeView, so the base builder has to pass a
		// TreeView here.
		return buildViewer((TreeView) ((Object) treeOrTable));
	}

}
