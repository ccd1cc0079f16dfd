package net.dalvavo.jmodel;

/**
 * The end point of a sequence message on a lifeline.
 */
public interface SequenceMessageEndPresentation extends JomtPresentation {

    /** The y where the message meets the lifeline. */
    double getMessageY();
}
