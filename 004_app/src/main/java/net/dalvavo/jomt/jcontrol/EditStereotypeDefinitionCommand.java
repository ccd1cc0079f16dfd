/*
 * Opens a stereotype editing dialog for the element and stereotype given through the setters,
 * parented on the main view's frame; execute passes both fields as stored, so set them first.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.ComponentHolder3;

import javax.swing.JFrame;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jview.StereotypeEditDialog;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class EditStereotypeDefinitionCommand extends Command2 {

    private Element element;
    private Stereotype stereotype;

    public void setElement(Element element) {
        this.element = element;
    }

    public void setStereotype(Stereotype stereotype) {
        this.stereotype = stereotype;
    }

    @Override
    public void execute() {
        openDefinitionDialog();
    }

    private void openDefinitionDialog() {
        // The cast assumes the view holder wraps a JFrame.
        JFrame frame = (JFrame) ((ComponentHolder3) AppContext.diagramView.getViewContainer().getHolder()).getComponent();
        new StereotypeEditDialog(frame, element, stereotype).setVisible(true);
    }
}
