/*
 * Applies one of the built-in mind map templates to a diagram by copying style properties from
 * resources. The template is chosen by index through setArgument; the diagram comes from
 * setDiagram or else from the subclass's createTargetDiagram, and is kept for later runs. Inside
 * an optional transaction, branch edge styles are cleared unless the template uses custom colours,
 * each listed property is set on the diagram, and every topic below the root loses its custom
 * style flag. The current view is refreshed afterwards only when it shows that diagram.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ResourceManager;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import java.util.Iterator;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.jmodel.MindmapTemplate;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ApplyMindmapTemplateCommand extends AbstractCommand {

    /**
     * Index into MindmapTemplate.getTemplates(); 0 until setArgument is called.
     */
    private int templateIndex = 0;
    private MMDiagram diagram;

    @Override
    public void setArgument(String index) {
        // A non-numeric argument throws NumberFormatException here, before execute runs.
        this.templateIndex = Integer.parseInt(index);
    }

    private static final Logger LOG = LoggerFactory.getLogger(ApplyMindmapTemplateCommand.class);

    public void execute() {

        try {
        EditingSession session = ProjectContext.session
                .getCurrentProject().editingSession;

        if (this.diagram == null) {
            this.diagram = createTargetDiagram();
        }
        // With neither a diagram from setDiagram nor one from the subclass, nothing is applied.
        if (this.diagram == null) {
            return;
        }
        
        try {
        if(useTransaction) {
            session.beginTransaction();
        }
        applyTemplate(diagram);
        if(useTransaction) {
            session.commitTransaction();
        }
        // The refresh comes after the commit, and is skipped when the current view shows another
        // diagram.
        refreshView();
        
        } catch (ModelEditException ex) {
            ExceptionLogger.log(ex);
            if(useTransaction) {
                session.abortTransaction();
            }
        } catch(Exception ex) {
            if(useTransaction) {
                session.abortTransaction();
            }
            throw ex;
        }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    protected abstract MMDiagram createTargetDiagram();

    private void applyTemplate(MMDiagram diagram) {
        // This resource lists property names; for a template key K and a name p, the value is read
        // from resource "K.p" and set on the diagram.
        final String[] properties = ResourceManager.getInstance().getStringArray("mindmap_style.built_in.template");
        
        String key = getTemplateKey();
        // Branch edges keep their styles only when the template's "use_custom_color" resource
        // reads true; Boolean.valueOf treats any other value as false.
        if (!isCustomColor(key)) {
            for (Iterator itr = diagram.getElements().iterator(); itr.hasNext();) {
                DiagramElement element = (DiagramElement) itr.next();
                if (element instanceof MMBranchEdge) {
                    DiagramElementProps.clearStyle(element);
                }
            }
        }
        for (int i = 0; i < properties.length; i++) {
            String value = ResourceManager.getInstance().getString(key + "." + properties[i]);
            DiagramElementProps.setProperty(diagram, properties[i], value);
        }

        // Starts from the root's children, so the root topic itself keeps its custom style flag.
        resetShapeStyles(diagram.getRootTopic());
    }

    private boolean isCustomColor(String key) {
        return Boolean.valueOf(ResourceManager.getInstance().getString(key + ".use_custom_color"));
    }

    private String getTemplateKey() {
        return (MindmapTemplate.getTemplates().get(templateIndex)).getKey();
    }

    private void resetShapeStyles(MMTopicShape shape) {
        // Walks depth-first, clearing the flag on each topic before its own children.
        for (Iterator itr = shape.getChildren().iterator(); itr.hasNext();) {
            MMTopicShape each = (MMTopicShape) itr.next();
            each.setCustomStyle(false);
            resetShapeStyles(each);
        }
    }

    public void setDiagram(MMDiagram diagram) {
        this.diagram = diagram;
    }
    
    private void refreshView() {
        DiagramRefresher view = AppContext.views.getCurrentDiagramView();
        if (view != null && diagram.equals(view.getDiagram())) {
            view.refresh();
        }
    }

}
