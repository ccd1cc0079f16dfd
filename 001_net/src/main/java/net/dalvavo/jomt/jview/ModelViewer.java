package net.dalvavo.jomt.jview;

import app.ElementPresenter;

/**
 * A viewer of model elements; its presenter tells which element it shows.
 */
public interface ModelViewer {

    /** The presenter of the element shown, or null. */
    ElementPresenter getPresenter();
}
