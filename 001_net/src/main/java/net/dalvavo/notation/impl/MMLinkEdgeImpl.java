package net.dalvavo.notation.impl;

import net.dalvavo.dd.di.impl.EdgeImpl;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Plain implementation of {@link MMLinkEdge}: an edge whose ends are topics.
 */
public class MMLinkEdgeImpl extends EdgeImpl implements MMLinkEdge {

	public MMLinkEdgeImpl() {
		super(MMNotationPackage.Literals.MM_LINK_EDGE);
	}

	@Override
	public MMTopicShape getSource() {
		return (MMTopicShape) super.getSource();
	}

	@Override
	public MMTopicShape getTarget() {
		return (MMTopicShape) super.getTarget();
	}
}
