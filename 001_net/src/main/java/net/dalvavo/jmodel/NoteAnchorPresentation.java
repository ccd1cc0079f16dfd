package net.dalvavo.jmodel;

/**
 * The dashed line from a note to what it annotates.
 */
public interface NoteAnchorPresentation extends BinaryRelationPresentation {

    /** The note end of the anchor; null when neither end is a note. */
    default NotePresentation getNotePresentation() {
        if (getSourcePresentation() instanceof NotePresentation) {
            return (NotePresentation) getSourcePresentation();
        }
        return getTargetPresentation() instanceof NotePresentation ? (NotePresentation) getTargetPresentation() : null;
    }

    /** The element at the other end of the anchor from the note; the anchor's own element when set. */
    default org.eclipse.uml2.uml.Element getAnnotatedElement() {
        if (getModel() instanceof org.eclipse.uml2.uml.Element && !(getModel() instanceof org.eclipse.uml2.uml.Comment)) {
            return (org.eclipse.uml2.uml.Element) getModel();
        }
        NotePresentation note = getNotePresentation();
        JomtPresentation other = note == getSourcePresentation() ? getTargetPresentation() : getSourcePresentation();
        return other != null && other.getModel() instanceof org.eclipse.uml2.uml.Element
                ? (org.eclipse.uml2.uml.Element) other.getModel() : null;
    }

    /** The same as getAnnotatedElement. */
    default org.eclipse.uml2.uml.Element getAnchoredElement() {
        return getAnnotatedElement();
    }

    /** Makes the anchor stand for the note's annotation of the element. */
    default void setAnnotatedElement(org.eclipse.uml2.uml.Element element) {
        setModel(element);
    }

    default void setNoteVisible(boolean value) {
        getStyleMap().put("note.visibility", String.valueOf(value));
    }
}
