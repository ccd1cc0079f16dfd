/*
 * Edits a mind map link edge inside one editing transaction. When a new start or end topic is
 * given, it reattaches that end, moves both endpoints to the stored coordinates and drops the
 * constraint's control points. When points are given, it re-anchors the end named by endpoint to
 * the first point. Callers set the edge and whichever values apply, then call execute; nothing
 * changes if the edge or its mind map diagram is not editable.
 */
package net.dalvavo.jomt.jcontrol;

import app.EdgeUtil;
import app.EndpointFinder;
import app.menu.handlers.NotationSwitch;
import app.PointConverter;
import app.ui.property.PointUtil;
import app.mindmap.ui.ProjectContext;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import java.awt.geom.Point2D;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModMMLinkEdgePntsCommand extends BaseCommand
{
	protected MMLinkEdge edge = null;
	/**
	 * Only points[0] is read, so the array must be non-empty when it is set.
	 */
	protected Point2D[] points = null;
	protected double startX;
	protected double startY;
	protected double endX;
	protected double endY;
	protected MMTopicShape startTopic = null;
	protected MMTopicShape endTopic = null;
	/**
	 * Expected values are "start" or "end"; any other value, including null, makes updateEndpoint
	 * do nothing.
	 */
	protected String endpoint;

	private static final Logger logger = LoggerFactory.getLogger(ModMMLinkEdgePntsCommand.class);

	public void setEdge(MMLinkEdge edge)
	{
		this.edge = edge;
	}

	public void setPoints(Point2D[] points)
	{
		this.points = points;
	}

	public void setStart(double x, double y)
	{
		this.startX = x;
		this.startY = y;
	};

	public void setEnd(double x, double y)
	{
		this.endX = x;
		this.endY = y;
	};

	public void setStartTopic(MMTopicShape topic)
	{
		this.startTopic = topic;
	};

	public void setEndTopic(MMTopicShape topic)
	{
		this.endTopic = topic;
	};

	public void setEndpoint(String endpoint)
	{
		this.endpoint = endpoint;
	}

	@Override
	public void execute()
	{
		EditingSession session = ProjectContext.instance.currentProject().session;
		try
		{
			if (edge == null)
			{
				return;
			}
			if (!session.isEditable(edge))
			{
				return;
			}
			DiagramElement diagram = edge.getOwnerDiagram();
			if (!(diagram instanceof MMDiagram))
			{
				return;
			}
			if (diagram == null)
			{
				return;
			}
			if (!session.isEditable((Diagram) diagram))
			{
				return;
			}
			try
			{
				session.beginTransaction();
				// Geometry is rewritten only when at least one new topic is given. In that case
				// startX through endY are applied as they stand, which means 0 for any pair that
				// setStart or setEnd never set.
				if (startTopic != null || endTopic != null)
				{
					// If the change would leave both ends on the same topic, the transaction is
					// aborted and the edge stays unchanged.
					if (isSelfLoop())
					{
						session.abortTransaction();
						return;
					}
					applyGeometry(edge);
				}
				if (this.points != null)
				{
					updateEndpoint(edge, endpoint, PointConverter.toPoint(points[0]));
				}
				session.endTransaction();
			}
			catch (EditingException e)
			{
				ExceptionLogger.log(e);
				session.abortTransaction();
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.log(e);
			session.abortTransaction();
		}
	}

	/**
	 * New topics override the edge's current ends before the identity comparison. For example,
	 * giving only an endTopic that is the edge's current start topic returns true.
	 */
	private boolean isSelfLoop()
	{
		MMTopicShape start = edge.getStartTopic();
		MMTopicShape end = edge.getEndTopic();
		if (startTopic != null)
		{
			start = startTopic;
		}
		if (endTopic != null)
		{
			end = endTopic;
		}
		if (start == end)
		{
			return true;
		}
		return false;
	}

	void applyGeometry(MMLinkEdge edge)
	{
		if (startTopic != null)
		{
			edge.setStartTopic(startTopic);
		}
		if (endTopic != null)
		{
			edge.setEndTopic(endTopic);
		}
		EdgeUtil.setStart(edge, NotationFactory.eINSTANCE.createPoint(startX, startY));
		EdgeUtil.setEnd(edge, NotationFactory.eINSTANCE.createPoint(endX, endY));
		// Removes every control point held by the constraint, so only the new start and end
		// remain.
		LineConstraint constraint = edge.getLineConstraint();
		if (constraint != null)
		{
			((EList<?>) NotationSwitch.CONTROL_POINTS.doSwitch(constraint)).clear();
		}
	}

	/**
	 * The anchor of the chosen end is set first, relative to that end's topic. The point is then
	 * stored relative to the endpoint the EndpointFinder locates on the updated edge, at edge
	 * point index 0 for "start" and 1 for "end".
	 */
	public static void updateEndpoint(MMLinkEdge edge, String endpoint, Point point)
	{
		if ("start".equals(endpoint))
		{
			EdgeUtil.setStart(edge, PointUtil.anchor(point, edge.getStartTopic()));
			EdgeUtil.setPoint(edge, 0, PointUtil.relative(point, new EndpointFinder().findStart(edge, null)));
		}
		else if ("end".equals(endpoint))
		{
			EdgeUtil.setEnd(edge, PointUtil.anchor(point, edge.getEndTopic()));
			EdgeUtil.setPoint(edge, 1, PointUtil.relative(point, new EndpointFinder().findEnd(edge, null)));
		}
	}
}
