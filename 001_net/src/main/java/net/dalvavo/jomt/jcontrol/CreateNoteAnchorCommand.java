/*
 * Links a note's comment to the element it annotates and puts the anchor line on the diagram.
 * createRelation first checks that the relation presentation, the transaction and both end
 * presentations are set. createElement then works out which end is the note and adds the other
 * end's model element to the comment's annotated elements. It also hands that element to the
 * anchor presentation. Last, any empty line ends are filled in, the line is added to the diagram
 * and it is saved.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramElementAdder;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.NotePresentation;

import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Element;

public class CreateNoteAnchorCommand extends CreateRelationCommand {
    /**
     * When set beforehand, this element is anchored instead of the non-note end's model.
     * createElement also fills it in, so a second run of the same command keeps the first element.
     */
    private Element anchoredElement;

    public void setAnchoredElement(Element anchoredElement) {
        this.anchoredElement = anchoredElement;
    }

    protected Element createElement(ModelTransaction tx) {
        Element attachment = null;
        Comment comment;
        // If the source is a note, the comment comes from the source and the element from the
        // target. Otherwise the target is taken to be the note, and its model is cast to Comment.
        if (sourcePresentation instanceof NotePresentation) {
            comment = Comment.class.cast(sourcePresentation.getModel());
            if (anchoredElement == null) {
                anchoredElement = Element.class.cast(targetPresentation.getModel());
            }
        } else {
            comment = (Comment) targetPresentation.getModel();
            if (anchoredElement == null) {
                anchoredElement = Element.class.cast(sourcePresentation.getModel());
            }
        }
        comment.getAnnotatedElements().add(anchoredElement);

        NoteAnchorPresentation nap = (NoteAnchorPresentation) relationPresentation;
        nap.setAnnotatedElement(anchoredElement);

        // The annotation is recorded only in the comment's annotated elements, so null is what
        // reaches resultElement.
        return attachment;
    }

    public void createRelation(ModelTransaction tx) throws CommandException {
        if (relationPresentation == null || tx == null || sourcePresentation == null || targetPresentation == null) {
            return;
        }

        resultElement = createElement(tx);

        // Ends already set on the line presentation are kept, and only missing ends are taken from
        // the command.
        if (relationPresentation.getSourcePresentation() == null) {
            relationPresentation.setSourcePresentation(sourcePresentation);
        }
        if (relationPresentation.getTargetPresentation() == null) {
            relationPresentation.setTargetPresentation(targetPresentation);
        }

        DiagramElementAdder.add(resultElement, relationPresentation, diagram);
        ModelSaver.save(relationPresentation, "line");
    }
}
