package net.dalvavo.jmodel.impl;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A mind map topic; the topics below it are its nested presentations.
 */
public class MMTopicPresentationImpl extends LabelPresentationImpl implements MMTopicPresentation {

    /** Horizontal distance between a topic and the topics below it. */
    private static final double LEVEL_GAP = 40;

    /** Vertical distance between sibling topics. */
    private static final double SIBLING_GAP = 10;

    private boolean dirty;

    public MMTopicPresentationImpl() {
        this(JmodelPackageImpl.eClass("MMTopicPresentation"));
    }

    protected MMTopicPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public List<MMTopicPresentation> getChildTopics() {
        List<MMTopicPresentation> topics = new ArrayList<MMTopicPresentation>();
        for (Presentation child : getChildren()) {
            if (child instanceof MMTopicPresentation) {
                topics.add((MMTopicPresentation) child);
            }
        }
        return topics;
    }

    @Override
    public MMTopicPresentation getParentTopic() {
        return eContainer() instanceof MMTopicPresentation ? (MMTopicPresentation) eContainer() : null;
    }

    /**
     * Stacks the topics below this one to its right, centred on it, and lays them out in turn.
     */
    @Override
    public void layout() {
        List<MMTopicPresentation> topics = getChildTopics();
        double total = SIBLING_GAP * Math.max(0, topics.size() - 1);
        for (MMTopicPresentation topic : topics) {
            total += topic.getHeight();
        }
        double y = getY() + getHeight() / 2 - total / 2;
        double x = getX() + getWidth() + LEVEL_GAP;
        for (MMTopicPresentation topic : topics) {
            ((MMTopicPresentationImpl) topic).set("x", x);
            ((MMTopicPresentationImpl) topic).set("y", y);
            y += topic.getHeight() + SIBLING_GAP;
            topic.layout();
        }
        dirty = false;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * True while the topic waits to be laid out again.
     */
    public boolean isDirty() {
        return dirty;
    }
}
