/*
 * Resizes an activity partition on the current activity diagram, then has PartitionFinder lay out
 * the diagram again. The partition comes from setPartition or, failing that, from a selection of
 * exactly one partition, and setSize must have been called first. The new size, an optional anchor
 * point, the relayout and the refresh all happen in one project transaction when useTransaction is
 * set.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PartitionFinder;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Position;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResizeActivityPartitionCommand extends AbstractCommand {

    private static final Logger log = LoggerFactory.getLogger(ResizeActivityPartitionCommand.class);

    private ActivityPartitionPresentation partition = null;

    /**
     * Both stay 0 until setSize is called, and a 0 in either one makes execute do nothing.
     */
    protected double width = 0;
    protected double height = 0;
    protected Position anchorPoint = null;
    protected Offset bounds = null;

    public void setPartition(ActivityPartitionPresentation partition) {
        this.partition = partition;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setAnchorPoint(Position anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setBounds(Offset bounds) {
        this.bounds = bounds;
    }

    @Override
    public void execute() {

        ModelTransaction context = ProjectHolder.current.getProjectContext().transaction;
        if (context == null) {
            return;
        }

        try {
            DiagramView view = AppContext.EDITING.getCurrentDiagramView();
            if (partition == null) {
                if ((view != null)) {
                    DiagramElement[] elements = view.getSelectedElements();
                    if (elements.length != 1) {
                        return;
                    }
                    if (!(elements[0] instanceof ActivityPartitionPresentation)) {
                        return;
                    }
                    partition = (ActivityPartitionPresentation) elements[0];
                }
                if (partition == null) {
                    return;
                }
            }

            // A diagram view is needed even when a partition was given, because the relayout works
            // on the view's diagram.
            if (view == null) {
                return;
            }

            // The cast expects an activity diagram; a ClassCastException reaches the outer catch
            // and is logged and reported.
            UMLActivityDiagram diagram = (UMLActivityDiagram) view.getDiagram();

            if (partition == null || width == 0 || height == 0) {
                return;
            }

            try {
                if (useTransaction) {
                    context.beginTransaction();
                }
                // Size and anchor are applied before the relayout, and the partition is refreshed
                // after it.
                partition.setSize(width, height);
                if (anchorPoint != null) {
                    partition.setAnchorPoint(anchorPoint);
                }
                PartitionFinder.relayout(diagram);
                partition.refresh();

                if (useTransaction) {
                    context.commitTransaction();
                }
            } catch (ModelException e) {
                log.error("error has occurred", e);
                ErrorReporter.report(e);
                context.abortTransaction();
            } catch (Exception ex) {
                context.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            log.error("error has occurred", e);
            ErrorReporter.report(e);
        }
    }
}
