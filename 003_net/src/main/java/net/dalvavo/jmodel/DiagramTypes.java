package net.dalvavo.jmodel;

/**
 * What the kinds of diagrams accept.
 */
final class DiagramTypes {

    private DiagramTypes() {
    }

    /**
     * True for diagrams whose content is owned by one behaviour (sequence, communication, state
     * machine and activity diagrams): model elements pasted as XMI have no place on them.
     */
    static boolean isXmiPasteUnsupported(UMLDiagram diagram) {
        return diagram instanceof UMLSequenceDiagram || diagram instanceof UMLCommunicationDiagram
                || diagram instanceof UMLStateChartDiagram || diagram instanceof UMLActivityDiagram;
    }
}
