package app;

import java.util.List;

import net.dalvavo.jmodel.Presentation;

/**
 * A tool that holds presentations of its own.
 */
public interface ElementContainer {

    /**
     * The presentations the tool holds.
     */
    List<Presentation> getChildren();
}
