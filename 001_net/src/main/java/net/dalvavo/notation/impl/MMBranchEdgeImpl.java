package net.dalvavo.notation.impl;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.impl.EdgeImpl;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Plain implementation of {@link MMBranchEdge}. The branch is held by its target topic; its ends
 * follow from where it is held.
 */
public class MMBranchEdgeImpl extends EdgeImpl implements MMBranchEdge {

	public MMBranchEdgeImpl() {
		super(MMNotationPackage.Literals.MM_BRANCH_EDGE);
	}

	@Override
	public MMTopicShape getTargetTopic() {
		EObject container = eContainer();
		return container instanceof MMTopicShape && ((MMTopicShape) container).getEdge() == this
				? (MMTopicShape) container
				: null;
	}

	@Override
	public void setTopic(MMTopicShape topic) {
		if (topic == null) {
			if (getTargetTopic() != null) {
				EcoreUtil.remove(this);
			}
			return;
		}
		topic.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__EDGE, this);
	}

	/**
	 * The target topic when the branch is attached to one, otherwise the edge's own target.
	 */
	@Override
	public DiagramElement getTarget() {
		MMTopicShape topic = getTargetTopic();
		return topic != null ? topic : super.getTarget();
	}

	/**
	 * A topic as target attaches the branch to it; any other element is kept as the edge's target.
	 */
	@Override
	public void setTarget(DiagramElement target) {
		if (target instanceof MMTopicShape) {
			setTopic((MMTopicShape) target);
		} else {
			super.setTarget(target);
		}
	}

	/**
	 * The parent topic of the target topic; the edge's own source when the branch is attached to
	 * no topic.
	 */
	@Override
	public DiagramElement getSource() {
		MMTopicShape topic = getTargetTopic();
		return topic != null ? topic.getParentTopic() : super.getSource();
	}
}
