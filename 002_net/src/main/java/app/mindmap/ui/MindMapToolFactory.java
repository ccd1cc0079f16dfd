/*
 * Supplies move tools for mind map presentations and registers support for PresentationTool and
 * ControlTool. createTool picks a tool by presentation type. Floating topics get a MoveTool whose
 * connection update does nothing. Ordinary topics get one that moves every selected item itself,
 * and any other target yields null.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.control.ControlTool;
import net.dalvavo.jomt.jview.MoveTool;
import net.dalvavo.jomt.jview.PresentationTool;

/**
 * A tool factory.
 */
public class MindMapToolFactory extends ToolFactoryBase {

    public MindMapToolFactory() {
        supportedClasses.add(PresentationTool.class);
        supportedClasses.add(ControlTool.class);
    }

    @Override
    protected PresentationTool createTool(MindMapTopicTarget target) {
        if (target instanceof MindMapElementPresentation) {
            MindMapElementPresentation presentation = ((MindMapElementPresentation) target);

            if (presentation instanceof FloatingTopicPresentation) {
                // FloatingTopic
                return new MoveTool(presentation, presentation.getElement()) {

                    @Override
                    public void updateConnection() {
                        // nothing to do for floating topics
                    }
                };
            } else if (presentation instanceof MindMapTopicPresentation) {
                // Topic
                return new MoveTool(presentation, presentation.getElement()) {
                    @Override
                    protected void moveSelection(double xd, double yd) {
                        // d is subtracted from the y value; for a move to (120, 40), each selected
                        // item is moved to (120, 32).
                        int d = 8;
                        // Every selected item must be a TopicShapeElement, because the cast fails
                        // on any other kind of item.
                        for (PresentationItem item : (List<PresentationItem>) (List) selectionModel.getSelection()) {
                            ((TopicShapeElement) item).moveTo(xd, yd - d);
                        }
                    }
                };
            }

        }
        // A target that is neither a floating topic nor a topic presentation gets no tool.
        return null;
    }

}
