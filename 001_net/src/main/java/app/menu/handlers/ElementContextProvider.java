/*
 * Hands the model manager the context classes of sixteen views and returns the contexts it
 * resolves for them. These run from the model and diagram trees through property, search and
 * history views to validation, message, alias and resource set views. It follows the same pattern
 * as DiagramContextProvider, which covers the editors.
 */
package app.menu.handlers;

import app.ui.property.StructureView;
import net.dalvavo.jomt.jview.DiagramTableView;

import java.util.List;

import net.dalvavo.jomt.jview.AliasView;
import net.dalvavo.jomt.jview.DebugModelView;
import net.dalvavo.jomt.jview.DiagramListView;
import net.dalvavo.jomt.jview.DiagramTreeView;
import net.dalvavo.jomt.jview.HistoryView;
import net.dalvavo.jomt.jview.InheritanceTreeView;
import net.dalvavo.jomt.jview.MapView;
import net.dalvavo.jomt.jview.MessageView;
import net.dalvavo.jomt.jview.ModelTreeView;
import net.dalvavo.jomt.jview.OverviewView;
import net.dalvavo.jomt.jview.PropertyView;
import net.dalvavo.jomt.jview.ResourceSetView;
import net.dalvavo.jomt.jview.SearchView;
import net.dalvavo.jomt.jview.ValidationView;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.ContextProvider;
import net.dalvavo.ui.model.ModelManager;

public class ElementContextProvider implements ContextProvider {

    @Override
    public List<AContext> getContexts(ModelManager context) {
        // The array is rebuilt on every call and passed in the order written. A view left out of
        // it gets no context from this provider.
        Class<?>[] contextClasses = {
            ModelTreeView.class,
            DiagramListView.class,
            InheritanceTreeView.class,
            MapView.class,
            PropertyView.class,
            SearchView.class,
            HistoryView.class,
            DiagramTreeView.class,
            DebugModelView.class,
            OverviewView.class,
            StructureView.class,
            DiagramTableView.class,
            ValidationView.class,
            MessageView.class,
            AliasView.class,
            ResourceSetView.class,
        };
        return context.getContexts(contextClasses);
    }
}
