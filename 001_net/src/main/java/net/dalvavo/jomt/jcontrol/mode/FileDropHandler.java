package net.dalvavo.jomt.jcontrol.mode;

/**
 * Marks a mode that takes files dropped onto the application from outside it.
 */
public interface FileDropHandler {
}
