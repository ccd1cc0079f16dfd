/*
 * Handles drag and drop onto a sequence diagram. While a drag moves over the diagram,
 * notifyHandlers draws a box around each lifeline near the pointer and records it in
 * lifelineBoxes. On drop, createPresentationCommand first tries to give dropped types to a boxed
 * lifeline. Failing that, it posts one command creating interaction uses for dropped sequence
 * diagrams and another creating classifier roles for dropped classifiers, and passes the boxed
 * lifelines to the first of them. clear takes the boxes off the layer and empties the map.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.DiagramPresenter;
import app.menu.handlers.EditSession;
import shared.ModelElementFilter;
import app.menu.handlers.StreamUtil;

import com.google.common.collect.Iterables;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jcontrol.CreateClassifierRoleDnDCommand;
import net.dalvavo.jomt.jcontrol.CreateInteractionUseDnDCommand;
import net.dalvavo.jomt.jcontrol.SetTypeToLifeLineRepresentCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Type;

public class SequenceDiagramDnDMode extends DiagramDnDMode {

    /**
     * Filled by addHighlight, emptied by removeHighlight and clear, and read on drop to pick
     * target lifelines.
     */
    private Map<Presentation, Bounds2> lifelineBoxes = new HashMap<>();

    @Override
    protected boolean isEditable(Object targetClass) {
        // A sequence diagram can be dropped unless it is the one shown; other model elements must
        // pass ModelElementFilter and must not be enumerations; any other object is refused.
        if (targetClass instanceof UMLSequenceDiagram) {
            return targetClass != diagramPane.getDiagram();
        }
        if (targetClass instanceof EObject) {
            return ModelElementFilter.isDroppable((EObject) targetClass)
                    && !(targetClass instanceof Enumeration);
        }
        return false;
    }

    @Override
    protected void createPresentationCommand(DropTargetDropEvent dtde, Set<EObject> objects) {
        // Setting a lifeline's type uses up the drop, and then no creation command is posted.
        if (trySetLifelineType(objects)) {
            return;
        }

        Set diagrams = new HashSet();
        Set classifiers = new HashSet();
        // Sequence diagrams go only into diagrams because of the continue; objects that are
        // neither diagrams nor classifiers are ignored.
        for (EObject obj : objects) {
            if (obj instanceof UMLSequenceDiagram) {
                diagrams.add(obj);
                continue;
            }
            if (obj instanceof Classifier) {
                classifiers.add(obj);
            }
        }

        // This is posted whenever a diagram was dropped.
        if (!diagrams.isEmpty()) {
            CreateInteractionUseDnDCommand command1 = new CreateInteractionUseDnDCommand();
            command1.setTargetObjects(diagrams);
            command1.setDiagram((UMLDiagram) diagramPane.getDiagram());
            command1.setDragPoint(dropToWorldPoint(dtde));
            // The interaction use receives every lifeline that is boxed at drop time.
            command1.setLifelinePresentations(getLifelines());
            CommandEvent evt1 = new CommandEvent(
                diagramPane.getView(),
                0,
                "CreateInteractonUseDnD",
                command1,
                0);
            postEvent(evt1);
        }

        // A drop holding both diagrams and classifiers posts both commands.
        if (!classifiers.isEmpty()) {
            CreateClassifierRoleDnDCommand command = new CreateClassifierRoleDnDCommand();
            command.setTargetObjects(classifiers);
            command.setDiagram((UMLDiagram) getDiagram());
            command.setDragPoint(dropToWorldPoint(dtde));
            CommandEvent evt = new CommandEvent(
                diagramPane.getView(),
                0,
                "CreateClassifierRoleDnD",
                command,
                0);
            postEvent(evt);
        }
    }

    private boolean trySetLifelineType(Set<EObject> objects) {
        // Returns false, leaving the drop to the creation commands, when no dropped object is a
        // Type, when no lifeline is boxed, or when the command cannot execute.
        boolean isTypes = !StreamUtil.ofType(objects, Type.class).toList().isEmpty();
        if (isTypes == false) {
            return false;
        }
        if (lifelineBoxes.isEmpty()) {
            return false;
        }
        // HashMap iteration order is unspecified, so with several boxed lifelines any of them may
        // be chosen; the value is null when no key is a LifelinePresentation.
        Presentation presentation = lifelineBoxes.keySet().stream().filter(LifelinePresentation.class::isInstance).findFirst().orElse(null);
        SetTypeToLifeLineRepresentCommand command = new SetTypeToLifeLineRepresentCommand();
        command.setPresentation((LifelinePresentation) presentation);
        command.setCandidates(objects);
        if (!command.canExecute()) {
            return false;
        }
        postEvent(new CommandEvent(this, 0, command.getName(), command, 0));
        return true;
    }

    @Override
    protected void notifyHandlers(List<Object> obj, Point2D2 loc) {
        for (LifelinePresentation line : Iterables.filter(diagramPane.getDiagram().getPresentations(), LifelinePresentation.class)) {
            boolean canDraw = false;
            // With types dragged, a lifeline is boxed only if it is the RectPresentation at the
            // pointer; otherwise it is boxed when its line x lies in [loc.x, loc.x + 80], e.g.
            // loc.x 100 boxes lifelines whose line x is 100 to 180.
            if (!StreamUtil.ofType(obj, Type.class).toList().isEmpty()) {
                RectPresentation r = findPresentationOfType(loc, RectPresentation.class);
                canDraw = r == line;
            } else {
                canDraw = loc.x <= line.getLineX() && loc.x + 80 >= line.getLineX();
            }
            if (canDraw) {
                addHighlight(line);
            } else {
                removeHighlight(line);
            }
        }
    }

    private void addHighlight(RectPresentation lp) {
        // An already boxed lifeline is skipped so repeated drag events do not stack boxes; the box
        // takes the lifeline's location and size as they are when it is added.
        if (lifelineBoxes.containsKey(lp)) {
            return;
        }
        Point2D2 at = lp.getLocation();
        double width = lp.getWidth();
        double height = lp.getHeight();
        Bounds2 box = new Bounds2(at.x, at.y, width, height);
        lifelineBoxes.put(lp, box);
        box.setLineStyle((byte) 11);
        box.setFillStyle((byte) 0);
        box.setLineWidth(2);
        layer.addShape(box);
        canvas.updateBuffer();
        canvas.flushBuffer();
    }

    private void removeHighlight(RectPresentation lp) {
        // Lifelines with no box return early; otherwise the box leaves both the map and the layer
        // and the canvas is refreshed.
        if (!lifelineBoxes.containsKey(lp)) {
            return;
        }
        Bounds2 box = lifelineBoxes.remove(lp);
        layer.removeShape(box);
        box = null;
        canvas.updateBuffer();
        canvas.flushBuffer();
    }


    @Override
    protected void clear() {
        // The canvas is cleared before each box is taken off the layer, and the map is emptied so
        // the next drag starts with no boxes.
        canvas.clear();
        canvas.resetBuffer();
        canvas.repaint();
        for (Presentation p : lifelineBoxes.keySet()) {
            Bounds2 b = lifelineBoxes.get(p);
            layer.removeShape(b);
            b = null;
        }
        lifelineBoxes.clear();
    }

    private List getLifelines() {
        List ret = new ArrayList();
        for (Iterator it = lifelineBoxes.keySet().iterator(); it.hasNext(); ) {
            // Each key is cast to LifelinePresentation; notifyHandlers, the shown caller of
            // addHighlight, adds only lifelines.
            LifelinePresentation at = (LifelinePresentation) it.next();
            ret.add(at);
        }
        return ret;
    }


    @Override
    public void drop(DropTargetDropEvent dtde) {
        // Every registered listener sees the same TrackingDropEvent, which records whether any of
        // them completed the drop.
        TrackingDropEvent trackingDrop = new TrackingDropEvent(dtde);
        if (dropListeners.size() != 0) {
            for (DropTargetListener dtl : dropListeners) {
                dtl.drop(trackingDrop);
            }
        }
        // A drop that a listener completed marks the editor busy and deactivates a
        // DiagramPresenter session; otherwise a non-local transfer goes to handleDrop and a local
        // one to dropOnDiagram.
        if (trackingDrop.isDropCompleted()) {
            EditSession editSession = this.diagramPane
                .getFrame()
                .getActiveSession();
            setEditorBusy(null, true);
            if (editSession instanceof DiagramPresenter) {
                editSession.setActive(false);
            }
        } else if (!dtde.isLocalTransfer()) {
            this.handleDrop(trackingDrop);
        } else {
            this.dropOnDiagram(dtde);
        }
    }
}
