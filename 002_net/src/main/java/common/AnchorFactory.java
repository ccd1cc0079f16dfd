package common;

import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Works out where a link between two mind map topics meets them: on the outline of each topic,
 * on the line between the topics' centres. An anchor is a ratio of the topic's size measured from
 * its top left corner.
 */
public final class AnchorFactory {

    private AnchorFactory() {
    }

    /** The anchor on the source topic, toward the target topic. */
    public static RatioAnchor sourceAnchor(MMTopicShape source, MMTopicShape target) {
        return anchorToward(source, target);
    }

    /** The anchor on the target topic, toward the source topic. */
    public static RatioAnchor targetAnchor(MMTopicShape source, MMTopicShape target) {
        return anchorToward(target, source);
    }

    private static RatioAnchor anchorToward(MMTopicShape shape, MMTopicShape other) {
        double dx = (other.getLeft() + other.getWidth() / 2) - (shape.getLeft() + shape.getWidth() / 2);
        double dy = (other.getTop() + other.getHeight() / 2) - (shape.getTop() + shape.getHeight() / 2);
        double rx = 0.5;
        double ry = 0.5;
        if (dx != 0 || dy != 0) {
            double halfW = shape.getWidth() / 2;
            double halfH = shape.getHeight() / 2;
            double scale = Math.min(dx == 0 || halfW == 0 ? Double.MAX_VALUE : halfW / Math.abs(dx),
                    dy == 0 || halfH == 0 ? Double.MAX_VALUE : halfH / Math.abs(dy));
            if (scale != Double.MAX_VALUE) {
                rx = shape.getWidth() == 0 ? 0.5 : 0.5 + dx * scale / shape.getWidth();
                ry = shape.getHeight() == 0 ? 0.5 : 0.5 + dy * scale / shape.getHeight();
            }
        }
        return NotationFactory.instance.createRatioAnchor(rx, ry);
    }
}
