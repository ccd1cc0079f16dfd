package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.Presentation;

/**
 * Brings newly placed presentations up to date, in their order: {@link #layout()} fits each
 * label presentation to its content, {@link #update()} then redraws the contents of each
 * classifier and model presentation.
 */
public class PresentationLayoutUpdater {

    private final List<Presentation> presentations;

    public PresentationLayoutUpdater(List<Presentation> presentations) {
        this.presentations = new ArrayList<Presentation>(presentations);
    }

    public void layout() {
        for (Presentation presentation : presentations) {
            if (presentation instanceof LabelPresentation) {
                ((LabelPresentation) presentation).updateLayout();
            }
        }
    }

    public void update() {
        for (Presentation presentation : presentations) {
            if (presentation instanceof ClassifierPresentation) {
                ((ClassifierPresentation) presentation).refresh();
            } else if (presentation instanceof ModelPresentation) {
                ((ModelPresentation) presentation).refresh();
            }
        }
    }
}
