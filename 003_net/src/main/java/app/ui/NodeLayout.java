/*
 * A node in the layout graph: a rectangle with position and size, plus links built while edges are
 * resolved, and a count of self loops. The links are parent, parent edge, neighbors, connected
 * items and edges. The link lists are created on first add, so their getters return null, not an
 * empty array, until something has been added. applyTo writes the final position and size onto a
 * LabelPresentation.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2d;
import net.dalvavo.golf.geom2D.Rect2d;
import net.dalvavo.golf.geom2D.Vector2d;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class NodeLayout extends LayoutItem implements LayoutElement {

	private double width, height;
	private double spacing;
	private int order;
	// Held by reference: move changes this point in place, while setPosition swaps it for another
	// one.
	private Point2d position;
	
	private NodeLayout parent;
	private List neighbors;
	private EdgeLayout parentEdge;
	private List items;
	private List edges;
	private LayoutNode group;
	
	private int loopCount = 0;
	
	public NodeLayout(Point2d position, double width, double height) {
		this.width = width;
		this.height = height;
		this.position = position;
		// The group starts null, and the link lists are not created here.
		this.group = null;
	}
	
	@Override
	public double getWidth() {
		return width;
	}
	
	@Override
	public double getHeight() {
		return height;
	}
	
	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}
	
	public double getSpacing() {
		return spacing;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public int getOrder() {
		return order;
	}
	
	@Override
	public void move(double x, double y) {
		position.setLocation(x, y);
	}
	
	@Override
	public void setPosition(Point2d position) {
		this.position = position;
	}

	/**
	 * Moves the item to the point, as a diagram point (a copy, unless it is one already).
	 */
	public void setPosition(java.awt.geom.Point2D position) {
		setPosition(position instanceof Point2d ? (Point2d) position : new Point2d(position));
	}
	
	@Override
	public Point2d getPosition() {
		return position;
	}
	
	// Non-label presentations are ignored. The label's origin is subtracted, so position (100, 50)
	// with origin (10, 5) becomes location (90, 45).
	@Override
	public void applyTo(JomtPresentation presentation) {
		LabelPresentation label;
		
		if (!(presentation instanceof LabelPresentation)) {
			return;
		}
		
		label = (LabelPresentation)presentation;
		label.setLocation(new Vector2d(position.x - label.getOriginX(), position.y - label.getOriginY()));

		label.setWidth(width);
		label.setHeight(height);
	}
	
	public void setParent(NodeLayout parent) {
		this.parent = parent;
	}
	
	public NodeLayout getParent() {
		return parent;
	}
	
	public void setParentEdge(EdgeLayout parentEdge) {
		this.parentEdge = parentEdge;
	}
	
	public EdgeLayout getParentEdge() {
		return parentEdge;
	}
	
	public void linkNeighbors(NodeLayout[] neighbors) {
		
	}
	
	public void addNeighbor(NodeLayout neighbor) {
		if (neighbors == null) {
			neighbors = new ArrayList();
		}
		neighbors.add(neighbor);
	}
	
	public NodeLayout[] getNeighbors() {
		if (neighbors == null) {
			return null;
		}
		
		NodeLayout[] ret = new NodeLayout[neighbors.size()];
		
		return (NodeLayout[])neighbors.toArray(ret);
	}
	
	public void unlinkNeighbors(NodeLayout[] neighbors) {
		
	}
	
	// getItems copies into a NodeLayout array, so only NodeLayout instances may be added here; any
	// other LayoutItem makes toArray throw ArrayStoreException.
	public void addItem(LayoutItem item) {
		if (items == null) {
			items = new ArrayList();
		}
		items.add(item);
	}
	
	public NodeLayout[] getItems() {
		if (items == null) {
			return null;
		}
		
		NodeLayout[] ret = new NodeLayout[items.size()];
		
		return (NodeLayout[])items.toArray(ret);
	}
	
	// Creates the list even when the item is not an EdgeLayout; such an item is then dropped.
	public void addEdge(LayoutItem item) {
		if (edges == null) {
			edges = new ArrayList();
		}
		
		if (item instanceof EdgeLayout) {
			edges.add(item);
		}
	}
	
	// Does nothing when no edge has ever been added.
	public void removeEdge(LayoutItem item) {
		if (edges == null) {
			return;
		}
		
		if (item instanceof EdgeLayout) {
			edges.remove(item);
		}
	}
	
	public EdgeLayout[] getEdges() {
		if (edges == null) {
			return null;
		}
		
		EdgeLayout[] ret = new EdgeLayout[edges.size()];
		
		return (EdgeLayout[])edges.toArray(ret);
	}
	
	public void setGroup(LayoutNode group) {
		this.group = group;
	}
	
	public LayoutNode getGroup() {
		return group;
	}
	
	/**
	 * Returns the bounds of this node. The rectangle contains
	 * the position and dimensions of the node.
	 * 
	 * @return the bounds of this node
	 */
	public Rect2d getBounds() {
		// Builds a new rectangle on each call, a snapshot that later moves do not change.
		double x, y, width, height;
		
		x = position.x;
		y = position.y;
		width = this.width;
		height = this.height;

		return new Rect2d(x, y, width, height);
	}
	
	// Increments first, so the first call returns 1; DiagramLayouter uses the result as the new
	// loop's index.
	public int incrementLoopCount() {
		loopCount++;
		
		return loopCount;
	}
	
	// ArrowLayouter adds one to this to get the number of slots for nested loops.
	public int getLoopCount() {
		return loopCount;
	}
}
