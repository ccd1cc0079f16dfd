/*
 * Toggles whether mind map topics are closed. A topic set directly, or found by URI in
 * setParameter, is simply flipped. Otherwise every selected topic that has children and is not
 * floating is set to one shared state, taken as the opposite of the first such topic's state. A
 * transaction is begun here unless setUseTransaction(true) was called; it is ended while the view
 * mode is 2, and then the active view is refreshed. The busy guard surrounds the whole command.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import java.util.Optional;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.ViewMode;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class OpenCloseMMTopicCommand extends BaseCommand
{
	private MMTopicShape topic = null;
	private boolean useTransaction = false;

	public void setTopic(MMTopicShape topic)
	{
		this.topic = topic;
	}

	@Override
	public void setParameter(String key)
	{
		if (key != null)
		{
			DiagramRefresher refresher = AppContext.views.activeRefresher();
			if (refresher != null && refresher.getDiagram() instanceof MMDiagram)
			{
				// Scans the active mind map's elements for a topic whose EMF URI string equals the
				// key. If there is no match, or the active diagram is not a mind map, the topic
				// stays as it was.
				Optional<?> findFirst = ((MMDiagram) refresher.getDiagram()).getElements().stream().filter(e -> e instanceof MMTopicShape && EcoreUtil.getURI(e).toString().equals(key)).findFirst();
				if (findFirst.isPresent())
				{
					this.topic = (MMTopicShape) findFirst.get();
				}
			}
		}
	}

	@Override
	public void execute()
	{
		AppContext.busyGuard.begin();
		try
		{
			EditingSession session = ProjectContext.instance.currentProject().session;
			DiagramRefresher refresher = AppContext.views.activeRefresher();
			Object[] objs = refresher.getSelectedModels();
			// Nothing happens when there is neither a selection nor a preset topic. A preset topic
			// takes priority over any selection.
			if ((objs == null || objs.length == 0) && this.topic == null)
			{
				return;
			}

			try
			{
				if (!useTransaction)
				{
					session.beginTransaction();
				}
				int countOfTargets = 0;
				boolean status = false;
				if (this.topic != null)
				{
					status = this.topic.isClosed();
					this.topic.setClosed(!status);
					countOfTargets++;
				}
				else
				{
					for (Object obj : objs)
					{
						if (obj instanceof MMTopicShape)
						{
							MMTopicShape t = (MMTopicShape) obj;
							// Floating topics and topics without children cannot be closed, so
							// they neither count nor set the shared state.
							if (t.isFloating() || t.getChildTopics().size() == 0)
							{
								continue;
							}
							// Example: if the first eligible topic is open, status becomes true
							// and every eligible selected topic is closed, including ones that
							// were already closed.
							if (countOfTargets == 0)
							{
								status = !t.isClosed();
							}
							t.setClosed(status);
							countOfTargets++;
						}
					}
				}
				ViewMode viewMode = AppContext.views.mainWindow().getViewMode();
				int mode = viewMode.getMode();
				viewMode.setMode(2);
				try
				{
					if (!useTransaction)
					{
						session.endTransaction();
					}
				}
				finally
				{
					// The previous view mode is restored even when ending the transaction throws.
					viewMode.setMode(mode);
				}
				refresher.refresh();
			}
			catch (EditingException e)
			{
				ExceptionLogger.log(e);
				if (!useTransaction)
					session.abortTransaction();
			}
			catch (Exception e)
			{
				if (!useTransaction)
					session.abortTransaction();
				// Rethrown to the outer catch, which logs it; the finally block still ends the
				// busy guard.
				throw e;
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.log(e);
		}
		finally
		{
			AppContext.busyGuard.end();
		}
	}

	public void setUseTransaction(boolean use)
	{
		useTransaction = use;
	}
}
