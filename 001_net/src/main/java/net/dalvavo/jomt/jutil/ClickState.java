package net.dalvavo.jomt.jutil;

import java.awt.event.MouseEvent;

import app.menu.handlers.CanvasElement;

/**
 * The click on an icon button of the diagram that is being handled: the element clicked, the
 * mouse event of the press, and whether a popup of the click is open or the press became a drag.
 * Commands run by the click read it and clear it when they are done.
 */
public final class ClickState {

    private static CanvasElement clickedElement;
    private static MouseEvent clickEvent;
    private static boolean popupActive;
    private static boolean dragging;

    private ClickState() {
    }

    /** Forgets the click. */
    public static synchronized void clear() {
        clickedElement = null;
        clickEvent = null;
        popupActive = false;
        dragging = false;
    }

    /** Records the element clicked; null forgets it. */
    public static synchronized void select(CanvasElement element) {
        clickedElement = element;
    }

    /** Records the mouse event that started the click. */
    public static synchronized void begin(MouseEvent event) {
        clickEvent = event;
        dragging = false;
    }

    public static synchronized CanvasElement getClickedElement() {
        return clickedElement;
    }

    public static synchronized MouseEvent getClickEvent() {
        return clickEvent;
    }

    public static synchronized void setPopupActive(boolean active) {
        popupActive = active;
    }

    public static synchronized void setDragging(boolean isDragging) {
        dragging = isDragging;
    }

    /** True while a popup of the click is open or the press is dragged. */
    public static synchronized boolean isBusy() {
        return popupActive || dragging;
    }

    /** True while the clicked element holds an open popup. */
    public static synchronized boolean isTargetLocked() {
        return clickedElement != null && popupActive;
    }
}
