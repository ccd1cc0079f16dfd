package net.dalvavo.jomt.jview;

/**
 * Controls a pane that can be brought up to date.
 */
public interface PaneController {

    void update();
}
