/*
 * A view showing the injected editing domain's resource set as a JTree. It is visible only when
 * the system property showResourceSetView reads as true. setView builds the tree and binds it
 * through TreeBinder when given a view, and releases the binding when given null. buildTree then
 * wraps the tree in a scroll pane and installs it as the view's component holder.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.BaseView;
import app.ui.property.ComponentHolder2;
import app.ui.property.IconCache;

import jakarta.inject.Inject;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.dalvavo.emf.edit.provider.swing.TreeBinder;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@View
@Context(id = "ui.view.project.ResourceSetView")
public class ResourceSetView extends BaseView {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceSetView.class);

    /**
     * Must be injected before setView receives a non-null view, because buildTree reads its
     * resource set.
     */
    @Inject
    private EditingDomain editingDomain;

    private JTree tree;

    @Evaluate
    public boolean isVisible() {
        // Defaults to false; Boolean.valueOf ignores case, so "TRUE" also shows the view.
        String prop = System.getProperty("showResourceSetView", "false");
        return Boolean.valueOf(prop);
    }

    @Override
    public void setView(AbstractView view) {
        super.setView(view);
        if (view == null) {
            TreeBinder.release(tree);
        } else {
            initTree(view);
        }
    }

    private void initTree(AbstractView view) {
        tree = new JTree();
        tree.addTreeSelectionListener(event -> {
            TreePath path = event.getNewLeadSelectionPath();
            if (path != null) {
                Object node = path.getLastPathComponent();
                // Selections are only logged at trace level.
                LOGGER.trace("click: {}", node);
            }
        });
        tree.setLargeModel(true);
        buildTree();
    }

    private void buildTree() {
        ResourceSet rs = editingDomain.getResourceSet();

        Icon defaultIcon = getItemIcon();
        TreeBinder.forDomain(editingDomain).resourceSet(rs).defaultIcon(defaultIcon).install(tree);

        JScrollPane scrollPane = new JScrollPane(tree);
        ComponentHolder2 holder = new ComponentHolder2(scrollPane);
        detachHolder(holder);
        componentHolder = holder;
        attachHolder(holder);
    }

    protected Icon getItemIcon() {
        // Returns null when the icon resource is not on the classpath.
        URL url = this.getClass().getResource("/icons/full/obj16/Item.gif");
        if (url != null) {
            return IconCache.instance.getIcon(url);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return "Resource Set";
    }

}
