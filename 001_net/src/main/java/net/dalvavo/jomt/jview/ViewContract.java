package net.dalvavo.jomt.jview;

/**
 * What a frame handle made by the component factory stands for: a dialog whose state the caller
 * reads back (its mode, the chosen items) once the dialog closes.
 */
public interface ViewContract {
}
