/*
 * Creates a comment owned by the element that owns the diagram and shows it as a note on that
 * diagram. Callers set the note presentation and diagram, and optionally the body and autoLayout,
 * before calling execute. Inside the project's current transaction, execute creates the comment
 * and runs the initComment hook. It then sets the body, registers and adds the presentation, and
 * sizes it. Afterwards hasFailed reports a caught ModelException and isException any other
 * exception, while getComment returns the created comment.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ErrorUtil;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateNoteCommand extends AbstractCommand {
    private static final Logger log = LoggerFactory.getLogger(CreateNoteCommand.class);

    private NotePresentation notePresentation = null;

    private UMLDiagram diagram;

    private boolean autoLayout = false;

    private Comment comment;

    /**
     * A null body skips setBody, so the comment keeps whatever body it was created with, while the
     * default empty string is set explicitly.
     */
    private String body = "";

    /**
     * These flags are set once and never reset, so running the same command again keeps an earlier
     * outcome.
     */
    private boolean failed = false;

    private boolean exception = false;

    public void setBody(String body) {
        this.body = body;
    }

    public Comment getComment() {
        return comment;
    }

    public void setNotePresentation(NotePresentation notePresentation) {
        this.notePresentation = notePresentation;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        try {
            ModelTransaction tx = ProjectHolder.instance.getCurrentProject().transaction;
            // Missing inputs are logged and return before any transaction begins, and neither
            // outcome flag is set.
            if (notePresentation == null || tx == null || diagram == null) {
                ErrorUtil.logError(
                        "impossible action.  CreateNoteCommand#execute(): parameter error");
                return;
            }
            try {
                // When useTransaction is false, no begin, end or abort happens here, so the
                // caller's transaction frames the work.
                if (useTransaction) {
                    tx.beginTransaction();
                }

                // getDiagramElement casts the diagram's owner to Element, and the comment becomes
                // that element's owned comment.
                comment = getDiagramElement(diagram).createOwnedComment();
                // initComment runs before the body is set, so a body given through setBody
                // replaces any body the hook writes.
                initComment();

                if (body != null) {
                    comment.setBody(body);
                }

                tx.addPresentation(notePresentation);

                DiagramElementAdder.add(comment, notePresentation, diagram);

                notePresentation.refresh();
                // Sizing follows refresh, so an auto-resize measures the presentation after it has
                // taken its model.
                applyDefaultSize(notePresentation);
                if (useTransaction) {
                    tx.endTransaction();
                }

                // The auto-layout setting reaches the application context only after the
                // transaction has ended without error.
                if (AppContext.instance != null) {
                    AppContext.instance.setAutoLayout(autoLayout);
                }
            } catch (ModelException modelError) {
                log.error("error has occurred.", modelError);
                ErrorReporter.report(modelError);
                if (useTransaction) {
                    tx.abortTransaction();
                }

                failed = true;
            } catch (Exception e) {
                if (useTransaction) {
                    tx.abortTransaction();
                }

                throw e;
            }

        } catch (Exception e) {
            ErrorReporter.report(e);

            exception = true;
        }
    }

    private Element getDiagramElement(UMLDiagram diagram2) {
        return Element.class.cast(diagram2.getOwner());
    }

    /**
     * Empty hook for subclasses, called on the new comment while the transaction is open.
     */
    protected void initComment() {
    }

    /**
     * If the utilities give a default size, that fixed width and height is used. Otherwise the
     * presentation is fitted to its content once. Both paths leave auto-resize off.
     */
    private void applyDefaultSize(LabelPresentation p) {
        JomtDefaultSizeUtilities util = PresentationUtil
                .getDefaultSizeUtilities(p);
        if (util.hasDefaultSize()) {
            p.setAutoResize(false);

            p.setWidth(util.getDefaultWidth());
            p.setHeight(util.getDefaultHeight());

        } else {
            p.setAutoResize(true);
            p.resize();
            p.setAutoResize(false);
        }
    }

    public boolean hasFailed() {
        return failed;
    }

    public boolean isException() {
        return exception;
    }

}
