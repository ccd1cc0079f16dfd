package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2d;

import org.eclipse.emf.common.notify.Notifier;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LayoutNode implements LayoutElement {

	private double width;
	private double height;
	private Point2d position;
	
	private List children;
	
	// The default node is 0x0 with its own origin point, so move never meets a null position.
	public LayoutNode() {
		children = new ArrayList();
		position = new Point2d(0.0, 0.0);
	}
	
	// The given point is stored as is. Because move changes it in place, the caller's Point2d
	// moves too.
	public LayoutNode(Point2d position, double width, double height) {
		this.width = width;
		this.height = height;
		this.position = position;
		children = new ArrayList();
	}
	
	public void setWidth(double width) {
		this.width = width;
	}
	
	public void setHeight(double height) {
		this.height = height;
	}
	
	@Override
	public double getWidth() {
		return width;
	}
	
	@Override
	public double getHeight() {
		return height;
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
	
	public void addChild(NodeLayout child) {
		children.add(child);
	}
	
	// Builds a new array on each call; changing it leaves the child list untouched.
	public NodeLayout[] getChildren() {
		NodeLayout[] ret = new NodeLayout[children.size()];
		
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (NodeLayout)children.get(i);
		}
		
		return ret;
	}
	
	// A live view of this node for the widget layer: it reads the current position, size and
	// children. The node is not bound to a model, so a model change has nothing to update.
	public NodeWidget toWidget() {
		return new NodeWidget() {
			@Override
			public double getX() {
				return position.getX();
			}

			@Override
			public double getY() {
				return position.getY();
			}

			@Override
			public double getWidth() {
				return width;
			}

			@Override
			public double getHeight() {
				return height;
			}

			@Override
			public List<?> getChildren() {
				return Arrays.asList(LayoutNode.this.getChildren());
			}

			@Override
			public void update(Notifier notifier, Object feature) {
				// nothing is bound to a model
			}
		};
	}
}
