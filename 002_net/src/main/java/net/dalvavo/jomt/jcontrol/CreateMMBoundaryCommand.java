/*
 * Makes a topic's boundary visible, building and linking a new boundary shape when the topic has
 * none, all inside one transaction. A null topic ends the command before any transaction begins.
 * After the commit the selection handler receives the selectAfter flag; every exception aborts the
 * transaction and is logged.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ModelAccessException;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Shows the boundary of a topic, creating it if it does not exist yet.
 */
public class CreateMMBoundaryCommand extends AbstractCommand {

    private MMTopicShape topic;
    private boolean selectAfter;

    public void execute() {
    EditingSession session = ProjectContext.session.getCurrentProject().editingSession;

    if (topic == null) {
        return;
    }
    try {
        session.beginTransaction();
        MMDiagram diagram = topic.getOwnerDiagram();

        MMBoundaryShape boundary = topic.getBoundary();
        // Only a new boundary gets its links: it points at the topic, the topic points back at it,
        // and the topic's diagram owns it.
        if (boundary == null) {
            boundary = MMNotationFactory.eINSTANCE.createMMBoundaryShape();
            boundary.setTopic(topic);
            topic.setBoundary(boundary);
            diagram.getOwnedElements().add(boundary);
        }
        // Visibility is set on both new and existing boundaries, so an existing hidden one becomes
        // visible again.
        setBoundaryVisible(boundary, true);

        session.commitTransaction();
        AppContext.selectionHandler.setSelectAfter(selectAfter);
    } catch (ModelAccessException ex) {
        ExceptionLogger.log(ex);
        session.abortTransaction();
    } catch (ModelEditException ex) {
        ExceptionLogger.log(ex);
        session.abortTransaction();
    } catch (Exception ex) {
        session.abortTransaction();
        ExceptionLogger.log(ex);
    }
    }

    private void setBoundaryVisible(MMDiagramElement shape, boolean visible) {
        // The cast expects an MMBoundaryShape; execute, its only caller, passes one.
        MMBoundaryShape boundary = (MMBoundaryShape) shape;
        DiagramElementProps.setVisible(boundary.getProperties(), visible);
    }

    public void setTopic(MMTopicShape topic) {
        this.topic = topic;
    }

    public void setSelectAfter(boolean select) {
        this.selectAfter = select;
    }
}
