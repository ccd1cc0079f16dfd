/*
 * Moves a list of mind map topics under one parent topic, optionally at a requested child index.
 * The work runs in one editing transaction, unless setUseTransaction(false) leaves the transaction
 * to the caller. A topic is skipped if it is the root or if the parent lies within its own
 * subtree. A floating topic first gets a new branch edge, and the move itself is delegated to a
 * TopicMover built for the parent's diagram. insertIndex and lastIndex carry state from one moved
 * topic to the next, so consecutive topics land one after another.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.DefaultTopicMover;
import net.dalvavo.golf.model.ModelException;
import app.mindmap.ui.ProjectContext;
import net.dalvavo.jmodel.StyleUtil;
import app.TopicMover;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.ViewMode;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.transaction.RollbackException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoveMMtopicCommand extends BaseCommand
{

	private static final Logger logger = LoggerFactory.getLogger(MoveMMtopicCommand.class);

	private List<MMTopicShape> topics;
	private MMTopicShape parentTopic;
	/**
	 * -1 means no position was requested, and -1 is then passed straight to the mover.
	 */
	private int insertIndex = -1;
	/**
	 * Index at which the previous topic landed under the target; it stays -1 until the first move
	 * with an index.
	 */
	private int lastIndex = -1;
	private boolean expanded;
	private boolean useTransaction = true;
	/**
	 * Set by execute; a direct call to moveTopic fetches the session itself if this is still null.
	 */
	private EditingSession session;

	// Created lazily for the parent topic's diagram
	private transient TopicMover mover;

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public void setInsertIndex(int i)
	{
		this.insertIndex = i;
	}

	public void setTopics(List<MMTopicShape> topics)
	{
		this.topics = topics;
	}

	public void setParentTopic(MMTopicShape parentTopic)
	{
		this.parentTopic = parentTopic;
	}

	public void execute()
	{
		try
		{
			session = ProjectContext.instance.currentProject().session;
			if (session == null)
			{
				return;
			}
			if (this.topics == null || this.topics.size() == 0)
			{
				return;
			}
			if (this.parentTopic == null)
			{
				return;
			}
			try
			{
				if (useTransaction)
				{
					session.beginTransaction();
				}
				MMDiagram diagram = this.parentTopic.getOwnerDiagram();
				// Iterables.filter drops entries that are not MMTopicShape, nulls included.
				for (MMTopicShape topic : Iterables.filter(topics, MMTopicShape.class))
				{
					// The root never moves. A topic is also skipped when the target parent is the
					// topic itself or one of its descendants, because moving it there would form a cycle.
					if (topic.isRoot())
					{
						continue;
					}
					if (isSelfOrDescendant(topic, parentTopic))
					{
						continue;
					}
					moveTopic(diagram, topic, parentTopic, true);
				}
				if (parentTopic.isClosed())
				{
				}
				ViewMode viewMode = null;
				int mode = -1;
				// In read-only mode no view mode is touched. Otherwise mode 2 is active while the
				// transaction ends, and the finally block restores the old mode even if
				// endTransaction throws.
				if (!AppContext.isReadOnly())
				{
					viewMode = AppContext.views.mainWindow().getViewMode();
					mode = viewMode.getMode();
					viewMode.setMode(2);
				}
				try
				{
					if (useTransaction)
					{
						session.endTransaction();
					}
				}
				finally
				{
					if (viewMode != null)
					{
						viewMode.setMode(mode);
					}
				}
			}
			catch (EditingException e)
			{
				ExceptionLogger.log(e);
				if (useTransaction)
				{
					session.abortTransaction();
				}
			}
			catch (Exception e)
			{
				// Non-editing failures abort the transaction and are rethrown to the outer catch,
				// which logs them.
				if (useTransaction)
				{
					session.abortTransaction();
				}
				throw e;
			}
		}
		catch (OutOfMemoryError oome)
		{
			int selecedOption = ExceptionLogger.getMessage("app", "out_of_memory.message");
			logger.error("OutOfMemoryError has occurred.", oome);
			logger.info("choose value: {}", selecedOption);
		}
		catch (Exception e)
		{
			logger.error("error has occurred.", e);
			ExceptionLogger.log(e);
		}
	}

	/**
	 * Moves made through this overload are treated as not dropped.
	 */
	public void moveTopic(MMDiagram diagram, MMTopicShape source, MMTopicShape parent) throws ModelException, InterruptedException, RollbackException
	{
		moveTopic(diagram, source, parent, false);
	}

	public void moveTopic(MMDiagram diagram, MMTopicShape source, MMTopicShape target, boolean isDropped) throws ModelException, InterruptedException, RollbackException
	{
		// A floating source gets a new branch edge with an empty line constraint; the edge is
		// added to the diagram and attached to the source. Each child of the source then has its
		// "line.color" style property set.
		if (source.isFloating()) // connect with a new branch edge
		{
			MMBranchEdge edge = MMNotationFactory.eINSTANCE.createMMBranchEdge();
			edge.setLineConstraint(NotationFactory.eINSTANCE.createLineConstraint());

			if (session == null)
			{
				session = ProjectContext.instance.currentProject().session;
			}
			diagram.getElements().add(edge);
			edge.setTopic(source);
			for (MMTopicShape topic : Iterables.filter(source.getChildTopics(), MMTopicShape.class))
			{
				StyleUtil.setProperty(topic.getStyleMap(), "line.color");
			}
		}
		if (insertIndex == -1)
		{
			getMover().move(source, target, insertIndex, expanded, isDropped);
		}
		else
		{
			// The first indexed move keeps the requested index. Example with insertIndex 3 and
			// topics A and B that are not yet children: A moves to 3 and lastIndex becomes 3. For
			// B, indexOf is -1, so the else branch sets insertIndex to 4. If B were already a
			// child at 1, then 1 < 3 would make insertIndex 3 instead.
			if (this.lastIndex == -1)
			{
			}
			else
			{
				int insertingIndex = target.getChildTopics().indexOf(source);
				if (insertingIndex < this.insertIndex && target.getChildTopics().indexOf(source) != -1)
				{
					this.insertIndex = this.lastIndex;
				}
				else
				{
					this.insertIndex = this.lastIndex + 1;
				}
			}
			getMover().move(source, target, insertIndex, expanded, isDropped);
			// Records where the source actually landed, which is the base for the next topic's
			// index.
			this.lastIndex = target.getChildTopics().indexOf(source);
		}
	}

	public void setUseTransaction(boolean use)
	{
		useTransaction = use;
	}

	private void setMover(TopicMover mover)
	{
		this.mover = mover;
	}

	/**
	 * Depth-first walk over child topics; returns true when target is the topic itself or any of
	 * its descendants.
	 */
	private static boolean isSelfOrDescendant(MMTopicShape topic, MMTopicShape target)
	{
		if (topic == target)
		{
			return true;
		}
		for (MMTopicShape child : Iterables.filter(topic.getChildTopics(), MMTopicShape.class))
		{
			if (isSelfOrDescendant(child, target))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Built on first use from the parent topic's diagram and reused afterwards, so parentTopic
	 * must be set before the first move.
	 */
	private TopicMover getMover()
	{
		if (this.mover == null)
		{
			MMDiagram diagram = this.parentTopic.getOwnerDiagram();
			setMover(new DefaultTopicMover(diagram));
		}
		return this.mover;
	}
}
