/*
 * Moves the first selected mind map topic, its descendant topics and the links between them out of
 * the current mind map into a new mind map diagram, then opens that diagram in an editor. execute
 * stores the topic in the topicShape field, which splitTopicIntoDiagram and createTopicDiagram
 * read, so it must be set before they run. Inside one transaction the new diagram is created under
 * the same owner and the elements are moved and placed. The new root topic is adjusted, and a
 * command over the original topic's child topics runs while its expanded flag is cleared. The
 * editor opens only after the commit.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.MoveElementsCommand;
import app.menu.handlers.PlaceDiagramCommand;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ReferenceCommandFactory;
import app.menu.handlers.ShapeLocationCommandFactory;
import app.menu.handlers.UMLModelException;
import app.menu.handlers.ViewTransform;

import java.util.Collection;
import java.util.Iterator;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.DiagramEditorInput;
import net.dalvavo.jomt.jutil.DropTargetHandler;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.model.extension.ExtensionUtil;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;

/**
 * Command to split the selected {@link MMTopicShape} and its children to new {@link MMDiagram}
 *
 */
public class SplitMMToMindmapCommand extends AbstractCommand {
    /**
     * The topic being split; set by execute and read by the helpers during the same run.
     */
    private MMTopicShape topicShape;

    @Override
    public void execute() {
        try {
            ModelTransaction tx = ProjectHolder.INSTANCE.getCurrentProject().transaction;
            if (tx == null) {
                return;
            }
            DiagramView editor = AppContext.EDITING.getCurrentDiagramView();
            if (editor == null) {
                return;
            }

            // Only mind map diagrams are handled; any other current diagram ends the command
            // before a transaction starts.
            if (!(editor.getCurrentDiagram() instanceof MMDiagram)) {
                return;
            }
            MMDiagram diagram = (MMDiagram)editor.getCurrentDiagram();

            DiagramElement[] selectedElements = editor.getSelectedDiagramElements();
            if (selectedElements == null || selectedElements.length == 0) {
                return;
            }

            // Only the first topic shape in the selection is used; other selected elements are
            // ignored.
            for (int i = 0; i < selectedElements.length; i++) {
                if (selectedElements[i] instanceof MMTopicShape) {
                    topicShape = (MMTopicShape)selectedElements[i];
                    break;
                }
            }
            if (topicShape == null) {
                return;
            }

            try {
                tx.beginTransaction();
                EditingDomain domain = tx.getDomain();

                // Split MindMap
                MMDiagram splittedDiagram = splitTopicIntoDiagram(domain, diagram, tx);
                // A null result means moving or placing failed, and the transaction is aborted
                // instead of committed.
                if (splittedDiagram == null) {
                    tx.abortTransaction();
                    return;
                }

                // The new root topic gets layout direction 0, is not collapsed, and takes the
                // selected topic's properties.
                MMTopicShape targetTopic = splittedDiagram.getRootTopic();
                targetTopic.setLayoutDirection(0);
                targetTopic.setCollapsed(false);
                DropTargetHandler.copyProperties(topicShape, targetTopic);

                // Both parts run as one chained EMF command inside the open transaction.
                Command emfCommand = CommandFactory.createCommand(domain, topicShape.getChildTopics())
                        .chain(SetCommand.create(domain, topicShape, MMNotationPackage.Literals.MM_TOPIC_SHAPE__EXPANDED, false));
                CommandRunner.execute(emfCommand);

                tx.commitTransaction();
                // The editor opens only after commit, with a new view transform.
                OpenDiagramEditorCommand openEditorCommand = new OpenDiagramEditorCommand();
                openEditorCommand.setInput(new DiagramEditorInput(splittedDiagram, new ViewTransform()));
                executeCommand(openEditorCommand);
            } catch (UMLModelException e) {
                ErrorReporter.showErrorMessage("uml", e.getMessage());
                tx.abortTransaction();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                tx.abortTransaction();
            } catch (Exception e) {
                tx.abortTransaction();
                throw e;
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * split selected Topic and children topic into new mindmap diagram
     */
    private MMDiagram splitTopicIntoDiagram(EditingDomain domain, MMDiagram diagram, ModelTransaction tx)
            throws InterruptedException, RollbackException {

        // Move Selected topic and the following TopicShapes and TopicLinks into a new Diagram
        MMDiagram splittedDiagram = createTopicDiagram(diagram);
        splittedDiagram.setName(topicShape.getText());

        // Collects the selected topic first, then each descendant and every link between two
        // collected topics; links reaching a topic outside the split are left behind. Example: A
        // is selected, with links A to B, B to C and B to an outside X. At B, the link from A and
        // the link to C are added and the link to X is skipped. At C, the link from B is already
        // in and is not added twice.
        Collection<DiagramElement> diagramElements = new BasicEList<DiagramElement>();
        diagramElements.add(topicShape);
        EList<MMTopicShape> children = topicShape.getAllDescendants();
        for (Iterator<MMTopicShape> itr = children.iterator(); itr.hasNext();) {
            MMTopicShape topic = itr.next();
            diagramElements.add(topic);

            Iterator<MMLinkEdge> inLinkItr = topic.getIncomingLinks().iterator();
            while (inLinkItr.hasNext()) {
                MMLinkEdge inlink = inLinkItr.next();
                MMTopicShape source = inlink.getSource();
                // A link counts when its other end is a descendant or already collected, which
                // covers the selected topic added before the loop.
                if (!children.contains(source) && !diagramElements.contains(source)) {
                    continue;
                }
                if (diagramElements.contains(inlink)) {
                    continue;
                }
                diagramElements.add(inlink);
            }

            Iterator<MMLinkEdge> outLinkItr = topic.getOutgoingLinks().iterator();
            while (outLinkItr.hasNext()) {
                MMLinkEdge outlink = outLinkItr.next();
                MMTopicShape target = outlink.getTarget();
                if (!children.contains(target) && !diagramElements.contains(target)) {
                    continue;
                }
                if (diagramElements.contains(outlink)) {
                    continue;
                }
                diagramElements.add(outlink);
            }
        }

        Command moveElementsCmd = createMoveElementsCommand(domain, splittedDiagram, diagramElements);
        // A failed move or placement returns null so the caller aborts; the location command below
        // runs without such a check.
        if (!CommandRunner.execute(moveElementsCmd)) {
            return null;
        }

        // The placement point and the root topic's later location are both 200, 200.
        Point2D2 rootLocation = new Point2D2(200, 200);
        Command placeDiagramCmd = createPlaceDiagramCommand(domain, splittedDiagram, rootLocation);
        if (!CommandRunner.execute(placeDiagramCmd)) {
            return null;
        }

        // move topic to 200, 200
        MMTopicShape targetTopic = splittedDiagram.getRootTopic();
        if (targetTopic != null) {
            Command cmd = ShapeLocationCommandFactory.createSetLocationCommand(domain, null, targetTopic,
                    DCFactory.eINSTANCE.createPoint(rootLocation.x, rootLocation.y));
            CommandRunner.execute(cmd);
        }

        return splittedDiagram;
    }

    private MMDiagram createTopicDiagram(MMDiagram sourceDiagram) {
        // The creation command is customised so any owner is accepted and nothing happens when the
        // diagram is ready; it opens no editor and is not undoable.
        CreateDiagramFromPrjCommand diagram = new CreateMindMapDiagramFromPrjCommand() {
            @Override
            protected boolean canOpen(org.eclipse.emf.ecore.EObject owner) {
                return true;
            }

            @Override
            protected void onDiagramReady(Diagram diagram) {
            }
        };
        diagram.setOpenEditor(false);
        diagram.setUndoable(false);
        diagram.setDiagramOwner(sourceDiagram.getOwner());
        // The placeholder name is replaced by the topic text once the diagram exists.
        diagram.setDiagramName("Dummy");
        executeCommand(diagram);
        MMDiagram createdDiagram = (MMDiagram)diagram.getCreatedDiagram();
        if (createdDiagram != null) {
            createdDiagram.setName(topicShape.getText());
            // The new diagram takes the same extension diagram type as the source.
            String dalvavoType = ExtensionUtil.getDiagramType(sourceDiagram);
            ExtensionUtil.setDiagramType(createdDiagram, dalvavoType);
        }
        return createdDiagram;
    }

    /**
     * An empty collection is replaced by every element owned by the target diagram; in this
     * command the collection always holds at least the selected topic.
     */
    private Command createMoveElementsCommand(EditingDomain domain, Diagram targetDiagram,
            Collection<DiagramElement> diagramElements) {
        // Use all elements of the diagram when no elements are given
        if (diagramElements.isEmpty()) {
            diagramElements = targetDiagram.getOwnedElements();
        }
        ReferenceCommandFactory factory = new ReferenceCommandFactory(targetDiagram, diagramElements, null);
        return new MoveElementsCommand(domain, factory, diagramElements);
    }

    private Command createPlaceDiagramCommand(EditingDomain domain, Diagram diagram, Point2D2 pos) {
        // The reference factory gets the diagram's own elements and the given position, and the
        // place command works on the owned-elements feature.
        ReferenceCommandFactory referenceFactory = new ReferenceCommandFactory(diagram, diagram.getOwnedElements(), pos);
        return new PlaceDiagramCommand(domain, referenceFactory, diagram, DIPackage.Literals.DIAGRAM__OWNED_ELEMENTS, -1);
    }
}
