/*
 * Holds a mind-map boundary's topic and style map as settings of the MM_BOUNDARY_SHAPE class,
 * which the constructor sets in place of the DI shape's class.
 */
package net.dalvavo.notation.impl;

import java.util.Map;
import net.dalvavo.dd.di.impl.ShapeImpl;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import org.eclipse.emf.common.util.EMap;

/**
 * Plain implementation of {@link MMBoundaryShape}; its topic is kept by EMF as a setting of the
 * boundary class.
 */
public class MMBoundaryShapeImpl extends ShapeImpl implements MMBoundaryShape {

	public MMBoundaryShapeImpl() {
		eSetClass(MMNotationPackage.Literals.MM_BOUNDARY_SHAPE);
	}

	@Override
	public MMTopicShape getTopic() {
		return (MMTopicShape) eGet(MMNotationPackage.Literals.MM_BOUNDARY_SHAPE__TOPIC);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, String> getStyleMap() {
		// map() gives a java.util.Map view backed by the stored entries, so puts and removes on it
		// change the feature itself.
		return ((EMap<String, String>) eGet(MMNotationPackage.Literals.MM_BOUNDARY_SHAPE__STYLE_MAP)).map();
	}

	@Override
	public void setTopic(MMTopicShape topic) {
		eSet(MMNotationPackage.Literals.MM_BOUNDARY_SHAPE__TOPIC, topic);
	}
}
