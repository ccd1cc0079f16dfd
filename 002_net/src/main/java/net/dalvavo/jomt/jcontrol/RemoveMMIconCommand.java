/*
 * Removes icons from each selected element of the active diagram: either the one at the index
 * given as parameter, or all of them when the index is -1. Topic shapes lose images through EMF
 * RemoveCommands run on the session's editing domain. Presentations that can be edited inline lose
 * both the icon and its icon property. Any other element has its extension icon list edited
 * directly. The inherited transactional flag decides whether a transaction wraps the loop;
 * failures are logged and abort it when one was begun.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner;
import app.mindmap.ui.ProjectContext;
import app.ElementLookup;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jutil.PresentationEditability;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.model.extension.IconExtensions;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;

public class RemoveMMIconCommand extends BaseCommand
{
    /**
     * -1 means remove all icons; any other value is used as the position in every selected
     * element.
     */
    private int imageIndex = -1;

    @Override
    public void setParameter(String value)
    {
        if (value != null)
        {
            // Integer.parseInt throws NumberFormatException for text that is not a number, and
            // that exception reaches the caller of setParameter.
            this.imageIndex = Integer.parseInt(value);
        }
    }

    @Override
    public void execute()
    {
        try
        {
            EditingSession session = ProjectContext.instance.currentProject().session;
            Object[] objs = AppContext.views.activeRefresher().getSelectedModels();
            if (objs == null || objs.length == 0)
            {
                return;
            }
            try
            {
                if (transactional)
                {
                    session.beginTransaction();
                }
                for (int i = 0; i < objs.length; i++)
                {
                    // Selected view objects are mapped to their diagram elements before the type
                    // checks below.
                    DiagramElement elem = ElementLookup.elementOf(objs[i]);
                    if (elem instanceof MMTopicShape)
                    {
                        MMTopicShape t = (MMTopicShape)elem;
                        if (t.getImages().isEmpty())
                        {
                            continue;
                        }
                        this.removeImages(session, t.getImages());
                    }
                    else if (elem instanceof Presentation)
                    {
                        if (!PresentationEditability.canEditInline((Presentation)elem))
                        {
                            continue;
                        }
                        Presentation presentation = (Presentation)elem;
                        if (presentation.getIcons() == null || presentation.getIcons().isEmpty())
                        {
                            continue;
                        }
                        // The same index is used for every selected element. For topic images and
                        // extension icons, an index past the end of the list throws, and the catch
                        // aborts the transaction when this command began one.
                        if (this.imageIndex != -1)
                        {
                            RemoveMMIconCommand.removePresentationEntry(session, this.imageIndex, presentation);
                            continue;
                        }
                        // Removes from the highest index down, so removing one entry never shifts
                        // entries still to be visited; with three icons the order is 2, 1, 0.
                        for (int j = presentation.getIcons().size() - 1; j >= 0; --j)
                        {
                            RemoveMMIconCommand.removePresentationEntry(session, j, presentation);
                        }
                    }
                    else
                    {
                        // imageIndex is an int, so List.remove takes it as a position, not a
                        // value; an index of 1 removes the second icon.
                        List icons = IconExtensions.getIcons(elem);
                        if (this.imageIndex != -1)
                        {
                            icons.remove(this.imageIndex);
                            continue;
                        }
                        icons.clear();
                    }
                }
                if (transactional)
                {
                    session.endTransaction();
                }
            }
            catch (EditingException e)
            {
                ExceptionLogger.log(e);
                if (transactional)
                {
                    session.abortTransaction();
                }
            }
            catch (Exception e)
            {
                // Other failures are aborted and logged here rather than rethrown, so the outer
                // catch sees only errors raised before this block.
                if (transactional)
                {
                    session.abortTransaction();
                }
                ExceptionLogger.log(e);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.log(e);
        }
    }

    /**
     * With a set index, EList.get throws IndexOutOfBoundsException when the topic has fewer images
     * than that.
     */
    private void removeImages(EditingSession session, EList<MMImage> images) throws InterruptedException, RollbackException
    {
        if (this.imageIndex != -1)
        {
            RemoveMMIconCommand.removeImage(session, images.get(this.imageIndex));
        }
        else
        {
            RemoveMMIconCommand.removeImageList(images, session);
        }
    }

    /**
     * One RemoveCommand covers every image in the list, run through CommandRunner on the session's
     * domain. A null list does nothing.
     */
    public static void removeImageList(EList<MMImage> source, EditingSession session) throws InterruptedException, RollbackException
    {
        if (source == null)
        {
            return;
        }
        EditingDomain domain = session.getDomain();
        CommandRunner.run(domain, RemoveCommand.create(domain, source));
    }

    private static void removeImage(EditingSession session, MMImage image) throws InterruptedException, RollbackException
    {
        EditingDomain domain = session.getDomain();
        CommandRunner.run(domain, RemoveCommand.create(domain, image));
    }

    /**
     * The icon and its icon property are removed at the same index.
     */
    private static void removePresentationEntry(EditingSession session, int index, Presentation presentation)
    {
        presentation.removeIcon(index);
        presentation.removeIconProperty(index);
    }
}
