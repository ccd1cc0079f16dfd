package app.menu.handlers;

import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

/**
 * The shared adapter of a {@link DiagramAdapterFactory}: it makes the presenters of diagrams
 * through the presenter factory it wraps.
 */
public class AdapterWrapper extends AdapterImpl implements DiagramType {

    private final DiagramAdapterFactory.PresenterFactory presenterFactory;

    public AdapterWrapper(DiagramAdapterFactory.PresenterFactory presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    @Override
    public boolean isAdapterForType(Object type) {
        return type == DiagramType.class;
    }

    @Override
    public Object createPresenterObject(UMLDiagram diagram) {
        return presenterFactory.createPresenterObject(diagram);
    }
}
