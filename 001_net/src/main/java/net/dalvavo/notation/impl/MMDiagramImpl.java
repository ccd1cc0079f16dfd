package net.dalvavo.notation.impl;

import net.dalvavo.dd.di.impl.DiagramImpl;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EReference;

/**
 * Plain implementation of {@link MMDiagram}. The topics placed on the diagram are among the
 * diagram elements it owns; the root topic is referred to beside that.
 */
public class MMDiagramImpl extends DiagramImpl implements MMDiagram {

	public MMDiagramImpl() {
		eSetClass(MMNotationPackage.Literals.MM_DIAGRAM);
	}

	private static EReference rootTopicFeature() {
		return (EReference) MMNotationPackage.Literals.MM_DIAGRAM.getEStructuralFeature("rootTopic");
	}

	@Override
	public MMTopicShape getRootTopic() {
		return (MMTopicShape) eGet(rootTopicFeature());
	}

	/**
	 * Makes the topic the root topic, placing it on the diagram first when it is not there yet.
	 */
	@Override
	public void setRootTopic(MMTopicShape rootTopic) {
		if (rootTopic != null && !getOwnedObjects().contains(rootTopic)) {
			getOwnedObjects().add(rootTopic);
		}
		eSet(rootTopicFeature(), rootTopic);
	}

	/**
	 * The topics among the diagram's own elements, in their order; the list is live.
	 */
	@Override
	public EList<MMTopicShape> getTopics() {
		return new FilteredElementList<>(getOwnedObjects(), MMTopicShape.class);
	}

	/**
	 * The boundaries among the diagram's own elements, in their order; the list is live.
	 */
	@Override
	public EList<MMBoundaryShape> getBoundaries() {
		return new FilteredElementList<>(getOwnedObjects(), MMBoundaryShape.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, String> getStyleMap() {
		return ((EMap<String, String>) eGet(MMNotationPackage.Literals.MM_DIAGRAM__STYLE_MAP)).map();
	}
	@Override
	public MMModel getModel() {
		return (MMModel) eGet(MMNotationPackage.Literals.MM_DIAGRAM__MODEL);
	}

	@Override
	public void setModel(MMModel model) {
		eSet(MMNotationPackage.Literals.MM_DIAGRAM__MODEL, model);
	}
}
