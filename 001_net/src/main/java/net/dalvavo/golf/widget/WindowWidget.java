package net.dalvavo.golf.widget;

/**
 * A top-level window.
 */
public interface WindowWidget extends Widget {
    public void setTitle(String title);
}
