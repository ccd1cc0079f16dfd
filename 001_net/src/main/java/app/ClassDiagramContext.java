package app;

import app.ui.property.DefaultViewOptions;
import net.dalvavo.dd.di.Diagram;

/**
 * The context of an editor of a class diagram.
 */
public class ClassDiagramContext extends DiagramContext {

    public ClassDiagramContext(Diagram diagram, DefaultViewOptions viewOptions) {
        super(diagram, viewOptions);
    }
}
