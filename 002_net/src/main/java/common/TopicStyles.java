package common;

import app.menu.handlers.MindmapStyleUtil;

import net.dalvavo.notation.mindmap.MMDiagramElement;

/**
 * The styles of mind map topics.
 */
public final class TopicStyles {
    private static final String SHAPE = "shape";

    private TopicStyles() {
    }

    /** The shape the topic is drawn as ("line", "rectangle", ...); empty when none is set. */
    public static String getShapeType(MMDiagramElement topic) {
        String shape = MindmapStyleUtil.getStyleMap(topic).get(SHAPE);
        return shape == null ? "" : shape;
    }
}
