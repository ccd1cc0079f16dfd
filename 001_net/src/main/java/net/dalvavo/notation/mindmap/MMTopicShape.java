package net.dalvavo.notation.mindmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The shape of a mind map topic. Topics form a tree under the root topic of their diagram; a
 * topic's sub-topics are its children.
 */
public interface MMTopicShape extends MMShape {

	/**
	 * The topic's text.
	 */
	String getText();

	void setText(String text);

	/**
	 * True when the topic's sub-topics are folded away.
	 */
	boolean isCollapsed();

	void setCollapsed(boolean collapsed);

	/**
	 * The side of the root topic the topic grows on.
	 */
	MMOrientationKind getOrientation();

	void setOrientation(MMOrientationKind orientation);

	/**
	 * The topic this one is a sub-topic of, or null for the root topic and floating topics.
	 */
	MMTopicShape getParentTopic();

	/**
	 * The same as {@link #getParentTopic()}.
	 */
	default MMTopicShape getParentShape() {
		return getParentTopic();
	}

	/**
	 * The sub-topics, in their order.
	 */
	/**
	 * The sub-topics, in their order; the list is live: adding a topic makes it a sub-topic.
	 */
	EList<MMTopicShape> getChildren();

	/** The same as {@link #getChildrenWithOrientation(MMOrientationKind)}. */
	default List<MMTopicShape> getChildren(MMOrientationKind orientation) {
		return getChildrenWithOrientation(orientation);
	}

	/**
	 * Every topic below this one, depth first, parents before their children.
	 */
	List<MMTopicShape> getDescendants();

	/**
	 * True for the root topic of the diagram.
	 */
	boolean isRoot();

	/**
	 * True for a topic placed freely, with no parent topic and not the root.
	 */
	boolean isFloating();

	/**
	 * The same as {@link #isRoot()}.
	 */
	boolean isRootTopic();

	/**
	 * The same as {@link #isCollapsed()}.
	 */
	boolean isFolded();

	/**
	 * The same list as {@link #getChildren()}.
	 */
	EList<MMTopicShape> getChildTopics();

	/**
	 * The sub-topics on the left of the root topic, in their order.
	 */
	List<MMTopicShape> getLeftChildren();

	/**
	 * The sub-topics on the right of the root topic, in their order.
	 */
	List<MMTopicShape> getRightChildren();

	/**
	 * The topics above this one, its parent topic first and the root topic last.
	 */
	List<MMTopicShape> getAncestors();

	/**
	 * The place of the topic among its parent topic's sub-topics, or -1 without a parent topic.
	 */
	int getIndex();

	/**
	 * The links that end at this topic.
	 */
	List<MMLinkEdge> getIncomingLinks();

	/**
	 * The links that start at this topic.
	 */
	List<MMLinkEdge> getOutgoingLinks();

	/**
	 * The branch leading to the topic from its parent topic, or null.
	 */
	MMBranchEdge getEdge();

	/**
	 * The pictures and icons shown on the topic, in their order; the list is live.
	 */
	EList<MMImage> getImages();

	/**
	 * The picture of the topic: the one of its images that has bounds of its own; null when it has
	 * none.
	 */
	MMImage getImage();

	/**
	 * Makes the image the topic's picture, in place of the former one; null removes the picture.
	 */
	void setImage(MMImage image);

	/**
	 * The boundary drawn around the topic, or null.
	 */
	MMBoundaryShape getBoundary();

	void setBoundary(MMBoundaryShape boundary);

	/**
	 * The mind map the topic is on, or null.
	 */
	MMDiagram getParentDiagram();

	/**
	 * The same as {@link #getParentDiagram()}.
	 */
	default MMDiagram getOwnerDiagram() {
		return getParentDiagram();
	}

	/** The same as {@link #getParentTopic()}. */
	@Override
	default MMTopicShape getParent() {
		return getParentTopic();
	}

	/** The same list as {@link #getChildren()}. */
	default List<MMTopicShape> getChildElements() {
		return getChildren();
	}

	/** Every diagram element below the topic, depth first, parents before their children. */
	default List<DiagramElement> getAllChildren() {
		List<DiagramElement> result = new ArrayList<>();
		for (DiagramElement child : getOwnedObjects()) {
			result.add(child);
			if (child instanceof MMTopicShape) {
				result.addAll(((MMTopicShape) child).getAllChildren());
			}
		}
		return result;
	}

