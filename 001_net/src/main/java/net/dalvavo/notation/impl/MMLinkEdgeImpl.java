/*
 * Implements a mind-map link on top of the generic edge. Its ends are read through the edge and
 * narrowed to topics. Its anchors and style map are settings of the link class, read and written
 * through eGet and eSet. The class keeps no fields of its own.
 */
package net.dalvavo.notation.impl;

import java.util.Map;
import net.dalvavo.dd.di.impl.EdgeImpl;
import net.dalvavo.notation.AnchorConstraint;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import org.eclipse.emf.common.util.EMap;

/**
 * Plain implementation of {@link MMLinkEdge}: an edge whose ends are topics.
 */
public class MMLinkEdgeImpl extends EdgeImpl implements MMLinkEdge {

	public MMLinkEdgeImpl() {
		super(MMNotationPackage.Literals.MM_LINK_EDGE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, String> getStyleMap() {
		// map() gives a java.util.Map view of the contained EMap, so puts and removes write into
		// the link's own style entries.
		return ((EMap<String, String>) eGet(MMNotationPackage.Literals.MM_LINK_EDGE__STYLE_MAP)).map();
	}

	@Override
	public MMTopicShape getSource() {
		// The cast throws ClassCastException if the edge's source is an element that is not a
		// topic. A null source stays null.
		return (MMTopicShape) super.getSource();
	}

	@Override
	public MMTopicShape getTarget() {
		return (MMTopicShape) super.getTarget();
	}
	@Override
	public AnchorConstraint getSourceAnchor() {
		return (AnchorConstraint) eGet(MMNotationPackage.Literals.MM_LINK_EDGE__SOURCE_ANCHOR);
	}

	@Override
	public void setSourceAnchor(AnchorConstraint anchor) {
		// The anchor feature is a containment, so the link takes ownership of the anchor and EMF
		// detaches it from any former container.
		eSet(MMNotationPackage.Literals.MM_LINK_EDGE__SOURCE_ANCHOR, anchor);
	}

	@Override
	public AnchorConstraint getTargetAnchor() {
		return (AnchorConstraint) eGet(MMNotationPackage.Literals.MM_LINK_EDGE__TARGET_ANCHOR);
	}

	@Override
	public void setTargetAnchor(AnchorConstraint anchor) {
		eSet(MMNotationPackage.Literals.MM_LINK_EDGE__TARGET_ANCHOR, anchor);
	}
}
