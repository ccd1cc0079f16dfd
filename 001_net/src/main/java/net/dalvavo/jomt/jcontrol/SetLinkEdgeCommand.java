package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.awt.geom.Point2D;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Attaches the target end of the links selected in the active mind map editor to the middle of
 * one side of their target topic: "top", "bottom", "left" or "right" (the argument; "bottom" when
 * none is given). Each end is moved by ModMMLinkEdgePnts.
 */
public class SetLinkEdgeCommand extends AbstractCommand {

	private String side = "bottom";

	@Override
	public void setParameter(String side) {
		if (side != null) {
			this.side = side;
		}
	}

	/** The end of the link this command moves, as ModMMLinkEdgePnts names it. */
	protected String getEndpoint() {
		return "end";
	}

	/** The topic at the end this command moves. */
	protected MMTopicShape getTopic(MMLinkEdge link) {
		return link.getEndTopic();
	}

	@Override
	public void execute() {
		DiagramRefresher refresher = AppContext.instance.getDiagramRefresher();
		if (refresher == null) {
			return;
		}
		for (DiagramElement element : refresher.getSelectedElements()) {
			if (!(element instanceof MMLinkEdge)) {
				continue;
			}
			MMLinkEdge link = (MMLinkEdge) element;
			MMTopicShape topic = getTopic(link);
			if (topic == null || topic.getBounds() == null) {
				continue;
			}
			ModMMLinkEdgePntsCommand command = new ModMMLinkEdgePntsCommand();
			command.setEdge(link);
			command.setPoints(new Point2D[] { sidePoint(topic.getBounds()) });
			command.setEndpoint(getEndpoint());
			executeCommand(command);
		}
	}

	/** The middle of the side of the bounds. */
	Point2D sidePoint(Bounds bounds) {
		double x = bounds.getX() + bounds.getWidth() / 2;
		double y = bounds.getY() + bounds.getHeight() / 2;
		switch (side) {
		case "top":
			return new Point2D.Double(x, bounds.getY());
		case "left":
			return new Point2D.Double(bounds.getX(), y);
		case "right":
			return new Point2D.Double(bounds.getX() + bounds.getWidth(), y);
		default:
			return new Point2D.Double(x, bounds.getY() + bounds.getHeight());
		}
	}
}
