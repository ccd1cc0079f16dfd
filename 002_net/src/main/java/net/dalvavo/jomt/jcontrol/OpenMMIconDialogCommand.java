/*
 * Shows the shared icon dialog for the current selection in the active diagram, or brings it to
 * the front if it is already visible. "moreicon" allows the topic-only variant when isTopicOnly
 * approves the selection, "moreicon_no_user_icon" never allows it, and any other value does
 * nothing. The dialog receives the IconActionListener found on the button that fired the command.
 * There must be a current project, an active diagram view and a non-empty selection.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ComponentHolder;
import app.IconActionListener;
import app.mindmap.ui.ProjectContext;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.jmodel.MMBoundaryPresentation;
import net.dalvavo.jmodel.MMEdgePresentation;
import net.dalvavo.jmodel.MMLinkPresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationOwner;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.AddIconDialog;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;

public class OpenMMIconDialogCommand extends BaseCommand
{
	/**
	 * The empty default makes execute return at once until setParameter supplies a mode.
	 */
	private String iconMode = "";

	@Override
	public void setParameter(String icon_mode)
	{
		if (icon_mode != null)
		{
			this.iconMode = icon_mode;
		}
	}

	@Override
	public void execute()
	{
		if (iconMode.equals(""))
		{
			return;
		}

		try
		{
			ProjectModel rproject = ProjectContext.instance.currentProject();
			if (rproject == null)
			{
				return;
			}
			EditingSession session = rproject.session;
			DiagramRefresher refresher = AppContext.views.activeRefresher();
			if (refresher == null)
			{
				return;
			}
			Object[] objs = refresher.getSelectedModels();
			if (objs == null || objs.length == 0)
			{
				return;
			}

			try
			{
				boolean onlyMMTopic = true;
				if ("moreicon".equals(iconMode))
				{
					onlyMMTopic = true;
				}
				else if ("moreicon_no_user_icon".equals(iconMode))
				{
					onlyMMTopic = false;
				}
				else
				{
					return;
				}

				// Only the "moreicon" mode gets the selection check; the other mode keeps false
				// regardless of what is selected.
				if (onlyMMTopic)
				{
					onlyMMTopic = isTopicOnly(objs);
				}
				ActionListener listener = findIconListener();
				// The parent frame is the component of the top window, cast to JFrame. The
				// listener may be null when no matching button listener exists.
				AddIconDialog dialog = AddIconDialog.getInstance((JFrame) ((ComponentHolder)AppContext.views.windows().topWidget()).getComponent(), "managementview.icon_total", onlyMMTopic, listener);
				if (!dialog.isVisible())
				{
					dialog.setVisible(true);
				}
				else
				{
					dialog.toFront();
				}
			}
			catch (EditingException e)
			{
				ExceptionLogger.log(e);
				session.abortTransaction();
			}
			catch (Exception e)
			{
				session.abortTransaction();
				throw e;
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.log(e);
		}
	}

	/**
	 * Reads the action event held by the base command. It returns the first IconActionListener
	 * registered on the source button, or null if the source is not an AbstractButton or has no
	 * such listener.
	 */
	private ActionListener findIconListener()
	{
		if (this.actionEvent.getSource() instanceof AbstractButton)
		{
			AbstractButton button = (AbstractButton) this.actionEvent.getSource();
			for (int i = 0; i < button.getActionListeners().length; i++)
			{
				if (button.getActionListeners()[i] instanceof IconActionListener)
				{
					return (IconActionListener) button.getActionListeners()[i];
				}
			}
		}
		return null;
	}

	/**
	 * Selected objects that are not PresentationOwner are ignored. Edge, boundary and link
	 * presentations neither allow nor block the result. For example, topic plus edge gives true,
	 * edge only gives false, and topic plus any other presentation gives false.
	 */
	private boolean isTopicOnly(Object[] objs)
	{
		boolean hasTopic = false;
		boolean hasEdge = false;
		boolean hasOther = false;
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] instanceof PresentationOwner)
			{
				Presentation p = ((PresentationOwner) objs[i]).getPresentation();
				if (p instanceof MMTopicPresentation)
				{
					hasTopic = true;
				}
				else if (p instanceof MMEdgePresentation)
				{
					hasEdge = true;
				}
				else if (p instanceof MMBoundaryPresentation)
				{
					hasEdge = true;
				}
				else if (p instanceof MMLinkPresentation)
				{
					hasEdge = true;
				}
				else
				{
					hasOther = true;
				}
			}
		}
		if (hasOther)
		{
			return false;
		}
		if (hasTopic)
		{
			return true;
		}
		return false;
	}

}
