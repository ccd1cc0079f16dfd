package app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ui.property.DefaultViewOptions;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.StyleUtil;

import org.eclipse.emf.ecore.EObject;

/**
 * What an editor of a diagram works in: the diagram, the options it is shown with, and the
 * services (handlers by type) that commands may hand their work to.
 */
public class DiagramContext {

    private final Diagram diagram;

    private final DefaultViewOptions viewOptions;

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public DiagramContext(Diagram diagram, DefaultViewOptions viewOptions) {
        this.diagram = diagram;
        this.viewOptions = viewOptions;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public DefaultViewOptions getViewOptions() {
        return viewOptions;
    }

    /**
     * The model object the context stands for: its diagram.
     */
    public EObject asEObject() {
        return diagram;
    }

    /**
     * The services by the type they are registered under; the map may be changed.
     */
    public Map<Class<?>, Object> getServices() {
        return services;
    }

    /**
     * The diagram's own settings that modes follow, read from its style map.
     */
    public Settings getSettings() {
        return new Settings();
    }

    /**
     * The settings of the context's diagram.
     */
    public class Settings {

        /**
         * Whether new lines are anchored at the centres of their ends: while the diagram's centre
         * point style is on, and always for a diagram without a style map.
         */
        public boolean isCenterAnchored() {
            return !(diagram instanceof IStyleMapOwner) || StyleUtil.isCenterPointEnabled(diagram);
        }
    }
}
