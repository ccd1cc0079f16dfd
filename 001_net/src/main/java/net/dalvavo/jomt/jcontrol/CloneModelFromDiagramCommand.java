/*
 * Clones the model element behind the one selected rectangular presentation and places the copy 10
 * units right of and below the original's top-left corner. CloneModelCommand builds the clone from
 * a ReferenceCommandFactory that uses the default reference kind. All of it runs inside one
 * project transaction, with the view's edit session disabled for the duration.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CloneModelCommand;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.EditSession;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ReferenceCommandFactory;
import app.menu.handlers.ReferenceOptions;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.domain.EditingDomain;

public class CloneModelFromDiagramCommand extends AbstractCommand {

    /**
     * Added to both x and y of the original's bounds; bounds at (100, 40) give a paste point of
     * (110, 50).
     */
    private static final double OFFSET = 10;

    @Override
    public void execute() {
        DiagramView view = AppContext.EDITING.getCurrentView();
        Diagram dgm = view.getDiagram();

        // Nothing happens unless exactly one DiagramModelObject is selected and its presentation
        // is a RectPresentation.
        DiagramModelObject mo = getSelectedPresentationModel(view);
        if (mo == null) {
            return;
        }

        Presentation presentation = mo.getPresentation();
        if (!(presentation instanceof RectPresentation)) {
            return;
        }

        Point2D point = getPasteLocation((RectPresentation) presentation);
        ModelTransaction transaction = ProjectHolder.context.getProjectContext().transaction;
        EditSession session = view.getEditContext().getSession();
        // The session's previous enabled state is saved here and restored in finally, so it
        // returns to what it was whether the clone succeeds or fails.
        boolean b = session.isEnabled();
        session.setEnabled(false);
        try {
            transaction.beginTransaction();
            EditingDomain domain = transaction.getDomain();

            List<Presentation> targets = new ArrayList<Presentation>();
            targets.add(presentation);
            // The selected presentation is the only target, and the factory gets the diagram and
            // the paste point for placing the copy.
            ReferenceCommandFactory commandFactory = new ReferenceCommandFactory(dgm, targets, point);
            commandFactory.setOption(ReferenceOptions.Kind.class, ReferenceOptions.Kind.DEFAULT);

            CloneModelCommand command = new CloneModelCommand(domain, dgm, commandFactory, targets);
            CommandRunner.run(command);
            // The editor pane is refreshed before the commit, while still inside the transaction.
            view.getEditorPane().refresh();
            transaction.commit();
        } catch (ModelException e1) {
            ErrorReporter.report(e1);
            transaction.abortTransaction();
        } catch (Exception e) {
            transaction.abortTransaction();
            ErrorReporter.report(e);
        } finally {
            session.setEnabled(b);
        }
    }

    private DiagramModelObject getSelectedPresentationModel(DiagramView view) {
        Object[] objs = view.getSelectedModels();
        if (objs.length != 1) {
            return null;
        }
        if (!(objs[0] instanceof DiagramModelObject)) {
            return null;
        }
        return (DiagramModelObject) objs[0];
    }

    private Point2D getPasteLocation(JomtPresentation presentation) {
        Area b = presentation.getBounds();
        double x = b.getX() + OFFSET;
        double y = b.getY() + OFFSET;
        return new Point2D(x, y);
    }
}
