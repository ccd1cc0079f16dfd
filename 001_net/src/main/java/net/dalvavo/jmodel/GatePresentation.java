package net.dalvavo.jmodel;

/**
 * A gate on the frame of an interaction or on a fragment.
 */
public interface GatePresentation extends LabelPresentation {
}
