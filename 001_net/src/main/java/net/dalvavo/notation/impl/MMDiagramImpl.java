package net.dalvavo.notation.impl;

import net.dalvavo.dd.di.impl.DiagramImpl;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.util.DelegatingEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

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
	 * The topics among the diagram's own elements, in their order; the list is live and adds as
	 * {@link #getOwnedElements()} does.
	 */
	@Override
	public EList<MMTopicShape> getTopics() {
		return new FilteredElementList<>(getOwnedElements(), MMTopicShape.class);
	}

	/**
	 * The diagram's own elements; the list is live. Adding an element the map holds already, such
	 * as a topic just made the child of another, leaves it where it is.
	 */
	@Override
	public EList<DiagramElement> getOwnedElements() {
		return new DelegatingEList<DiagramElement>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<DiagramElement> delegateList() {
				return getOwnedObjects();
			}

			@Override
			public boolean add(DiagramElement element) {
				return !EcoreUtil.isAncestor(MMDiagramImpl.this, element) && super.add(element);
			}
		};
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
