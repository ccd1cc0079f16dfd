package app.ui.property;

import java.awt.Frame;
import java.awt.geom.Point2D;
import java.util.Collection;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.ConvertObjectsDialog;
import net.dalvavo.jmodel.UMLDiagram;

/**
 * A dialog that lists descriptors of model objects to put on a diagram; OK runs the job the
 * subclass makes for the chosen ones.
 */
public abstract class EditorDialogBase extends ConvertObjectsDialog {

    private static final long serialVersionUID = 1L;

    /** The diagram the objects go on. */
    protected final UMLDiagram targetDiagram;

    /** Where on the diagram the objects were dropped; the origin until it is set. */
    protected Point2D dragLocation = new Point2D.Double();

    protected EditorDialogBase(Frame parent, TransactionalEditingDomain domain, Object object, UMLDiagram targetDiagram,
            Collection<?> descriptors) {
        super(parent, domain, object, object, descriptors);
        this.targetDiagram = targetDiagram;
    }

    /** Sets where on the diagram the objects were dropped. */
    public void setDragLocation(Point2D location) {
        dragLocation = location != null ? location : new Point2D.Double();
    }

    @Override
    protected Job createConvertJob(Collection<?> selectedItems) {
        return createJob(selectedItems);
    }

    /** The job that puts the chosen objects on the diagram. */
    protected abstract Job createJob(Collection<?> descriptors);
}