	/** The topics below this one, as {@link #getDescendants()} gives them. */
	default EList<MMTopicShape> getAllDescendants() {
		return new BasicEList<>(getDescendants());
	}

	/** The same as {@link #isFloating()}. */
	default boolean isFloatingTopic() {
		return isFloating();
	}

	/** The same as {@link #isCollapsed()}. */
	default boolean isClosed() {
		return isCollapsed();
	}

	/** The same as {@link #setCollapsed(boolean)}. */
	default void setClosed(boolean closed) {
		setCollapsed(closed);
	}

	/** The same as {@link #setCollapsed(boolean)}. */
	default void setFolded(boolean folded) {
		setCollapsed(folded);
	}

	/** The x coordinate of the topic's upper left corner; 0 when it has no bounds. */
	default double getX() {
		Bounds bounds = getBounds();
		return bounds == null ? 0 : bounds.getX();
	}

	/** The y coordinate of the topic's upper left corner; 0 when it has no bounds. */
	default double getY() {
		Bounds bounds = getBounds();
		return bounds == null ? 0 : bounds.getY();
	}

	/** The same as {@link #getX()}. */
	default double getLocationX() {
		return getX();
	}

	/** The same as {@link #getY()}. */
	default double getLocationY() {
		return getY();
	}

	/** The upper left corner of the topic. */
	default Point getPosition() {
		return new Point(getX(), getY());
	}

	/** Moves the topic's upper left corner to the point, keeping its size. */
	default void setLocation(Point location) {
		Bounds old = getBounds();
		setBounds(new Bounds(location.getX(), location.getY(), old == null ? 0 : old.getWidth(),
				old == null ? 0 : old.getHeight()));
	}

	/** Gives the topic the size, keeping its upper left corner. */
	default void setSize(Dimension size) {
		Bounds old = getBounds();
		setBounds(new Bounds(old == null ? 0 : old.getX(), old == null ? 0 : old.getY(), size.getWidth(),
				size.getHeight()));
	}

	/**
	 * The shape a linked topic stands for: the first of its model elements that is a diagram
	 * element, or null.
	 */
	default DiagramElement getLinkedShape() {
		for (EObject element : getModelElements()) {
			if (element instanceof DiagramElement) {
				return (DiagramElement) element;
			}
		}
		return null;
	}

	/** True when the topic's size follows its text. */
	boolean isAutoResize();

	void setAutoResize(boolean autoResize);

	/** Where the topic is placed among its parent's sub-topics; 0 is the default placement. */
	int getPlacement();

	void setPlacement(int placement);

	/** The direction the topic's sub-topics are laid out in; 0 is the default direction. */
	int getLayoutDirection();

	void setLayoutDirection(int direction);

	/** The style values of the topic by key; changes to the map change the topic's style. */
	Map<String, String> getStyleMap();

	/** What the topic carries beside its picture, such as its hyperlinks; the list is live. */
	EList<EObject> getExtensions();
	/** The same edge as {@link #getEdge()}. */
	default MMBranchEdge getBranchEdge() {
		return getEdge();
	}

	/** The same diagram as {@link #getParentDiagram()}. */
	default MMDiagram getDiagram() {
		return getParentDiagram();
	}

	/** The first model element the topic refers to, or null. */
	default EObject getModelElement() {
		return getReferencedElement();
	}

	/** The same as {@link #getX()}. */
	default double getCoordX() {
		return getX();
	}

	/** The same as {@link #getY()}. */
	default double getCoordY() {
		return getY();
	}

	/** The bounds of the topic as stored in the model, not as shown while it is dragged. */
	default Bounds getOriginalBounds() {
		return getBounds();
	}

	/** The same bounds as {@link #getOriginalBounds()}. */
	default Bounds getTopicBounds() {
		return getBounds();
	}

	/** The outline of the topic: the rectangle of its bounds. */
	default java.awt.Shape getOutline() {
		Bounds b = getBounds();
		return b == null ? new java.awt.geom.Rectangle2D.Double() : new java.awt.geom.Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
	}

	/** The pictures shown on the topic, as icons. */
	default List<MMImage> getIcons() {
		return getImages();
	}

	/**
	 * The graphical shape drawn inside the topic, the first one it owns; the topic itself when it
	 * owns none.
	 */
	default DiagramElement getInnerShape() {
		for (DiagramElement element : getOwnedObjects()) {
			if (element instanceof MMGraphicalShape) {
				return element;
			}
		}
		return this;
	}

