/*
 * Turns mind-map topics into floating topics. Their branch edges are deleted, each topic is added
 * straight to the diagram's owned objects with placement 0, and TopicMover then shifts it. Topics
 * come from setTopics or, when none were set, from the non-floating topics selected in the current
 * mind-map view. The shift is either the one offset set for all topics or 80 units outward along
 * each topic's orientation. The work runs in its own transaction only when the inherited
 * transactional flag is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.TopicMover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class ChangeToFloatingTopicCommand extends AbstractCommand {

    /**
     * Set by the caller, or filled from the selection on the first execute; it is not cleared
     * afterwards.
     */
    private List<MMTopicShape> topics;
    /**
     * When set, every topic moves by this offset and its orientation is ignored.
     */
    private Offset offset = null;

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    public void setTopics(List<MMTopicShape> topics) {
        this.topics = topics;
    }

    /**
     * Without preset topics, the selected topics of the current mind map that are not floating are used.
     */
    public void execute() {
        TransactionContext transaction = ProjectHolder.context.getProjectContext().transaction;
        if (transaction == null) {
            return;
        }
        if (topics == null) {
            if (AppContext.EDITING == null) {
                return;
            }
            DiagramView view = AppContext.EDITING.getCurrentView();
            if (view == null || !(view.getDiagram() instanceof MMDiagram)) {
                return;
            }
            topics = collectTopicShapes(java.util.Arrays.asList(view.getSelectedElements()));
        }
        if (topics == null || topics.isEmpty()) {
            return;
        }
        // All topics are taken to belong to the first topic's diagram.
        MMDiagram diagram = topics.get(0).getParentDiagram();
        try {
            if (transactional) {
                transaction.beginTransaction();
            }
            HashMap<MMTopicShape, Offset> mapOffsets = null;
            // Default offsets: a RIGHT topic gets (80, 0) and a LEFT one (-80, 0). A topic with
            // any other orientation gets no entry and is not moved.
            if (offset == null) {
                mapOffsets = new HashMap<>();
                for (MMTopicShape tp : topics) {
                    if (tp.getOrientation().equals(MMOrientationKind.RIGHT)) {
                        mapOffsets.put(tp, new Offset(80d,0));
                    } else if (tp.getOrientation().equals(MMOrientationKind.LEFT)) {
                        mapOffsets.put(tp, new Offset(-80d,0));
                    }
                }
            }
            // The branch edges are deleted first. The delete command opens no transaction of its
            // own, so the deletion belongs to this command's transaction or the caller's.
            DeleteFromDgmCommand delCmd = new DeleteFromDgmCommand();
            delCmd.setDiagram(diagram);
            delCmd.setDiagramElements(toDiagramElements(topics));
            delCmd.setTransactional(false);
            executeCommand(delCmd);
            for (MMTopicShape tp : topics) {
                // Placement 0 is set before the topic joins the diagram's owned objects, and the
                // move then runs on the reattached topic.
                tp.setPlacement(0);
                diagram.getOwnedObjects().add(tp);
                if (offset != null) {
                    moveTopic(diagram, tp, offset);
                } else {
                    // mapOffsets is never null here, since it is built whenever offset is null.
                    Offset of = mapOffsets.get(tp);
                    if (of != null) {
                        moveTopic(diagram, tp, of);
                    }
                }
            }
            if (transactional) {
                transaction.commit();
            }

        } catch (ModelException e1) {
            ErrorReporter.report(e1);
            if (transactional) {
                transaction.abortTransaction();
            }

        } catch (Exception e) {
            if (transactional) {
                transaction.abortTransaction();
            }
            ErrorReporter.report(e);

        }
    }

    private void moveTopic(MMDiagram diagram, MMTopicShape tp, Offset offset) {

        new TopicMover(diagram).move(tp, offset);
    }

    /**
     * Keeps only non-floating MMTopicShape elements. Other selected elements and floating topics
     * are dropped, so the list may be empty, in which case execute returns.
     */
    private List<MMTopicShape> collectTopicShapes(List<DiagramElement> diagramElements) {
        List<MMTopicShape> list = new ArrayList<>();

        for (DiagramElement de : diagramElements) {
            if (de instanceof MMTopicShape) {
                if (((MMTopicShape) de).isFloating() == false) {
                    list.add((MMTopicShape) de);
                }
            }
        }
        return list;
    }

    /**
     * Floating topics are skipped, so their elements are not deleted. A topic's element is the
     * branch that hangs it from its parent topic.
     */
    private DiagramElement[] toDiagramElements(List<MMTopicShape> topics2) {
        List<DiagramElement> list = new ArrayList<DiagramElement>();
        for (MMTopicShape t : topics2) {
            if (t.isFloating() == false && t.getEdge() != null) {
                list.add(t.getEdge());
            }
        }
        return list.toArray(new DiagramElement[list.size()]);
    }

}
