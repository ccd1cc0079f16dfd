package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import app.ui.property.ConfigReader;
import java.util.HashMap;
import java.util.Map;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.DiagramModel;

/**
 * Swing side of a diagram table view.
 */
public interface DiagramViewPeer extends ViewContext {

    void initModel(ConfigReader reader, Map data);

    DiagramModel getModel();

    default void open(ConfigReader reader, HashMap<String, Diagram> diagrams) {
        initModel(reader, diagrams);
    }

    /** The model that finds the widget of a diagram by name. */
    default DiagramModel getWidgetFactory() {
        return getModel();
    }
}
