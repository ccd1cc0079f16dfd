/*
 * Implements a mind-map topic whose stored values are settings of the topic class, read and
 * written through eGet and eSet. Its tree queries hold no state. The parent, ancestors, index,
 * root and floating status and the diagram are worked out again from the EMF container chain on
 * each call. Descendant and side lists are built by walking the sub-topics. Links are found by
 * scanning the enclosing diagram's elements.
 */
package net.dalvavo.notation.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.impl.ShapeImpl;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Plain implementation of {@link MMTopicShape}. A topic's sub-topics are the diagram elements it
 * owns that are topics; its text, folding and side are kept by EMF as settings of the topic
 * class.
 */
public class MMTopicShapeImpl extends ShapeImpl implements MMTopicShape {

	public MMTopicShapeImpl() {
		// Switching to the topic class makes the reflective features used below resolve on this
		// object.
		eSetClass(MMNotationPackage.Literals.MM_TOPIC_SHAPE);
	}

	private static EStructuralFeature orientationFeature() {
		// The feature is looked up by name on each call. It is declared with a default of NONE, so
		// a topic that was never placed on a side reads NONE.
		return MMNotationPackage.Literals.MM_TOPIC_SHAPE.getEStructuralFeature("orientation");
	}

	@Override
	public String getText() {
		return (String) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT);
	}

	@Override
	public void setText(String text) {
		eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT, text);
	}

	@Override
	public boolean isCollapsed() {
		// The value is stored as the inverse "expanded" flag, whose default literal is "true", so
		// a new topic is not collapsed.
		return !(Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__EXPANDED);
	}

	@Override
	public void setCollapsed(boolean collapsed) {
		eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__EXPANDED, !collapsed);
	}

	@Override
	public boolean isFolded() {
		return isCollapsed();
	}

	@Override
	public MMOrientationKind getOrientation() {
		return (MMOrientationKind) eGet(orientationFeature());
	}

	@Override
	public void setOrientation(MMOrientationKind orientation) {
		eSet(orientationFeature(), orientation);
	}

	@Override
	public MMTopicShape getParentTopic() {
		EObject container = eContainer();
		// Only a direct topic container counts. A topic placed on the diagram itself gets null
		// here.
		return container instanceof MMTopicShape ? (MMTopicShape) container : null;
	}

	@Override
	public EList<MMTopicShape> getChildren() {
		// A new FilteredElementList is built over the owned objects with MMTopicShape.class on
		// each call.
		return new FilteredElementList<>(getOwnedObjects(), MMTopicShape.class);
	}

	@Override
	public EList<MMTopicShape> getChildTopics() {
		return getChildren();
	}

	@Override
	public List<MMTopicShape> getDescendants() {
		// The walk is depth-first and pre-order: each child is followed by its own descendants.
		// For example, children A (holding A1) and B give [A, A1, B].
		List<MMTopicShape> result = new ArrayList<>();
		for (MMTopicShape child : getChildren()) {
			result.add(child);
			result.addAll(child.getDescendants());
		}
		return result;
	}

	@Override
	public List<MMTopicShape> getLeftChildren() {
		return childrenOn(MMOrientationKind.LEFT);
	}

	@Override
	public List<MMTopicShape> getRightChildren() {
		return childrenOn(MMOrientationKind.RIGHT);
	}

	private List<MMTopicShape> childrenOn(MMOrientationKind side) {
		List<MMTopicShape> result = new ArrayList<>();
		for (MMTopicShape child : getChildren()) {
			// Children whose orientation is NONE appear in neither side list.
			if (child.getOrientation() == side) {
				result.add(child);
			}
		}
		return result;
	}

	@Override
	public List<MMTopicShape> getAncestors() {
		List<MMTopicShape> result = new ArrayList<>();
		// The walk starts at the nearest parent, so the list runs nearest first and ends at the
		// topmost topic.
		for (MMTopicShape p = getParentTopic(); p != null; p = p.getParentTopic()) {
			result.add(p);
		}
		return result;
	}

	@Override
	public int getIndex() {
		MMTopicShape parent = getParentTopic();
		// The result is -1 for a topic without a parent topic. Otherwise it is the position among
		// the parent's topic children, not among all of its owned objects.
		return parent == null ? -1 : parent.getChildren().indexOf(this);
	}

	@Override
	public boolean isRoot() {
		MMDiagram diagram = getParentDiagram();
		// The check is by identity against the diagram's root topic, so a topic on no diagram is
		// never the root.
		return diagram != null && diagram.getRootTopic() == this;
	}

	@Override
	public boolean isRootTopic() {
		return isRoot();
	}

	@Override
	public boolean isFloating() {
		// This is also true for a topic on no diagram at all, because isRoot is false there.
		return getParentTopic() == null && !isRoot();
	}

	@Override
	public MMBranchEdge getEdge() {
		return (MMBranchEdge) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__EDGE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<MMImage> getImages() {
		return (EList<MMImage>) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGES);
	}

	@Override
	public MMImage getImage() {
		// Images without bounds are icons, so the first image with bounds is taken as the picture.
		// The result is null when no image has bounds.
		for (MMImage image : getImages()) {
			if (image.getBounds() != null) {
				return image;
			}
		}
		return null;
	}

	@Override
	public void setImage(MMImage image) {
		// Only the current picture is replaced: icons stay, and the new image is appended at the
		// end. Null removes the picture, and passing the current picture does nothing.
		MMImage old = getImage();
		if (old == image) {
			return;
		}
		if (old != null) {
			getImages().remove(old);
		}
		if (image != null) {
			getImages().add(image);
		}
	}

	@Override
	public MMBoundaryShape getBoundary() {
		return (MMBoundaryShape) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__BOUNDARY);
	}

	@Override
	public void setBoundary(MMBoundaryShape boundary) {
		eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__BOUNDARY, boundary);
	}

	@Override
	public MMDiagram getParentDiagram() {
		// Climbs the whole container chain, so a deeply nested sub-topic still finds its diagram.
		// The nearest enclosing diagram wins.
		for (EObject o = eContainer(); o != null; o = o.eContainer()) {
			if (o instanceof MMDiagram) {
				return (MMDiagram) o;
			}
		}
		return null;
	}

	@Override
	public List<MMLinkEdge> getIncomingLinks() {
		return links(false);
	}

	@Override
	public List<MMLinkEdge> getOutgoingLinks() {
		return links(true);
	}

	private List<MMLinkEdge> links(boolean outgoing) {
		List<MMLinkEdge> result = new ArrayList<>();
		MMDiagram diagram = getParentDiagram();
		if (diagram == null) {
			return result;
		}
		// The whole list is scanned again on each call, and the ends are compared with this topic
		// by identity.
		for (DiagramElement element : diagram.getDiagramElements()) {
			if (element instanceof MMLinkEdge) {
				MMLinkEdge link = (MMLinkEdge) element;
				if ((outgoing ? link.getSource() : link.getTarget()) == this) {
					result.add(link);
				}
			}
		}
		return result;
	}

	@Override
	public boolean isAutoResize() {
		return (Boolean) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__AUTO_RESIZE);
	}

	@Override
	public void setAutoResize(boolean autoResize) {
		eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__AUTO_RESIZE, autoResize);
	}

	@Override
	public int getPlacement() {
		// Unboxes the stored Integer. An int attribute with no default literal reads 0 until it is
		// set.
		return (Integer) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__PLACEMENT);
	}

	@Override
	public void setPlacement(int placement) {
		eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__PLACEMENT, placement);
	}

	@Override
	public int getLayoutDirection() {
		return (Integer) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LAYOUT_DIRECTION);
	}

	@Override
	public void setLayoutDirection(int direction) {
		eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__LAYOUT_DIRECTION, direction);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, String> getStyleMap() {
		return ((EMap<String, String>) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__STYLE_MAP)).map();
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<EObject> getExtensions() {
		// This is a containment list of any EObject, so adding an object moves it under this
		// topic.
		return (EList<EObject>) eGet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__EXTENSIONS);
	}
}
