/*
 * Creates a mind map topic with floating orientation at a given point on a mind map diagram,
 * without a parent topic. The point comes from setLocation or from an "x,y" argument parsed at the
 * start of execute; the diagram comes from setDiagram or the current diagram view. Inline text
 * editing is stopped first, then the shape is built, added to the diagram and given its text
 * inside an optional transaction committed at view manager level 2. Afterwards the new shape is
 * selected and put into edit mode on a later UI turn, and it is kept for getCreatedShape.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.TopicItem;
import app.mindmap.ui.ShapeException;
import app.mindmap.ui.ModelAccessException;
import app.mindmap.ui.FeatureCommands;
import app.mindmap.ui.CommandHistory;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jutil.UiThread;
import net.dalvavo.jomt.jview.EditableView;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.ViewManager;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;

public class CreateFloatingMMTopicCommand extends AbstractCommand {

    private MMDiagram diagram;
    private String topicText;
    /**
     * Handed to the selection handler after the shape is created.
     */
    private boolean selectAfter = false;
    private Point location;
    // "x,y" location passed as the command argument
    private String positionText = null;
    /**
     * Set only when creation gets past the commit without an exception; otherwise it stays null.
     */
    private MMTopicShape createdShape = null;

    @Override
    public void setArgument(String arg) {
        positionText = arg;
    }

    public void setTopicText(String text) {
        this.topicText = text;
    }

    public void setDiagram(MMDiagram diagram) {
        this.diagram = diagram;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setSelectAfter(boolean state) {
        this.selectAfter = state;
    }

    public void execute() {
        if (positionText != null) {
            // "120.5,40" splits at the first comma into x 120.5 and y 40; with no comma, indexOf
            // gives -1 and substring throws outside the try, so the exception leaves execute.
            int commaPos = positionText.indexOf(',');
            double x = Double.valueOf(positionText.substring(0, commaPos));
            double y = Double.valueOf(positionText.substring(commaPos + 1));
            setLocation(DCFactory.eINSTANCE.createPoint(x, y));
        }
        try {
        ProjectModel project = ProjectContext.session.currentProject();
        EditingSession session = project.editingSession;
        if (session == null) {
            return;
        }
        // Without a diagram from setDiagram, the current view must show a mind map diagram or the
        // command ends.
        if (this.diagram == null) {
            DiagramRefresher editor = AppContext.views.getCurrentDiagramView();
            if (editor == null) {
                return;
            }
            Diagram diagram = editor.getDiagram();
            if (!(diagram instanceof MMDiagram)) {
                return;
            }
            this.diagram = (MMDiagram) diagram;
        }
        if (AppContext.isEditorActive()) {
            EditableView viewTransfer = AppContext.views.getFocusedView();
            if (viewTransfer != null) {
                // DiagramRefresher views stop through their own text editor; other focused views
                // stop directly.
                if((Object) viewTransfer instanceof DiagramRefresher) {
                    ((DiagramRefresher) (Object) viewTransfer).getTextEditor().stopEditing();
                } else {
                    viewTransfer.stopEditing();
                }
            }
        }
        MMTopicShape newShape;
        try {
        if (useTransaction) {
            session.beginTransaction();
        }
        newShape = createShape(project, session);
        
        if(useTransaction) {
            ViewManager viewManager = AppContext.views.getMainWindow()
                    .getViewManager();
            // The commit runs at level 2, and finally restores the old level even if the commit
            // throws.
            int oldLevel = viewManager.getLevel();
            viewManager.setLevel(2);
            try {
                session.commitTransaction();
            } finally {
                viewManager.setLevel(oldLevel);
            }
        }
        
        if (AppContext.selectionHandler != null)	AppContext.selectionHandler.setSelectAfter(selectAfter);
        checkShapeVisible(newShape);
        // Selection and edit mode are deferred through UiThread.runLater, after the commit.
        UiThread.runLater(() -> selectShape(newShape));

        createdShape = newShape;

	    } catch (ModelAccessException ex) {
	        // Each handled exception aborts the transaction when one was begun;
	        // ModelAccessException shows its message to the user, the others are logged, and
	        // unlisted exceptions are rethrown to the outer handler, which logs them.
	        ExceptionLogger.showMessage("uml", ex.getMessage());
	        if(useTransaction) {
	            session.abortTransaction();
	        }
	    } catch (ModelEditException ex) {
	        ExceptionLogger.log(ex);
	        if(useTransaction) {
	            session.abortTransaction();
	        }
	    } catch (ShapeException ex) {
	        ExceptionLogger.log(ex);
	        if(useTransaction) {
	            session.abortTransaction();
	        }
	    } catch (Exception ex) {
	        if(useTransaction) {
	            session.abortTransaction();
	        }
	        throw ex;
	    }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Expects location and diagram to be non-null; the shape is added to the diagram directly,
     * while its text changes go into a compound command recorded in CommandHistory.
     */
    public MMTopicShape createShape(ProjectModel project, EditingSession session) throws ShapeException {
    	MMTopicShape shape = MMNotationFactory.eINSTANCE.createMMTopicShape();
        shape.setLocation(NotationFactory.eINSTANCE.createLocation(
                location.getX(), 
                location.getY()));
        shape.setOrientation(MMOrientationKind.FLOATING);
        diagram.getOwnedElements().add(shape);

        CompoundCommand cc = new CompoundCommand();
        // The text SetCommand is only appended, whereas the clearFeature command is appended and
        // executed at once.
        cc.append(SetCommand.create(session.getDomain(), shape,
                MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT, topicText));

        cc.appendAndExecute(FeatureCommands.clearFeature(session.getDomain(), shape, MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT));
        // the topic takes the size of its text, as the topics laid out in a tree do
        TopicItem.fitToText(shape);

        CommandHistory.record(cc);

        return shape;
    }

    private void checkShapeVisible(MMTopicShape newShape) {
        DiagramRefresher editor = null;
        if (AppContext.views != null) {
            editor = AppContext.views.getCurrentDiagramView();
        }
        if (newShape == null || editor == null) {
            return;
        }
    }

    /**
     * Runs later on the UI thread; with no view or no shape it does nothing, otherwise it selects
     * the shape and starts editing it.
     */
    private void selectShape(MMTopicShape newShape) {
        DiagramRefresher editor = null;
        if (AppContext.views != null) {
            editor = AppContext.views.getCurrentDiagramView();
        }
        if (newShape == null || editor == null) {
            return;
        }

        editor.selectElement(newShape);
        editor.setEditing(true);
    }

    /**
     * Null until an execute has completed the creation.
     */
    public MMTopicShape getCreatedShape() {
    	return createdShape;
    }
}
