/*
 * Reuses the image-creation flow of CreateImageCommand to replace the image of an existing shape.
 * The target is the one selected GraphicalShape or ImagePresentation, and placing the image only
 * resizes that shape to the new image.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.util.URI;

public class ChangeImageCommand extends CreateImageCommand {

    protected void enableImageChange() {
        setTargetShape(getTargetShape(AppContext.EDITING.getEditor()));
    }

    @Override
    protected Shape getShape(DiagramEditor cview) {
        // Only the selected shape is changed; without one no new image is created.
        return getTargetShape(AppContext.EDITING.getEditor());
    }

    protected void onCancelled() {
    }

    /**
     * Needs exactly one selected model. A GraphicalShape is returned as it is; otherwise the
     * model's presentation is returned when it is an ImagePresentation, and null in every other
     * case.
     */
    protected Shape getTargetShape(DiagramView view) {
        Object[] objs = view.getSelectedModels();
        if (objs.length != 1) {
            return null;
        }

        if (objs[0] instanceof GraphicalShape) {
            return (GraphicalShape) objs[0];
        }

        Presentation p = ((DiagramModelObject) objs[0]).getPresentation();
        if (p instanceof ImagePresentation) {
            return (ImagePresentation) p;
        }

        return null;
    }

    /**
     * The presentation keeps its place; only its size is set from the image at temNuri.
     */
    @Override
    protected void placeImage(ImagePresentation imgPresentation, URI temNuri, ElementFilter editor, Diagram dgm) throws ModelException {
        setImageSize(imgPresentation, temNuri);
    }
}
