/*
 * Implements DiagramViewProvider by forwarding each request to whatever AppContext.diagramView
 * holds at call time, so it works only after DalvavoInitializer has set that view.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import net.dalvavo.jomt.jview.DiagramLayout;
import net.dalvavo.jomt.jview.DiagramPainter;
import net.dalvavo.jomt.jview.DiagramTools;
import net.dalvavo.jomt.jview.DiagramViewProvider;

public class ViewProvider implements DiagramViewProvider {

    @Override
    public DiagramPainter getDiagramPainter() {
        return AppContext.diagramView.getDiagramPainter();
    }
    
    @Override
    public DiagramLayout getDiagramLayout() {
        return AppContext.diagramView.getDiagramLayout();
    }
    
    @Override
    public DiagramTools getDiagramTools() {
        return AppContext.diagramView.getDiagramTools();
    }
}
