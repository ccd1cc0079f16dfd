/*
 * Changes the stacking depth of diagram elements by building a command from DepthCommandFactory
 * and running it on the diagram's transactional editing domain. Callers set the diagram, the
 * elements and a direction string, and getOrderValue turns the direction into the order value the
 * factory receives. An empty element list, or a project without a transaction, makes execute
 * return without changes.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandExecutor;
import app.DepthCommandFactory;
import app.menu.handlers.ErrorUtil;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ReferenceCommandFactory;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class DepthCommand extends AbstractCommand {
    public static final String FRONT = "front";
    public static final String FORWARD = "forward";
    public static final String BACKWARD = "backward";
    public static final String BACK = "back";
    /**
     * Null direction; getOrderValue maps it, like any unknown string, to -1.
     */
    public static final String UNSPECIFIED = null;
    private Diagram diagram;
    private List<DiagramElement> elements;
    private String direction;
    public void setDirection(final String direction) {
        this.direction = direction;
    }
    public void setDiagram(final Diagram diagram) {
        this.diagram = diagram;
    }
    public void setElements(final List<DiagramElement> elements) {
        this.elements = elements;
    }
    @Override()
    public void execute() {
        if (elements == null || diagram == null) {
            ErrorUtil.fail("impossible action. "
                + "Parameter invalid ; DepthCommand # execute() ");
        }
        if (elements.size() == 0) {
            return;
        }
        try {
            if (ProjectHolder.current.getProject().transaction == null) {
                return;
            }
            // The domain is looked up from the diagram object itself, not from the project
            // transaction.
            final TransactionalEditingDomain domain = 
                TransactionUtil.getEditingDomain(diagram);
            CommandExecutor.execute(domain, 
                DepthCommandFactory.createDepthCommand(domain, new ReferenceCommandFactory(
                    diagram, null, null), diagram, elements, getOrderValue()));
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }
    /**
     * Maps the four constants to the four lowest int values: front gives Integer.MIN_VALUE and
     * back gives Integer.MIN_VALUE + 3. Null or any other string gives -1.
     */
    public int getOrderValue() {
        if (null != direction) {
            switch (direction) {
            case FRONT:
                return Integer.MIN_VALUE;
            case FORWARD:
                return -2147483647;
            case BACKWARD:
                return -2147483646;
            case BACK:
                return -2147483645;
            }
        }
        return -1;
    }
}