	/** How deep the topic lies in its tree: 0 for a root, 1 for its children and so on. */
	default int getDepth() {
		return getAncestors().size();
	}

	/** The same as {@link #getDepth()}. */
	default int getTopicLevel() {
		return getDepth();
	}

	/** The children on the given side, in their order. */
	default List<MMTopicShape> getChildrenWithOrientation(MMOrientationKind orientation) {
		List<MMTopicShape> result = new ArrayList<>();
		for (MMTopicShape child : getChildren()) {
			if (child.getOrientation() == orientation) {
				result.add(child);
			}
		}
		return result;
	}

	/** The sibling on the same side just before this topic, or null. */
	default MMTopicShape getUpperSibling() {
		MMTopicShape parent = getParentTopic();
		if (parent == null) {
			return null;
		}
		List<MMTopicShape> siblings = parent.getChildrenWithOrientation(getOrientation());
		int index = siblings.indexOf(this);
		return index > 0 ? siblings.get(index - 1) : null;
	}

	/** The sibling on the same side just after this topic, or null. */
	default MMTopicShape getLowerSibling() {
		MMTopicShape parent = getParentTopic();
		if (parent == null) {
			return null;
		}
		List<MMTopicShape> siblings = parent.getChildrenWithOrientation(getOrientation());
		int index = siblings.indexOf(this);
		return index >= 0 && index < siblings.size() - 1 ? siblings.get(index + 1) : null;
	}

	/** True when an ancestor of the topic is folded, so the topic is not shown. */
	default boolean isHidden() {
		for (MMTopicShape ancestor : getAncestors()) {
			if (ancestor.isCollapsed()) {
				return true;
			}
		}
		return false;
	}

	/** True when the topic may not be changed: it lies in a resource that is read-only. */
	default boolean isLocked() {
		return net.dalvavo.emf.common.ecore.ModelUtil.isReadOnly(this);
	}

	/** The same as {@link #isLocked()}: the style of a locked topic cannot be changed. */
	default boolean isStyleLocked() {
		return isLocked();
	}

	/** Root and floating topics are placed freely and can be aligned; the others are laid out. */
	default boolean isAlignable() {
		return isRoot() || isFloating();
	}

	/** The root topic lies under no boundary. */
	default boolean isExcludedFromBoundary() {
		return isRootTopic();
	}

	/** True when the topic stays where it was placed instead of being laid out. */
	default boolean isFixed() {
		return Boolean.parseBoolean(getStyleMap().get(STYLE_POSITION_FIXED));
	}

	/** The same as {@link #isFixed()}. */
	default boolean isFixedPosition() {
		return isFixed();
	}

	default void setPositionFixed(boolean fixed) {
		getStyleMap().put(STYLE_POSITION_FIXED, Boolean.toString(fixed));
	}

	/** A topic of fixed size keeps its size instead of following its text. */
	default void setFixedSize(boolean fixed) {
		setAutoResize(!fixed);
	}

	/** True when the user placed the topic by hand. */
	default boolean isManuallyPlaced() {
		return Boolean.parseBoolean(getStyleMap().get(STYLE_MANUALLY_PLACED));
	}

	default void setManuallyPlaced(boolean manuallyPlaced) {
		getStyleMap().put(STYLE_MANUALLY_PLACED, Boolean.toString(manuallyPlaced));
	}

	/** Whether the topic has a style of its own instead of the mind map's default style. */
	default void setCustomStyle(boolean custom) {
		getStyleMap().put(STYLE_CUSTOM, Boolean.toString(custom));
	}

	/** The opposite of {@link #setCustomStyle(boolean)}. */
	default void setUseDefaultStyle(boolean useDefault) {
		setCustomStyle(!useDefault);
	}

	/** The style key telling whether the topic's position is fixed. */
	String STYLE_POSITION_FIXED = "position.fixed";

	/** The style key telling whether the topic was placed by hand. */
	String STYLE_MANUALLY_PLACED = "placement.manual";

	/** The style key telling whether the topic has a style of its own. */
	String STYLE_CUSTOM = "style.custom";

	/** Whether a topic above this one is being moved, so that this topic moves along with it. */
	default boolean isParentMoving() {
		for (MMTopicShape parent = getParentTopic(); parent != null; parent = parent.getParentTopic()) {
			if (app.menu.handlers.HighlightUtil.isMoving(parent)) {
				return true;
			}
		}
		return false;
	}
}
