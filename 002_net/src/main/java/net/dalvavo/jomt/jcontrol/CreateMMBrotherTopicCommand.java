/*
 * Adds a sibling topic beside a given topic in a mind map, before or after it among its parent's
 * children. Topic and diagram come from setters or, when no diagram is set, from the current
 * view's first selected topic; a selected root topic instead gets a floating topic placed just
 * below or above it through CreateFloatingMMTopicCommand. Inside a transaction the new shape and a
 * branch edge are created, the shape is inserted at the computed index with the original's
 * orientation, and the whole diagram is laid out again. The commit runs at view manager level 2,
 * then the view scrolls to the shape and selects it for editing on a later UI turn.
 */
package net.dalvavo.jomt.jcontrol;

import app.MindMapLayouter;
import app.mindmap.ui.ModelAccessException;
import app.mindmap.ui.FeatureCommands;
import app.mindmap.ui.CommandHistory;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.jomt.jutil.UiThread;
import net.dalvavo.jomt.jview.EditableView;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.ElementScroller;
import net.dalvavo.jomt.jview.ViewManager;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateMMBrotherTopicCommand extends AbstractCommand {
    private MMTopicShape topic;
    private MMDiagram diagram;
    private boolean selectAfter = false;
    private String topicText = null;

    /**
     * Accepted argument values; NEXT is the default.
     */
    public static final String PREVIOUS = "previous";
    public static final String NEXT = "next";
    private String position = NEXT;

    @Override
    public void setArgument(String arg) {
        // Any argument other than "previous", null included, keeps NEXT.
        if (arg != null && arg.equals(PREVIOUS)) {
            position = PREVIOUS;
        }
    }

    public void setTopic(MMTopicShape shape) {
        this.topic = shape;
    }

    public void setTopicText(String text) {
        this.topicText = text;
    }

    public void setDiagram(MMDiagram diagram) {
        this.diagram = diagram;
    }

    public void setSelectAfter(boolean state) {
        this.selectAfter = state;
    }

    public void execute() {
        try {
        EditingSession session = ProjectContext.session.getCurrentProject().editingSession;
        // The selection is read only when no diagram was set; with a diagram from setDiagram,
        // setTopic must supply the topic.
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

            DiagramElement[] selected = editor.getSelectedElements();
            if (selected == null || selected.length == 0) {
                return;
            }
            // Only the first MMTopicShape in the selection is used; later ones are ignored.
            for (int i = 0; i < selected.length; i++) {
                if (selected[i] instanceof MMTopicShape) {
                    this.topic = (MMTopicShape) selected[i];
                    // A selected root topic gets a floating topic instead, and this command ends
                    // there.
                    if (((MMTopicShape) selected[i]).isRoot()) {
                        createFloatingTopic();
                        return;
                    }
                    break;
                }
            }
        }
        if (this.topic == null || session == null || diagram == null) {
            return;
        }
        if (AppContext.isEditorActive()) {
            EditableView viewTransfer = AppContext.views.getFocusedView();
            if (viewTransfer != null) {
                if ((Object) viewTransfer instanceof DiagramRefresher) {
                    ((DiagramRefresher) (Object) viewTransfer).getTextEditor().stopEditing();
                } else {
                    viewTransfer.stopEditing();
                }
            }
        }
        MMOrientationKind orientation = topic.getOrientation();
        MMTopicShape parent= topic.getParentTopic();
        try {
        session.beginTransaction();

        MMTopicShape newShape = MMNotationFactory.eINSTANCE.createMMTopicShape();
        MMBranchEdge edge = MMNotationFactory.eINSTANCE.createMMBranchEdge();
        edge.setLineStyle(NotationFactory.eINSTANCE.createLineStyle());
        // Example: for a topic at index 2 among its parent's children, PREVIOUS gives 2, pushing
        // the topic to 3, and NEXT gives 3, right after it.
        int index = parent.getChildren().indexOf(topic) + (position.equals(PREVIOUS) ? 0 : 1);
        diagram.getOwnedElements().add(newShape);
        // The edge gets only its target set here.
        edge.setTarget(newShape);
        EditingDomain domain = session.getDomain();
        CompoundCommand cc = new CompoundCommand();
        // Adding the child and setting its text go into one compound command recorded in
        // CommandHistory; only clearFeature is executed as it is appended.
        cc.append(AddCommand.create(domain, parent, MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILDREN, newShape, index));
        cc.append(SetCommand.create(domain, newShape, MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT, topicText));
        cc.appendAndExecute(FeatureCommands.clearFeature(session.getDomain(), newShape, MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT));
        CommandHistory.record(cc);
        // Orientation is copied from the original topic, then MindMapLayouter lays out the whole
        // diagram to position the new topic.
        newShape.setOrientation(orientation);
        diagram.getOwnedElements().add(newShape);
        new MindMapLayouter(diagram).layout();

        ViewManager viewManager = AppContext.views.getMainWindow()
                .getViewManager();
        int oldLevel = viewManager.getLevel();
        // Level 2 holds for both the commit and the scroll; finally restores the old level even if
        // either throws.
        viewManager.setLevel(2);

        try {
            session.commitTransaction();

            placeInView(newShape);
        } finally {
            viewManager.setLevel(oldLevel);
        }

        UiThread.runLater(() -> selectShape(newShape));
        AppContext.selectionHandler.setSelectAfter(selectAfter);
    } catch (ModelAccessException ex) {
        // ModelAccessException shows its message and aborts; model edit errors are logged and
        // abort; any other exception aborts and is rethrown to the outer handler, which logs it.
        ExceptionLogger.showMessage("uml", ex.getMessage());
        session.abortTransaction();
    } catch (ModelEditException ex) {
        ExceptionLogger.log(ex);
        session.abortTransaction();
    } catch (Exception ex) {
        session.abortTransaction();
        throw ex;
    }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    private void createFloatingTopic() {
        CreateFloatingMMTopicCommand cc = new CreateFloatingMMTopicCommand();

        cc.setDiagram(diagram);
        Point location;
        // With the root's top at 100 and bottom at 140, NEXT places the floating topic at y 160
        // and PREVIOUS at y 50, both at the root's left x.
        if (position.equals(NEXT)) {
             location = DCFactory.eINSTANCE.createPoint(
                    topic.getLeft(), topic.getBottom() + 20.0);
        } else {
            location = DCFactory.eINSTANCE.createPoint(
                    topic.getLeft(),
                    topic.getTop() - 50.0);
        }
        cc.setLocation(location);

        // The floating topic gets no text and no selectAfter flag, so both keep that command's
        // defaults.
        runSubCommand(cc);
    }

    private void placeInView(MMTopicShape newShape) {
        DiagramRefresher view = AppContext.views.getCurrentDiagramView();
        if (newShape == null || view == null) {
            return;
        }

        // The shape's diagram coordinates are converted to device coordinates, which
        // ElementScroller uses to scroll the view.
        double x = view.getCoordinateConverter().toDeviceCoordX(newShape.getX());
        double y = view.getCoordinateConverter().toDeviceCoordY(newShape.getY());

        ElementScroller scroller = new ElementScroller(view);
        scroller.scrollTo(new DiagramElement[] { newShape }, x, y);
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
}
