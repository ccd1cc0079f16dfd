package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Scene;

/**
 * A diagram as a view shows it.
 */
public interface DiagramPresentation {

    Diagram getDiagram();

    Scene getScene();

    String getTitle();

    String getSubtitle();
}
