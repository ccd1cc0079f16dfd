/*
 * Runs a space adjustment on a diagram: it moves a set of target presentations by an offset from
 * an origin and lets subclasses adjust the rest. execute takes the current project model, uses the
 * editor's diagram when none was set, and needs origin, delta, targets and otherTargets to be set.
 * It filters both sets, checks them, then calls onPrepare, applyMove and onCommit inside one model
 * transaction, aborting and reporting on any exception. onFinish always follows, and the
 * selection's keep flag is set even on early return. Subclasses change the behavior by overriding
 * the filter, isApplicable, applyMove, adjustOthers and getBounds hooks.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class AdjustSpaceCommand extends AbstractCommand {
    /**
     * When left null, execute fills this from the editor's diagram view.
     */
    protected Diagram diagram;
    protected Point2D2 origin;
    protected Offset delta;

    /**
     * execute replaces both collections with their filtered copies before validating them.
     */
    protected Collection<JomtPresentation> targets;
    protected Collection<JomtPresentation> otherTargets;

    /**
     * Holds saved points for each path, with source and target endpoints at the two ends.
     * restorePaths reads it without a null check, so it must be set before the default applyMove
     * runs.
     */
    protected Map<PathPresentation, Point2D2[]> pathPoints;

    /**
     * Passed to the selection in execute's outer finally block, including when execute returns
     * early.
     */
    protected boolean keepSelection = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            ProjectModel project = ProjectHolder.project.getCurrentModel();
            if (project == null) {
                return;
            }
            ModelTransaction transaction = project.transaction;

            if (diagram == null) {
                if (AppContext.editor != null) {
                    DiagramView dView = AppContext.editor.getDiagramView();
                    if (dView != null) {
                        diagram = dView.getDiagram();
                    }
                }
            }

            if (diagram == null) {
                return;
            }

            // Any missing input ends the command silently, before anything is filtered or changed.
            if (origin == null || delta == null || targets == null || otherTargets == null) {
                return;
            }

            targets = filterTargets(targets, delta);
            otherTargets = filterOthers(otherTargets, delta);

            if (!isValid(targets, otherTargets)) {
                return;
            }

            onPrepare();

            // Exceptions from applyMove or onCommit abort the transaction and are reported.
            // Exceptions from setup, filtering or the hooks outside the transaction reach the
            // outer catch.
            try {
                transaction.beginTransaction();
                applyMove();
                onCommit();
                transaction.commit();

            } catch (ModelException e) {
                transaction.abortTransaction();
                ErrorReporter.report(e);

            } catch (Exception e) {
                transaction.abortTransaction();
                ErrorReporter.report(e);
            } finally {
                onFinish();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (AppContext.selection != null) {
                AppContext.selection.setKeepSelection(keepSelection);
            }
        }
    }

    protected void onPrepare() {
    }

    protected void onCommit() {
    }

    protected void onFinish() {
    }

    /**
     * Both the target set and the other set must pass their checks.
     */
    protected boolean isValid(Collection<JomtPresentation> targets,
            Collection<JomtPresentation> otherTargets) {
        return isApplicable(targets) && isOtherApplicable(otherTargets);
    }

    /**
     * By default the command runs only with at least one target.
     */
    protected boolean isApplicable(Collection<JomtPresentation> targets) {
        return !targets.isEmpty();
    }

    protected boolean isOtherApplicable(Collection<JomtPresentation> otherTargets) {
        return true;
    }

    /**
     * Moves targets, adjusts the others, then puts saved bend points back on paths that did not
     * move.
     */
    protected void applyMove() {
        moveTargets(targets, delta);
        adjustOthers(otherTargets, origin, delta);
        restorePaths(targets);
    }

    protected void moveTargets(Collection<JomtPresentation> targets, Offset delta) {
        MoveCommand cmd = new MoveCommand();
        cmd.setElements(targets.toArray(new JomtPresentation[0]));
        cmd.setMoveVector(delta);
        // Non-transactional, because it runs inside the transaction that execute has already
        // begun.
        cmd.setTransactional(false);
        executeSubCommand(cmd);
    }

    protected void adjustOthers(Collection<JomtPresentation> others, Point2D2 origin, Offset vector) {
        // adjust other presentations - implemented in subclass
    }

    /**
     * By default returns a plain mutable copy, so subclasses and later steps can change it without
     * touching the caller's collection.
     */
    protected List<JomtPresentation> filterTargets(Collection<JomtPresentation> original, Offset vector) {
        List<JomtPresentation> list = new ArrayList<JomtPresentation>();
        list.addAll(original);
        return list;
    }

    protected List<JomtPresentation> filterOthers(Collection<JomtPresentation> others, Offset vector) {
        List<JomtPresentation> list = new ArrayList<JomtPresentation>();
        list.addAll(others);
        return list;
    }

    /**
     * For each saved path that is not a target, the bend points are replaced with the saved array
     * minus its first and last entries. A saved array of 4 points restores the 2 points at indices
     * 1 and 2. Each array must hold at least two points.
     */
    protected void restorePaths(Collection<JomtPresentation> targets) {
        for (PathPresentation pp : pathPoints.keySet()) {
            if (targets.contains(pp)) {
                continue;
            }
            Point2D2[] original = pathPoints.get(pp); // also includes source and target points (dummy)
            Point2D2[] points = new Point2D2[original.length - 2];
            System.arraycopy(original, 1, points, 0, points.length);
            pp.getBendPoints().clear();
            pp.getBendPoints().addAll(Arrays.asList(points));
        }
    }

    /**
     * Hook for subclasses, which return custom bounds for some presentation types.
     */
    protected Area getBounds(JomtPresentation jp) {
        return jp.getArea();
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    public void setOrigin(Point2D2 origin) {
        this.origin = origin;
    }

    public void setDelta(Offset delta) {
        this.delta = delta;
    }

    public void setTargets(Collection<JomtPresentation> targets) {
        this.targets = targets;
    }

    public void setOtherTargets(Collection<JomtPresentation> others) {
        this.otherTargets = others;
    }

    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    public void setPathPoints(Map<PathPresentation, Point2D2[]> pathPoints) {
        this.pathPoints = pathPoints;
    }
}
