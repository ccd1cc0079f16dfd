package net.dalvavo.jmodel;

import java.util.List;

/**
 * A topic of a mind map.
 */
public interface MMTopicPresentation extends LabelPresentation {

    /** The topics directly below this one. */
    List<MMTopicPresentation> getChildTopics();

    /** The topic this one hangs from, or null for the central topic. */
    MMTopicPresentation getParentTopic();

    /** Places the topics below this one again. */
    void layout();

    void setDirty(boolean dirty);

    default boolean isCollapsed() {
        return "true".equals(getStyleMap().get("collapsed"));
    }
}
